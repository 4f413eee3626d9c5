// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: keeps the hits sent.
// Test-facing: getHits() lists them in order, each a map with the SDK's keys ("&t" hit type,
// "&ec" category, "&ea" action, "&el" label, "&cd" screen name at the time it was sent).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) hit.put("&cd", screenName);
        hits.add(hit);
    }

    public String getTrackingId() { return trackingId; }

    public List<Map<String, String>> getHits() { return new ArrayList<>(hits); }
}
