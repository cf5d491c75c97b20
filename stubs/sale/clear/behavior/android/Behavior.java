// Stand-in for ClearSale's Behavior (a fraud-detection service, not served): session ids and device facts kept locally, nothing sent.
package sale.clear.behavior.android;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Behavior {
    private static final Map<String, Behavior> instances = new HashMap<>();
    private final Map<String, Map<String, String>> sessions = new HashMap<>();
    private Activity activity;
    private boolean collecting;

    public static synchronized Behavior getInstance(Activity activity, String appKey) {
        Behavior behavior = instances.get(appKey);
        if (behavior == null) instances.put(appKey, behavior = new Behavior());
        behavior.activity = activity;
        return behavior;
    }

    public String generateSessionID() {
        return UUID.randomUUID().toString();
    }

    public void collectDeviceInformation(String sessionId) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Map<String, String> facts = new HashMap<>();
        facts.put("manufacturer", Build.MANUFACTURER);
        facts.put("model", Build.MODEL);
        facts.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        facts.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        facts.put("density", String.valueOf(metrics.densityDpi));
        facts.put("locale", Locale.getDefault().toString());
        sessions.put(sessionId, facts);
    }

    /** The facts collected for a session, or null. */
    public Map<String, String> getDeviceInformation(String sessionId) {
        return sessions.get(sessionId);
    }

    public void start() {
        collecting = true;
    }

    public void stop() {
        collecting = false;
    }
}
