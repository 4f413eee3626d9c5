// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.UrlTileProvider: the app
// gives the URL of each tile; nothing is downloaded.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    /**
     * The tile size is ignored here, whereas the SDK uses it for every tile it fetches.
     */
    public UrlTileProvider(int width, int height) { }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
