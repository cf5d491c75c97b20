/*
 * Hosts the React Native Navigation UI and forwards attribution deep links and stored push
 * notification data to the app as package-scoped broadcasts. In onCreate, an AppsFlyer conversion
 * listener is registered, and both its conversion and app-open callbacks take the af_dp value,
 * either directly or from the af_dp query parameter of the link URL. Each non-empty value is
 * broadcast with the action androidDidReceiveDeepLink and the extra deepLinkUrl. Each onResume
 * checks the NotificationsPreferences store and, while IsPending is true, broadcasts all of its
 * entries as androidDidReceivePushNotification.
 */
package com.eltalio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.reactnativenavigation.NavigationActivity;

import java.util.Map;

public class MainActivity extends NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listener is registered only after the base navigation activity has finished its own
        // creation.
        super.onCreate(savedInstanceState);

        // AppsFlyer DeepLink
        AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {

                // Starting from an empty string rather than null lets the isEmpty check below
                // choose the link fallback without a null test.
                String deepLinkValue = "";

                Object deepLinkResult = map.get("af_dp");
                if (deepLinkResult != null) {
                    deepLinkValue = deepLinkResult.toString();
                }

                if(deepLinkValue.isEmpty()) {
                    Object linkObj = map.get("link");
                    if (linkObj != null) {
                        String url = linkObj.toString();
                        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                        // UrlQuerySanitizer.getValue returns null when the link has no af_dp
                        // parameter, which is why the later check tests for null as well as empty.
                        deepLinkValue = sanitizer.getValue("af_dp");
                    }
                }

                if (deepLinkValue != null && !deepLinkValue.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction("androidDidReceiveDeepLink");
                    // setPackage limits delivery to receivers inside this app's own package.
                    intent.setPackage(getPackageName());
                    intent.putExtra("deepLinkUrl", deepLinkValue);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) { }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                // This callback's map is typed String to String, so af_dp is read directly. A null
                // or empty value falls back to parsing the link, as above.
                String deepLinkValue = map.get("af_dp");
                if(deepLinkValue == null || deepLinkValue.isEmpty()) {
                    String link = map.get("link");
                    if (link != null) {
                        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(link);
                        deepLinkValue = sanitizer.getValue("af_dp");
                    }
                }

                if (deepLinkValue != null && !deepLinkValue.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction("androidDidReceiveDeepLink");
                    intent.setPackage(getPackageName());
                    intent.putExtra("deepLinkUrl", deepLinkValue);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) { }
        });
    }

    @Override
    protected void addDefaultSplashLayout() {
        super.addDefaultSplashLayout();
        // The splash_screen layout replaces whatever content view the superclass set up.
        setContentView(getLayoutInflater().inflate(R.layout.splash_screen, null));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after the base context is attached, before other app code in
        // this activity uses classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("NotificationsPreferences", MODE_PRIVATE);
        // No broadcast is sent unless the IsPending flag is true. The flag is read on every
        // resume, so each resume that finds it set sends another broadcast.
        if (preferences != null && preferences.getBoolean("IsPending", false)) {
            Intent intent = new Intent();
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                // Every stored value becomes a string extra; for example, IsPending itself arrives
                // as the string true alongside the other stored fields.
                intent.putExtra(entry.getKey(), entry.getValue().toString());
            }

            intent.setAction("androidDidReceivePushNotification");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
