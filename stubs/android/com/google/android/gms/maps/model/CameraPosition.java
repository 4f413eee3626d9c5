// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.CameraPosition: only the
// target, which a test reads back (GoogleMap.getCameraPosition()).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
