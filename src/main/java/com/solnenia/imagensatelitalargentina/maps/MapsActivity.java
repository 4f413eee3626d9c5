package com.solnenia.imagensatelitalargentina.maps;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.gson.JsonParser;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronostico.http.MyAsyncTaskListener;
import com.solnenia.imagensatelitalargentina.pronostico.http.MyWebRequest;
import com.solnenia.imagensatelitalargentina.pronostico.http.WebWorker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Full map of Argentina with the GOES-16 infrared layer of the weather.com tile server on top,
 * the same layer AccuweatherActivity shows in its preview.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, MyAsyncTaskListener<String> {

    private static final int GET_SERIES_TASK = 1;
    private static final String SERIES_URL = "http://api.weather.com/v3/TileServer/series/productSet?apiKey=%s&filter=%s";
    private static final String MAP_URL_FORMAT = "https://api2.weather.com/v3/TileServer/tile?product=%s&ts=%d&xyz=%d:%d:%d&apiKey=%s";
    private static final String apiTiles = "YOUR_WEATHER_API_KEY";
    private static final String capaGOES16IR = "satgoes16FullDiskIR";

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_completo);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-38.0, -64.0), 4));
        if (!mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json))) {
            Log.e("Maps", "Style parsing failed.");
        }
        // The layer is asked for once the map exists, so its answer always finds the map.
        WebWorker task = new WebWorker(this, GET_SERIES_TASK, "GET_SERIES_TASK");
        task.execute(new MyWebRequest(String.format(Locale.US, SERIES_URL, apiTiles, capaGOES16IR)));
    }

    @Override
    public void onTaskComplete(String result, int taskId, String tag) {
        try {
            // Newest frame first: seriesInfo.<layer>.series[0].ts
            final long ts = JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("seriesInfo")
                    .getAsJsonObject(capaGOES16IR).getAsJsonArray("series").get(0)
                    .getAsJsonObject().get("ts").getAsLong();
            UrlTileProvider tiles = new UrlTileProvider(256, 256) {
                @Override
                public synchronized URL getTileUrl(int x, int y, int zoom) {
                    try {
                        return new URL(String.format(Locale.US, MAP_URL_FORMAT, capaGOES16IR, ts, x, y, zoom, apiTiles));
                    } catch (MalformedURLException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            TileOverlay overlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tiles));
            overlay.setTransparency(0.5f);
        } catch (Exception e) {
            Log.d("Maps", "Error al parsear");
        }
    }

    @Override
    public void onTaskProgress(int taskId, int progress, String tag) {
    }
}
