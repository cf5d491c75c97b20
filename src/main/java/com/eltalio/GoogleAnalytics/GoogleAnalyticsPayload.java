package com.eltalio.GoogleAnalytics;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.analytics.HitBuilders;

/**
 * Puts an event's "label" and "value" on the builder; missing or null fields are left unset.
 */
public class GoogleAnalyticsPayload {
    public static void addEventBuilderPayload(HitBuilders.EventBuilder builder, ReadableMap values) {
        if (values.hasKey("label") && !values.isNull("label")) {
            builder.setLabel(values.getString("label"));
        }
        if (values.hasKey("value") && !values.isNull("value")) {
            builder.setValue((long) values.getDouble("value"));
        }
    }
}
