/*
 * Calls GAModule as JavaScript would, through the React context, and reads the parameter maps from
 * ga.tracker.getHits(). The maps are keyed by Measurement Protocol names such as &t for hit type
 * and &cd for screen name. The second test shows that a null or missing label and value add no &el
 * or &ev.
 */
package com.eltalio.GoogleAnalytics;

import static org.junit.Assert.*;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.reactnativenavigation.NavigationApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GAModuleTest {
    private final GAModule ga = NavigationApplication.instance.getReactContext().getNativeModule(GAModule.class);
    /**
     * Fetched once and read after the calls, so the assertions rely on it being the tracker's live
     * list, not a snapshot.
     */
    private final List<Map<String, String>> hits = ga.tracker.getHits();

    @Test
    public void screenViewEventsAndCurrencyAreHitsOnTheTracker() {
        ga.trackScreenView("Home");
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Home", hits.get(0).get("&cd"));
        assertEquals("UA-XXXXXXXX-X", hits.get(0).get("&tid"));

        WritableMap values = Arguments.createMap();
        values.putString("label", "sofa");
        values.putDouble("value", 3.9);
        ga.setCurrency("BRL");
        ga.trackEvent("cart", "add", values);
        Map<String, String> event = hits.get(1);
        assertEquals("event", event.get("&t"));
        assertEquals("cart", event.get("&ec"));
        assertEquals("add", event.get("&ea"));
        assertEquals("sofa", event.get("&el"));
        // 3.9 arrives as "3", truncated toward zero, which matches the long cast in
        // GoogleAnalyticsPayload.
        assertEquals("3", event.get("&ev"));
        assertEquals("BRL", event.get("&cu"));
        // Home still comes from the earlier screen view, so screen name and currency persist on
        // the tracker between hits.
        assertEquals("Home", event.get("&cd"));
    }

    @Test
    public void nullValuesLeaveLabelAndValueUnset() {
        WritableMap values = Arguments.createMap();
        values.putNull("label");
        values.putNull("value");
        ga.trackEvent("cart", "add", values);
        // A null map is accepted and still yields a hit with category and action.
        ga.trackEvent("cart", "remove", null);
        assertEquals(2, hits.size());
        for (Map<String, String> hit : hits) {
            assertEquals("cart", hit.get("&ec"));
            assertFalse(hit.containsKey("&el") || hit.containsKey("&ev"));
        }
        assertEquals("remove", hits.get(1).get("&ea"));
    }
}
