// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.MarkerOptions: keeps only the
// title and snippet (the app's InfoWindowAdapter reads them from the Marker).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    String title;
    String snippet;

    /**
     * The position is dropped, so a marker needs none here, whereas the SDK's addMarker rejects
     * options without a position.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        return this;
    }

    /** Only places the window on screen: nothing to keep here. */
    public MarkerOptions infoWindowAnchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
