/*
 * Exposes AppsFlyer event logging to React Native JavaScript: track converts the bridged map into
 * a Java map and logs it with the event name through the AppsFlyer SDK singleton.
 */
package com.eltalio.AppsFlyer;

import com.appsflyer.AppsFlyerLib;
import com.eltalio.MapperUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public class AppsflyerModule extends ReactContextBaseJavaModule {

    public AppsflyerModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    public void track(String eventName, ReadableMap eventValues) {
        try {
            Map<String, Object> map = MapperUtils.toMap(eventValues);

            AppsFlyerLib.getInstance().logEvent(getReactApplicationContext(), eventName, map);
        } catch (Exception e) {
            // Any exception from conversion or logging is printed and swallowed, so JavaScript
            // callers never see an error.
            e.printStackTrace();
        }
    }
    @Override
    public String getName() {
        return "AppsflyerModule";
    }
}
