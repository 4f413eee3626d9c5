// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.TileOverlay: keeps only
// its options, which a test reads back (getOptions().getTileProvider() gives the tile URLs).
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileOverlayOptions options;

    public TileOverlay(TileOverlayOptions options) { this.options = options; }

    public TileOverlayOptions getOptions() { return options; }

    public void setTransparency(float transparency) { }
}
