/*
 * Supplies React Native with four native modules, each built on the application context it is
 * given, and with no view managers. MainApplication hands this package to the host, which is how
 * the tests can fetch these modules by class from the React context.
 */
package com.eltalio;

import com.eltalio.AppsFlyer.AppsflyerModule;
import com.eltalio.GoogleAnalytics.GAModule;
import com.eltalio.Panorama.PanoramaModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's own native modules with React Native.
 */
public class EltalioPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new KobeModule(reactContext),
                new PanoramaModule(reactContext),
                new GAModule(reactContext),
                new AppsflyerModule(reactContext));
    }

    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
