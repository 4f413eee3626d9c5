// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.TileProvider (no tiles are
// fetched: the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public interface TileProvider {
}
