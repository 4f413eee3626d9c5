// Stand-in for the Google Maps SDK's com.google.android.gms.maps.UiSettings: the flags set are not
// kept (the stand-in map takes no gestures and shows no toolbar).
package com.google.android.gms.maps;

public final class UiSettings {

    public void setRotateGesturesEnabled(boolean enabled) { }

    public void setZoomGesturesEnabled(boolean enabled) { }

    public void setScrollGesturesEnabled(boolean enabled) { }

    public void setMapToolbarEnabled(boolean enabled) { }
}
