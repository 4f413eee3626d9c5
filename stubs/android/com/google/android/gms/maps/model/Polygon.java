// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.Polygon: a copy of its
// options plus fill colour, z-index and tag, all readable back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final List<List<LatLng>> holes = new ArrayList<>();
    private final boolean clickable;
    private final float strokeWidth;
    private final int strokeColor;
    private int fillColor;
    private float zIndex;
    private Object tag;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        for (List<LatLng> hole : options.holes) holes.add(new ArrayList<>(hole));
        clickable = options.clickable;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public List<List<LatLng>> getHoles() { return holes; }

    public boolean isClickable() { return clickable; }

    public float getStrokeWidth() { return strokeWidth; }

    public int getStrokeColor() { return strokeColor; }

    public void setFillColor(int color) { fillColor = color; }

    public int getFillColor() { return fillColor; }

    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public float getZIndex() { return zIndex; }

    public void setTag(Object tag) { this.tag = tag; }

    public Object getTag() { return tag; }
}
