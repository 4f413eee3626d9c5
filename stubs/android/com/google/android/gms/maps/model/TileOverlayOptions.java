// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.TileOverlayOptions: keeps only
// the tile provider the app sets, which a test reads back (getTileProvider()).
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() { return tileProvider; }
}
