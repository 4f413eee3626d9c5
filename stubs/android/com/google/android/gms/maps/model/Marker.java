// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Marker: showInfoWindow asks
// its map's InfoWindowAdapter for the window (GoogleMap.getInfoWindowView() reads it back).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final float alpha;
    private final BitmapDescriptor icon;
    private Object tag;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        alpha = options.alpha;
        icon = options.icon;
    }

    public void showInfoWindow() { map.showInfoWindow(this); }

    public boolean isInfoWindowShown() { return map.getInfoWindowMarker() == this; }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public float getAlpha() { return alpha; }

    public BitmapDescriptor getIcon() { return icon; }

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }
}
