// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptor: the
// drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }

    public int getResourceId() { return resourceId; }
}
