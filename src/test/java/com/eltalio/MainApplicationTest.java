/*
 * Checks application start-up through the React context: five native modules must be registered
 * and found under their JS names. A freshly set-up MainActivity must show a splash view whose
 * first child is a TextView with the app name, and that activity must become the context's current
 * activity. A separate check covers the framework name reported by FrameworkNameProvider.
 */
package com.eltalio;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calvator.ClearSaleModuleModule;
import com.eltalio.AppsFlyer.AppsflyerModule;
import com.eltalio.GoogleAnalytics.GAModule;
import com.eltalio.Panorama.PanoramaModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.reactnativenavigation.NavigationApplication;

import framework.react.platform.FrameworkNameProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void startRegistersTheModulesAndShowsTheSplash() {
        // The React context comes from the running application, so module registration has already
        // happened when the test starts.
        ReactApplicationContext context = NavigationApplication.instance.getReactContext();
        assertEquals("KobeModule", context.getNativeModule(KobeModule.class).getName());
        assertEquals("PanoramaModule", context.getNativeModule(PanoramaModule.class).getName());
        assertEquals("GAModule", context.getNativeModule(GAModule.class).getName());
        assertEquals("AppsflyerModule", context.getNativeModule(AppsflyerModule.class).getName());
        assertEquals("ClearSaleModule", context.getNativeModule(ClearSaleModuleModule.class).getName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash is the first child of the content view, and its first child is the title
        // text.
        ViewGroup splash = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), ((TextView) splash.getChildAt(0)).getText().toString());
        // By the end of setup(), which resumes the activity, the React context must report it as
        // the current activity.
        assertEquals(activity, context.getCurrentActivity());
    }

    @Test
    public void frameworkNameIsReact() {
        assertEquals("react", new FrameworkNameProvider().getFrameworkName());
    }
}
