// Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap (it renders through
// Google Play services, which Robolectric lacks): nothing is drawn. It keeps only what the app
// calls plus what a test reads back: the polygons and tile overlays added, the camera target, the
// open info window and the listeners set.
//
// Test-facing members (not in the real SDK):
//   getPolygons(), getTileOverlays()                 what is on the map now (clear() empties them)
//   getCameraPosition() (target)
//   getInfoWindowMarker(), getInfoWindowView()       the marker whose info window is shown and the
//                                                    view the InfoWindowAdapter gave for it
//   clickPolygon(Polygon), clickInfoWindow(Marker), clickMap(LatLng)   fire the listeners as a tap
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }

    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon); }

    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0));
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker infoWindowMarker;
    private View infoWindowView;

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target);
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * The minimum zoom is ignored here, whereas the SDK keeps the camera from zooming out past it.
     */
    public void setMinZoomPreference(float minZoom) { }

    /**
     * Always reports success here, whereas the SDK returns false when the style cannot be parsed.
     */
    public boolean setMapStyle(MapStyleOptions style) { return true; }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    /**
     * The marker is kept in no list, so clear() has no markers to remove, whereas the SDK draws it
     * and clear() removes it.
     */
    public Marker addMarker(MarkerOptions options) {
        return new Marker(this, options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    /** Removes polygons, tile overlays and the open info window. */
    public void clear() {
        polygons.clear();
        tileOverlays.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public void setOnMapClickListener(OnMapClickListener listener) { onMapClickListener = listener; }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) { onPolygonClickListener = listener; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { onInfoWindowClickListener = listener; }

    /** Called by Marker.showInfoWindow: asks the adapter for the window, then for its contents. */
    public void showInfoWindow(Marker marker) {
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            // When both adapter methods give null, the view stays null here, whereas the SDK falls
            // back to its default info window.
            if (view == null) view = infoWindowAdapter.getInfoContents(marker);
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    public Marker getInfoWindowMarker() { return infoWindowMarker; }

    public View getInfoWindowView() { return infoWindowView; }

    public List<Polygon> getPolygons() { return new ArrayList<>(polygons); }

    public List<TileOverlay> getTileOverlays() { return new ArrayList<>(tileOverlays); }

    /** A tap on the polygon: only clickable polygons reach the listener. */
    public void clickPolygon(Polygon polygon) {
        if (onPolygonClickListener != null && polygon.isClickable()) onPolygonClickListener.onPolygonClick(polygon);
    }

    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
    }

    public void clickMap(LatLng point) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }
}
