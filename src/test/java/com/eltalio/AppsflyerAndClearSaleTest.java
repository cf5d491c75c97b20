/*
 * Exercises the AppsFlyer and ClearSale native modules as the app registers them in the React
 * context. The AppsFlyer test swaps the SDK singleton for a mock only inside a try block and
 * inspects the map handed to logEvent. The ClearSale tests answer through hand-made promises that
 * record values, first with an activity launched and then with none.
 */
package com.eltalio;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.*;

import com.appsflyer.AppsFlyerLib;
import com.calvator.ClearSaleModuleModule;
import com.eltalio.AppsFlyer.AppsflyerModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.reactnativenavigation.NavigationApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sale.clear.behavior.android.Behavior;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerAndClearSaleTest {
    private final ReactApplicationContext ctx = NavigationApplication.instance.getReactContext();

    @Test
    @SuppressWarnings("unchecked")
    public void trackLogsTheEventWithConvertedValues() {
        AppsFlyerLib lib = mock(AppsFlyerLib.class);
        // The static mock ends when the try block closes, so track must call getInstance inside
        // it; lib itself stays usable for verify afterwards.
        try (MockedStatic<AppsFlyerLib> af = mockStatic(AppsFlyerLib.class)) {
            af.when(AppsFlyerLib::getInstance).thenReturn(lib);
            WritableArray skus = Arguments.createArray();
            skus.pushString("A1");
            WritableMap values = Arguments.createMap();
            // Each entry tests one conversion: the double must stay 9.5, the array must become
            // Object[] {"A1"}, and the null must keep its key.
            values.putDouble("af_revenue", 9.5);
            values.putArray("skus", skus);
            values.putNull("coupon");
            ctx.getNativeModule(AppsflyerModule.class).track("af_purchase", values);
        }
        ArgumentCaptor<Map<String, Object>> sent = ArgumentCaptor.forClass(Map.class);
        verify(lib).logEvent(same(ctx), eq("af_purchase"), sent.capture());
        assertEquals(9.5, sent.getValue().get("af_revenue"));
        assertArrayEquals(new Object[] {"A1"}, (Object[]) sent.getValue().get("skus"));
        // Only the key's presence is checked, not what the null became.
        assertTrue(sent.getValue().containsKey("coupon"));
    }

    @Test
    public void clearSaleSessionIdAndCollectResolve() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClearSaleModuleModule cs = ctx.getNativeModule(ClearSaleModuleModule.class);
        List<Object> answers = new ArrayList<>();
        Promise promise = new Promise() {
            public void resolve(Object value) { answers.add(value); }
            public void reject(String code, String message) { fail(message); }
        };
        cs.generateSessionId("key", promise);
        cs.generateSessionId("key", promise);
        // Two calls with one key must give different ids of 36 characters, the length of a
        // hyphenated UUID string.
        String id = (String) answers.get(0);
        assertEquals(36, id.length());
        assertNotEquals(id, answers.get(1));

        cs.start("key");
        cs.collectDeviceInformation("key", id, promise);
        cs.stop("key");
        // Two ids plus the collection's own resolve make three answers, and the third is null.
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
        assertNotNull(Behavior.getInstance(activity, "key").getDeviceInformation(id));
    }

    @Test
    public void clearSaleRejectsWhenNoActivityIsAttached() {
        List<String> errors = new ArrayList<>();
        ctx.getNativeModule(ClearSaleModuleModule.class).collectDeviceInformation("key", "s1", new Promise() {
            public void resolve(Object value) { fail(); }
            public void reject(String code, String message) { errors.add(code); }
        });
        // Without an activity the call rejects with the method name as its code, and a resolve
        // would fail the test.
        assertEquals(List.of("collectDeviceInformation"), errors);
    }
}
