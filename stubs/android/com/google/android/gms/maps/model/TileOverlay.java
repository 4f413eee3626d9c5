// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.TileOverlay: keeps its
// options (getOptions().getTileProvider() gives the tile URLs) and transparency.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileOverlayOptions options;
    private float transparency;

    public TileOverlay(TileOverlayOptions options) { this.options = options; }

    public TileOverlayOptions getOptions() { return options; }

    public void setTransparency(float transparency) { this.transparency = transparency; }

    public float getTransparency() { return transparency; }
}
