// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Marker: keeps only what the
// app calls (title, snippet, tag); showInfoWindow asks its map's InfoWindowAdapter for the window
// (GoogleMap.getInfoWindowView() reads it back).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String title;
    private final String snippet;
    private Object tag;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        title = options.title;
        snippet = options.snippet;
    }

    public void showInfoWindow() { map.showInfoWindow(this); }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }
}
