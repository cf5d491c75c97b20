// Stand-in for react-native-navigation's NavigationActivity (npm only, no Maven artifact): the host activity; it shows the
// splash layout and tells the bridge context which activity is current.
package com.reactnativenavigation;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class NavigationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDefaultSplashLayout();
    }

    protected void addDefaultSplashLayout() {
        setContentView(new View(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationApplication.instance.getReactContext().onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        NavigationApplication.instance.getReactContext().onHostDestroy(this);
        super.onDestroy();
    }
}
