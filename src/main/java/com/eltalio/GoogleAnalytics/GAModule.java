/*
 * Bridges Google Analytics tracking to React Native. The constructor builds one tracker from the
 * shared GoogleAnalytics instance, and the screen, event and currency methods all send hits or set
 * values on that tracker. Each of them does nothing when the tracker field is null.
 */
package com.eltalio.GoogleAnalytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GAModule extends ReactContextBaseJavaModule {

    Tracker tracker;

    public GAModule(ReactApplicationContext reactContext) {
        super(reactContext);
        GoogleAnalytics ga = GoogleAnalytics.getInstance(getReactApplicationContext());

        // Queued hits are dispatched every 20 seconds.
        ga.setLocalDispatchPeriod(20);
        tracker = ga.newTracker("UA-XXXXXXXX-X");

        // Enable Exception Reporting:
        this.tracker.enableExceptionReporting(true);
    }

    @ReactMethod
    public void trackScreenView(String screenName) {
        if (tracker != null) {
            tracker.setScreenName(screenName);
            HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
            tracker.send(screenViewBuilder.build());


        }
    }

    @ReactMethod
    public void trackEvent(String category, String eventName, ReadableMap eventValues) {
        if (tracker != null) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(eventName);

            if (eventValues != null) {
                // Extra payload fields are copied onto the builder only when a map is passed. A
                // null map sends just the category and action.
                GoogleAnalyticsPayload.addEventBuilderPayload(eventBuilder, eventValues);
            }

            tracker.send(eventBuilder.build());
        }
    }

    @ReactMethod
    public void setCurrency(String currency) {
        if (tracker != null) {
            // A value set on the tracker goes out with every later hit, so the currency applies to
            // later events instead of being sent now.
            tracker.set("&cu", currency);
        }
    }

    @Override
    public String getName() {
        return "GAModule";
    }
}
