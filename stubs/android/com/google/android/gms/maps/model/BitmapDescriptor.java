// Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.BitmapDescriptor: holds
// nothing (the stand-in map draws nothing).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() { }
}
