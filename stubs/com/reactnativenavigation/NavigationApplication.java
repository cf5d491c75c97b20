// Stand-in for react-native-navigation's NavigationApplication (npm only, no Maven artifact): at onCreate it makes the
// bridge context and the native modules of the app's packages, as the React Native host does.
package com.reactnativenavigation;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class NavigationApplication extends Application {
    public static NavigationApplication instance;
    private ReactApplicationContext reactContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        reactContext = new ReactApplicationContext(this);
        List<ReactPackage> packages = createAdditionalReactPackages();
        if (packages != null) {
            for (ReactPackage reactPackage : packages) {
                reactContext.addPackage(reactPackage);
            }
        }
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public abstract List<ReactPackage> createAdditionalReactPackages();
}
