/*
 * Robolectric tests of the two broadcasts MainActivity sends to its own package. The first test
 * replaces the AppsFlyer singleton while the activity is set up. It captures the conversion
 * listener the activity registers and feeds it attribution maps; each map that yields a deep link
 * must leave an "androidDidReceiveDeepLink" broadcast. The second test stores a pending
 * notification in shared preferences and cycles pause and resume, expecting one push broadcast per
 * pending resume. Both tests read the sent intents from the application's shadow, which keeps them
 * in send order.
 */
package com.eltalio;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LINK = "https://x.onelink.me/a?pid=p&af_dp=app%3A%2F%2Fsofa";

    /**
     * Calls to broadcasts() return the application's full list of sent intents so far, oldest
     * first, so its size can be compared before and after a step.
     */
    private List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    /**
     * Takes the newest broadcast and checks its action and target package before returning the
     * deepLinkUrl extra; with no broadcast at all the get(-1) throws.
     */
    private String lastDeepLink() {
        Intent intent = broadcasts().get(broadcasts().size() - 1);
        assertEquals("androidDidReceiveDeepLink", intent.getAction());
        assertEquals("com.eltalio", intent.getPackage());
        return intent.getStringExtra("deepLinkUrl");
    }

    /**
     * Pairs alternate arguments as key then value, e.g. ("af_dp", "x", "link", "y") gives two
     * entries; an odd count throws on the missing value.
     */
    private static Map<String, String> data(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void deepLinksFromConversionDataAndAppOpenAreBroadcast() {
        AppsFlyerLib lib = mock(AppsFlyerLib.class);
        // The static replacement must be open while setup() runs, because the activity fetches the
        // instance then; the listener captured afterwards stays usable once it is closed.
        try (MockedStatic<AppsFlyerLib> af = mockStatic(AppsFlyerLib.class)) {
            af.when(AppsFlyerLib::getInstance).thenReturn(lib);
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        ArgumentCaptor<AppsFlyerConversionListener> captor = ArgumentCaptor.forClass(AppsFlyerConversionListener.class);
        // The activity passes itself as the first argument, so only a MainActivity matches.
        verify(lib).registerConversionListener(any(MainActivity.class), captor.capture());
        AppsFlyerConversionListener listener = captor.getValue();

        // Copying into a new HashMap lets the String-to-String map be passed where
        // onConversionDataSuccess expects a String-to-Object map.
        listener.onConversionDataSuccess(new HashMap<>(data("af_dp", "app://top", "link", LINK)));
        assertEquals("app://top", lastDeepLink());
        listener.onConversionDataSuccess(new HashMap<>(data("af_dp", "", "link", LINK)));
        assertEquals("app://sofa", lastDeepLink());
        listener.onAppOpenAttribution(data("af_dp", "app://open"));
        assertEquals("app://open", lastDeepLink());
        listener.onAppOpenAttribution(data("link", LINK));
        assertEquals("app://sofa", lastDeepLink());

        // A link without af_dp, an empty map and a map with only a campaign must each send
        // nothing, so the count taken here must not grow.
        int sent = broadcasts().size();
        listener.onConversionDataSuccess(new HashMap<>(data("campaign", "c", "link", "https://x.onelink.me/a?pid=p")));
        listener.onConversionDataSuccess(new HashMap<>());
        listener.onAppOpenAttribution(data("link", "https://x.onelink.me/a?pid=p"));
        listener.onAppOpenAttribution(data("campaign", "c"));
        assertEquals(sent, broadcasts().size());
    }

    @Test
    public void pendingPushIsBroadcastOnResumeWhilePending() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With no pending notification stored, setup alone broadcasts nothing, so the push below
        // is at index 0.
        assertTrue(broadcasts().isEmpty());
        RuntimeEnvironment.getApplication().getSharedPreferences("NotificationsPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("IsPending", true).putString("title", "Sale").putInt("count", 2).commit();
        // The preferences are read on resume, so pause().resume() is what triggers the broadcast;
        // each stored value arrives as a string extra, true as "true" and 2 as "2".
        controller.pause().resume();
        Intent push = broadcasts().get(0);
        assertEquals("androidDidReceivePushNotification", push.getAction());
        assertEquals("com.eltalio", push.getPackage());
        assertEquals("true", push.getStringExtra("IsPending"));
        assertEquals("Sale", push.getStringExtra("title"));
        assertEquals("2", push.getStringExtra("count"));

        // Once IsPending is false, a further resume sends nothing, leaving the single earlier
        // broadcast.
        RuntimeEnvironment.getApplication().getSharedPreferences("NotificationsPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("IsPending", false).commit();
        controller.pause().resume();
        assertEquals(1, broadcasts().size());
    }
}
