// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: keeps nothing; no hit is
// sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() { }

    public void setScreenName(String screenName) { }

    public void send(Map<String, String> params) { }
}
