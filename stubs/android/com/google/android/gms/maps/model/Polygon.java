// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Polygon: keeps only what the
// app calls (its points and tag) plus what a test reads back (fill colour) and what
// GoogleMap.clickPolygon needs (clickable).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final boolean clickable;
    private int fillColor;
    private Object tag;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        clickable = options.clickable;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public boolean isClickable() { return clickable; }

    public void setFillColor(int color) { fillColor = color; }

    public int getFillColor() { return fillColor; }

    /**
     * The z-index is dropped here, whereas the SDK uses it to order overlapping shapes.
     */
    public void setZIndex(float zIndex) { }

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }
}
