/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics, not served here; a tracking
 * service is not rebuilt). It sends nothing: it keeps the fields it is given and every hit it is
 * asked to send, each hit merged with the fields set at that moment.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        hits.add(sent);
    }
}
