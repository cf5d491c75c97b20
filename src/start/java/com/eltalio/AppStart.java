/*
 * Boots the launcher activity under Robolectric, which creates the application first. It then
 * prints every native module in the React context with its class, followed by the view tree under
 * the content frame. It asserts nothing, so it fails only if startup or the walk throws.
 */
package com.eltalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.reactnativenavigation.NavigationApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its Android host here: MainApplication registers the modules, MainActivity
 * (the launcher) shows its first screen. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // setup() takes the activity through create, start, resume and visible, so the first
        // screen's views exist before they are printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Registered native modules:");
        for (NativeModule module : NavigationApplication.instance.getReactContext().getNativeModules()) {
            System.out.println("  " + module.getName() + "  (" + module.getClass().getName() + ")");
        }
        System.out.println("First screen, " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Depth-first and pre-order: each level adds two spaces, and any TextView, buttons included,
     * also shows its text in quotes.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? "  \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
