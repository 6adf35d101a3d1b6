// Stand-in for Google Analytics (com.google.android.gms.analytics.Tracker): keeps the screen name,
// drops every hit.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // No analytics service here: the hit is dropped.
    }
}
