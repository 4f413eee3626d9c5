// Stand-in for the Google Maps SDK's com.google.android.gms.maps.CameraUpdate: only the target
// (what CameraPosition keeps).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
