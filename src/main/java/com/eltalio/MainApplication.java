package com.eltalio;

import com.calvator.ClearSaleModulePackage;
import com.facebook.react.ReactPackage;
import com.reactnativenavigation.NavigationApplication;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: hands the React Native host the packages whose native modules JavaScript calls.
 */
public class MainApplication extends NavigationApplication {
    @Override
    public List<ReactPackage> createAdditionalReactPackages() {
        return Arrays.asList(new ClearSaleModulePackage(), new EltalioPackage());
    }
}
