// Stand-in for Google Analytics' Tracker (implementation not served): keeps its parameters and every hit sent, no network.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (value == null) params.remove(key); else params.put(key, value);
    }

    public void setScreenName(String name) {
        set("&cd", name);
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        hits.add(sent);
    }

    /** The hits sent so far, each its tracker's parameters merged with the hit's own. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
