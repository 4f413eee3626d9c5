// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.MapStyleOptions: holds
// nothing (the stand-in map draws nothing, so it has no style).
package com.google.android.gms.maps.model;

import android.content.Context;

public final class MapStyleOptions {
    private MapStyleOptions() { }

    /**
     * The resource is never read here, whereas the SDK throws Resources.NotFoundException when it
     * cannot be read.
     */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        return new MapStyleOptions();
    }
}
