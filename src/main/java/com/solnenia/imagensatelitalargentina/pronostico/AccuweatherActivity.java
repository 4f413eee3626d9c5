/*
 * Shows the current weather, a 5-day forecast with a temperature chart and a 24-hour forecast for
 * one location, plus a small map with a satellite tile layer and a banner ad. The location comes
 * either from intent extras ("codigo" and "ciudad", a saved favorite) or from the device position,
 * which is handed to the AccuweatherClient through init. The client's results come back through
 * the MyCallBack methods, and each one fills its own part of the screen. The map has its own path:
 * requestImages downloads the tile series, onTaskComplete reads its timestamp, and cargoMapa adds
 * the overlay, keeping the timestamp in tsSerie if the map is not ready yet. The estado field and
 * obteniendoDatosGPS let onResume retry the device lookup until a forecast has been shown, and
 * favorites live in the "favoritos" SharedPreferences file.
 */
package com.solnenia.imagensatelitalargentina.pronostico;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnenia.imagensatelitalargentina.AnalyticsApplication;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.maps.MapsActivity;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.AccuweatherClient;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.LocationData;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.MyCallBack;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.PronosticoDiario;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.PronosticoHorario;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.ResultadosBusqueda;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataCurrent;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataForecast24;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataForecast5Day;
import com.solnenia.imagensatelitalargentina.pronostico.grafico.LineView;
import com.solnenia.imagensatelitalargentina.pronostico.http.MyAsyncTaskListener;
import com.solnenia.imagensatelitalargentina.pronostico.http.MyWebRequest;
import com.solnenia.imagensatelitalargentina.pronostico.http.WebWorker;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;


/**
 * Implements MyCallBack for location and weather results, OnMapReadyCallback for the embedded map
 * and MyAsyncTaskListener for the tile-series download; every one of these callbacks writes to
 * fields and views of this activity.
 */
public class AccuweatherActivity extends AppCompatActivity implements
        MyCallBack, OnMapReadyCallback, MyAsyncTaskListener<String> {




    /**
     * Holds one of the three ESTADO_ values: it moves to ESTADO_DESCARGANDO once coordinates are
     * handed to the client and to ESTADO_DESCARGADO once the daily forecast is shown. onResume
     * only restarts the lookup while it is still ESTADO_SIN_DESCARGAR.
     */
    int estado;
    static int ESTADO_SIN_DESCARGAR = 1;
    static int ESTADO_DESCARGANDO = 2;
    static int ESTADO_DESCARGADO = 3;
    /**
     * True only when the activity started without extras, so the device position is the location
     * source; onResume checks it before retrying.
     */
    boolean obteniendoDatosGPS;


    /**
     * Passed to WebWorker and compared in onTaskComplete so the series response can be told apart
     * from other tasks.
     */
    private static final int GET_SERIES_TASK = 1;
    /** The series timestamp when it arrived before the map; onMapReady adds its overlay. */
    private Long tsSerie;

    /**
     * Formatted with the key and the layer name; the JSON it returns is read in onTaskComplete for
     * the layer's series timestamps.
     */
    private static final String SERIES_URL = "http://api.weather.com/v3/TileServer/series/productSet?apiKey=%s&filter=%s";
    /**
     * Filled in getTileUrl with layer, series timestamp, tile x, y and zoom, then the key;
     * Locale.US keeps the %d numbers in ASCII digits whatever the device locale.
     */
    private static final String MAP_URL_FORMAT = "https://api2.weather.com/v3/TileServer/tile?product=%s&ts=%d&xyz=%d:%d:%d&apiKey=%s";
    private static final String apiTiles = "YOUR_WEATHER_API_KEY";
    /**
     * The same layer name filters the series request, selects the layer inside seriesInfo and goes
     * into every tile URL, so the three must match.
     */
    private static final String capaGOES16IR = "satgoes16FullDiskIR";

    Intent intent;

    TextView status, localidad, hum, temp, tiempoDesc, viento, presion, termica;
    String nombreLoc;
    LinearLayout layStatus, layoutActual;
    CardView cardGrafico;
    private LineView lineView;
    ImageView imgIcono;
    CheckBox chkFavorito;
    String codigoLoc;
    RecyclerView recyclerView;
    RecyclerView recyclerViewHora;
    AdaptadorPronosticoRecycler adapter;
    AdaptadorPronosticoHorarioRecycler adapterHora;

    private GoogleMap mMap;

    FrameLayout viewMap;
    SupportMapFragment mapFragment;
    private String url;
    /**
     * The map centre starts at -38, -64 and is replaced by the location's coordinates; onMapReady
     * reads these fields, so coordinates that arrive before the map are still used.
     */
    double latMap = -38.0;
    double lonMap = -64.0;

    int icono;

    private Tracker mTracker;
    String id_disp;

    AccuweatherClient ac;

    private LocationManager locManager;
    private LocationListener locListener;

    /** The banner ad container. */
    private FrameLayout adContainerView;

    /** The banner ad view. */
    private AdManagerAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accuweather);


        mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map_in_accu);
        mapFragment.getMapAsync(this);

        // The series download can finish before getMapAsync delivers the map; cargoMapa keeps the
        // timestamp in tsSerie for that case.
        requestImages("GOES-16 Infrarojo");
        // The map stays hidden until ActualizarDatosActuales makes it visible with the current
        // conditions.
        mapFragment.getView().setVisibility(View.GONE);
        estado = ESTADO_SIN_DESCARGAR;

        recyclerView = findViewById(R.id.rv_prono_dias);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(recyclerView.getContext(),
                llm.getOrientation());
        Drawable verticalDivider = getResources().getDrawable(R.drawable.recycler_view_divider);
        verticalDecoration.setDrawable(verticalDivider);
        recyclerView.addItemDecoration(verticalDecoration);

        recyclerViewHora = findViewById(R.id.rv_prono_horas);
        recyclerViewHora.setHasFixedSize(true);
        LinearLayoutManager llmHora = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewHora.setLayoutManager(llmHora);
        recyclerViewHora.setNestedScrollingEnabled(false);


        layoutActual = findViewById(R.id.layoutActual);
        layoutActual.setVisibility(View.GONE);
        lineView = findViewById(R.id.line_view);
        cardGrafico = findViewById(R.id.card_view_graf);
        // The current-conditions block and the chart stay hidden until their data arrives, in
        // ActualizarDatosActuales and ActualizarPronostico.
        cardGrafico.setVisibility(View.GONE);



        //banner
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // When haySponsor is true the banner below is still created and loaded, but its view is
        // set to GONE.
        boolean hay_sponsor = preferences.getBoolean("haySponsor", false);

        id_disp = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        //obtener la instancia de Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Get the default tracker (use this one)
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Accuweather");

        layStatus = findViewById(R.id.layStatus);
        status = findViewById(R.id.txtStatus);
        localidad = findViewById(R.id.txtLocalidad);
        temp = findViewById(R.id.txtTemp);
        imgIcono = findViewById(R.id.imgIcono);
        tiempoDesc = findViewById(R.id.txtTiempoDesc);
        hum = findViewById(R.id.txtHum);
        viento = findViewById(R.id.txtViento);
        presion = findViewById(R.id.txtPresionAccu);
        termica = findViewById(R.id.txtTermicaAccu);

        chkFavorito = findViewById(R.id.chkFavorito);
        // Checking saves codigoLoc with nombreLoc in "favoritos" and unchecking removes codigoLoc;
        // setChecked calls made in obtenerCiudadesFavoritas run this listener too, so both fields
        // must be set before that method runs.
        chkFavorito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    guardarCuidad(codigoLoc, nombreLoc);
                }else{
                    borrarCuidad(codigoLoc);
                }
            }
        });


        // Every text starts empty and the favorite box hidden until a location name is known.
        localidad.setText("");
        temp.setText("");
        imgIcono.setImageDrawable(null);
        tiempoDesc.setText("");
        hum.setText("");
        viento.setText("");
        chkFavorito.setVisibility(View.GONE);


        // The activity is passed for both arguments; its Actualizar methods are the MyCallBack
        // implementation that receives the results.
        ac = new AccuweatherClient(this, this);


        Bundle bundle= getIntent().getExtras();
        // No extras means no favorite was chosen, so the device position is used instead.
        if(bundle==null) {
            obteniendoDatosGPS = true;
            obtenerDatosGPS();
        }else{
            obteniendoDatosGPS = false;
            codigoLoc = bundle.getString("codigo");
            nombreLoc = bundle.getString("ciudad");
            // codigoLoc was set just above, as this method needs it in order to check or uncheck
            // the favorite box.
            obtenerCiudadesFavoritas();

            // Send an event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Favorito")
                    .setAction(nombreLoc)
                    .build());


            ac.setLocationKey(codigoLoc);
            // datos de la localidad, se actualiza latitud y longitud para el mapa
            ac.buscarLocationByKey(codigoLoc);
            localidad.setText(nombreLoc);
            localidad.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            chkFavorito.setVisibility(View.VISIBLE);
            status.setText("Descargando tiempo actual...");
            // Current conditions, the 5-day and the 24-hour forecast are requested together, and
            // each is handled by its own Actualizar callback.
            ac.requestCurrent();
            ac.requestForecast();
            ac.requestForecast24();
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.adView_container_accu);
        // Create a new ad view.
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id_accuweather));
        adContainerView.addView(adView);
        // Only the visibility changes: the view stays in the container and loadBanner still
        // requests an ad for it.
        if (hay_sponsor) adView.setVisibility(View.GONE);
        // Start loading the ad in the background.
        loadBanner();

    }

    @Override
    public void onTaskComplete(String result, int taskId, String tag) {
        if (taskId == GET_SERIES_TASK) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject root = parser.parse(result).getAsJsonObject();
                JsonObject seriesInfo = root.get("seriesInfo").getAsJsonObject();
                JsonObject capaActual = seriesInfo.get(capaGOES16IR).getAsJsonObject();
                JsonArray series = capaActual.get("series").getAsJsonArray();
                JsonObject firstCapa = series.get(0).getAsJsonObject();
                // The timestamp is read as an int and widened to long by the cargoMapa parameter.
                int ts = firstCapa.get("ts").getAsInt();
                Log.d("Maps", "AC OK!");
                cargoMapa(ts);

            } catch (Exception e) {
                Log.d("Maps", "Error al parsear");
            }
        }
    }

    @Override
    public void onTaskProgress(int taskId, int progress, String tag) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng arg = new LatLng(latMap, lonMap);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(arg, 5));
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Intent mapa = new Intent(AccuweatherActivity.this, MapsActivity.class);
                startActivity(mapa);
            }
        });

        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        try {
            // setMapStyle returns false when the JSON cannot be parsed, and a missing raw resource
            // throws NotFoundException; both only log, and the default style remains.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.style_json));

            if (!success) {
                Log.e("Maps", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("Maps", "Can't find style. Error: ", e);
        }
        // tsSerie is set only when cargoMapa ran while mMap was null, so this adds the overlay
        // that was deferred.
        if (tsSerie != null) {
            cargoMapa(tsSerie);
        }
    }



    @Override
    public void ActualizarDatosLocalidad(LocationData location) {
        // actualiza latitud y longitud del mapa con los datos de la localidad
        latMap = location.getGeoPosition().getLatitude();
        lonMap = location.getGeoPosition().getLongitude();
        LatLng arg = new LatLng(latMap, lonMap);
        if (mMap != null) mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(arg, 5));



    }

    @Override
    public void ActualizarDatosActuales(WeatherDataCurrent current) {
        if (current != null) {
            layoutActual.setVisibility(View.VISIBLE);

            // The "##" pattern prints whole numbers with the default half-even rounding: 21.6
            // gives "22" and 22.5 gives "22".
            DecimalFormat df = new DecimalFormat("##");

            temp.setText(df.format(current.getTemperature().getMetric().getValue()) + "°");
            icono = current.getWeatherIcon();

            final String nivel = String.valueOf(icono);
            // The icon number picks drawable "a" plus that number, so icon 7 maps to a7; the daily
            // and hourly lists use the "_p" variants instead.
            int sub = getResources().getIdentifier("a" + nivel, "drawable", getPackageName());
            Drawable icon = getResources().getDrawable(sub);
            imgIcono.setImageDrawable(icon);
            tiempoDesc.setText(current.getWeatherText());
            hum.setText(String.valueOf(current.getRelativeHumidity()) + " %");
            viento.setText(current.getWind().getDirection().getEnglish() + " "
                    + df.format(current.getWind().getSpeed().getMetric().getValue()) + " "
                    + current.getWind().getSpeed().getMetric().getUnit());

            // Pressure goes through String.valueOf, not df, so it keeps its decimals, unlike the
            // other values.
            presion.setText(String.valueOf(current.getPressure().getMetric().getValue()) + " "
                    + current.getPressure().getMetric().getUnit());

            termica.setText(df.format(current.getRealFeelTemperature().getMetric().getValue()) + "°");

            status.setText("Obteniendo pronóstico...");

            mapFragment.getView().setVisibility(View.VISIBLE);


        }
    }

    @Override
    public void ActualizarLocalidad(LocationData location) {
        if (location != null) {
            // codigoLoc and nombreLoc are set before obtenerCiudadesFavoritas, because that method
            // reads codigoLoc and a checked box saves both fields.
            codigoLoc = location.getKey();
            nombreLoc = location.getLocalizedName() + " (" + location.getAdministrativeArea().getLocalizedName() + ")";
            latMap = location.getGeoPosition().getLatitude();
            lonMap = location.getGeoPosition().getLongitude();
            LatLng arg = new LatLng(latMap, lonMap);
            if (mMap != null) mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(arg, 5));

            obtenerCiudadesFavoritas();

            localidad.setText(location.getLocalizedName() + " (" + location.getAdministrativeArea().getLocalizedName() + ")");
            localidad.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            chkFavorito.setVisibility(View.VISIBLE);



            // Send an event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("GPS")
                    .setAction(nombreLoc)
                    .setLabel(location.getGeoPosition().getLatitude() + "|" +
                            location.getGeoPosition().getLongitude())
                    .build());

            status.setText("Descargando tiempo actual...");
            ac.requestCurrent();
            ac.requestForecast();
            ac.requestForecast24();
        } else {
            status.setText("No se pudieron descargar los datos!");
        }
    }
    @Override
    public void ActualizarResultadosBusqueda(ResultadosBusqueda data) {
    }

    @Override
    public void ActualizarPronostico(WeatherDataForecast5Day dataForecast) {
        // ACA MUESTRO EL PRONOSTICO TOTAL
        if (dataForecast != null){

            layStatus.setVisibility(View.GONE);
            cardGrafico.setVisibility(View.VISIBLE);

            List<PronosticoDiario> pronosDia = new ArrayList<>();
            Drawable icon;
            Drawable icon1;
            Drawable flecha;
            DecimalFormat df = new DecimalFormat("##");

            ArrayList<String> bottomTextList = new ArrayList<>(); // para el texto de abajo
            ArrayList<String> bottomTextListPP = new ArrayList<>();
            ArrayList<ArrayList<Integer>> dataList = new ArrayList<>();
            ArrayList<Integer> maxima = new ArrayList<>();
            ArrayList<Integer> minima = new ArrayList<>();

            for(int xx = 0; xx < dataForecast.countDays(); xx++) {
                // EpochDate is in seconds; multiplying by 1000L in long gives the millisecond
                // Date, formatted in the device's default locale and time zone.
                String diaSemana = new SimpleDateFormat("EEE").format(new Date(dataForecast.obtenerPronostico(xx).getEpochDate() * 1000L));
                String fechaEpoch = new SimpleDateFormat("dd/MM").format(new Date(dataForecast.obtenerPronostico(xx).getEpochDate() * 1000L));
                // para el texto de abajo
                bottomTextList.add(fechaEpoch);
                final String nivel = String.valueOf(dataForecast.obtenerPronostico(xx).getDay().getIcon());
                final String nivelN = String.valueOf(dataForecast.obtenerPronostico(xx).getNight().getIcon());
                // Day and night icons are looked up separately; for example, day icon 12 gives
                // a12_p.
                int sub = getResources().getIdentifier("a" + nivel + "_p", "drawable", getPackageName());//FORMATO A NUEVO
                int subN = getResources().getIdentifier("a" + nivelN + "_p", "drawable", getPackageName());//FORMATO A NUEVO
                icon = getResources().getDrawable(sub);
                icon1 = getResources().getDrawable(subN);
                flecha = getResources().getDrawable(R.drawable.wd);
                // Day and night liquid are added, so 1.2 plus 3.5 gives 4.7, shown as "5 mm". A
                // zero total still adds an empty string, so the precipitation labels stay one per
                // date.
                double totalLiquido = dataForecast.obtenerPronostico(xx).getDay().getTotalLiquid().getValue()
                        + dataForecast.obtenerPronostico(xx).getNight().getTotalLiquid().getValue();
                String precipitacion = "";
                if (totalLiquido > 0) {
                    precipitacion = df.format(totalLiquido) + " mm";
                    // para el texto de abajo
                    bottomTextListPP.add(precipitacion);
                } else {
                    // para el texto de abajo
                    bottomTextListPP.add("");
                }
                // para el texto de abajo
                maxima.add((int)Math.round(dataForecast.obtenerPronostico(xx).getTemperature().getMaximum().getValue()));
                minima.add((int)Math.round(dataForecast.obtenerPronostico(xx).getTemperature().getMinimum().getValue()));

                // The same flecha drawable object is passed for both the day and the night wind,
                // each with its own direction in degrees.
                pronosDia.add(new PronosticoDiario(diaSemana.toUpperCase(),
                        fechaEpoch,
                        df.format(dataForecast.obtenerPronostico(xx).getTemperature().getMaximum().getValue()) + "°",
                        df.format(dataForecast.obtenerPronostico(xx).getTemperature().getMinimum().getValue()) + "°",
                        icon, icon1, flecha,
                        dataForecast.obtenerPronostico(xx).getDay().getWind().getDirection().getDegrees(),
                        "  " + df.format(dataForecast.obtenerPronostico(xx).getDay().getWind().getSpeed().getValue()) + " "
                                + dataForecast.obtenerPronostico(xx).getDay().getWind().getSpeed().getUnit(), flecha,
                        dataForecast.obtenerPronostico(xx).getNight().getWind().getDirection().getDegrees(),
                        "  " + df.format(dataForecast.obtenerPronostico(xx).getNight().getWind().getSpeed().getValue()) + " "
                                + dataForecast.obtenerPronostico(xx).getNight().getWind().getSpeed().getUnit(),
                        precipitacion));




            }
            lineView.setBottomTextList(bottomTextList); // el texto de la fecha
            lineView.setBottomPPList(bottomTextListPP);
            lineView.setColorArray(new int[]{
                    getResources().getColor(R.color.grafico_maxima_temp),
                    getResources().getColor(R.color.grafico_minima_temp),
                    Color.parseColor("#009688"),
                    Color.GRAY
            });
            lineView.setDrawDotLine(true); //optional
            lineView.setShowPopup(1); // optional
            // Maxima go in before minima; each list holds one value per day, the same count as
            // bottomTextList and bottomTextListPP.
            dataList.add(maxima);
            dataList.add(minima);
            lineView.setDataList(dataList);


            adapter = new AdaptadorPronosticoRecycler(pronosDia);
            recyclerView.setAdapter(adapter);
            recyclerView.setLongClickable(true);

            estado = ESTADO_DESCARGADO;
        }


    }

    @Override
    public void ActualizarPronostico24(WeatherDataForecast24 dataForecast) {

        // ACA MUESTRO EL PRONOSTICO HORARIO
        if (dataForecast != null){
            List<PronosticoHorario> pronosHora = new ArrayList<>();
            Drawable icon;
            Drawable icon1;
            DecimalFormat df = new DecimalFormat("##");

            for(int xx = 0; xx < dataForecast.countHours(); xx++) {
                // Converts epoch seconds to milliseconds, shown as 24-hour "HH:mm" in the device
                // time zone.
                String hora = new SimpleDateFormat("HH:mm").format(new Date(
                        dataForecast.obtenerPronosticoHorario(xx).getEpochDateTime() * 1000L));
                final String nivel = String.valueOf(dataForecast.obtenerPronosticoHorario(xx).getWeatherIcon());
                int sub = getResources().getIdentifier("a" + nivel + "_p", "drawable", getPackageName());//FORMATO A NUEVO
                icon = getResources().getDrawable(sub);
                icon1 = getResources().getDrawable(R.drawable.wd);
                double totalLiquido = dataForecast.obtenerPronosticoHorario(xx).getTotalLiquid().getValue();
                // With no rain the label is a single space rather than an empty string.
                String precipitacion = " ";
                if (totalLiquido > 0.0) {
                    precipitacion = df.format(totalLiquido) + " mm";
                }

                pronosHora.add(new PronosticoHorario(hora, df.format(dataForecast.obtenerPronosticoHorario(xx).
                        getTemperature().getValue()) + "°",
                        icon, icon1,
                        dataForecast.obtenerPronosticoHorario(xx).getWind().
                                getDirection().getDegrees(),
                        "  " + df.format(dataForecast.obtenerPronosticoHorario(xx).
                                getWind().getSpeed().getValue()) + " " +
                                dataForecast.obtenerPronosticoHorario(xx).getWind().getSpeed().getUnit(),
                        precipitacion));

            }
            adapterHora = new AdaptadorPronosticoHorarioRecycler(pronosHora);
            recyclerViewHora.setAdapter(adapterHora);
        }

    }

    /**
     * Fades the given view in from fully transparent to opaque over 800 ms, slowing towards the
     * end.
     */
    private void animacionEntrada(FrameLayout v) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(800);
        v.startAnimation(anim);
    }


    /**
     * Adds a tile overlay of 256-pixel tiles for the given series timestamp, or stores the
     * timestamp in tsSerie when the map is not ready yet.
     */
    private void cargoMapa(final long ts) {
        UrlTileProvider tiles;
        tiles = new UrlTileProvider(256, 256) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                String s = String.format(Locale.US, MAP_URL_FORMAT, capaGOES16IR, ts, x, y, zoom, apiTiles);
                try {
                    return new URL(s);
                } catch (MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }
        };

        // This needs mMap, which is set in onMapReady: a series that comes first is kept for it.
        // Transparency 0.5 lets the styled base map show through the satellite layer.
        if (mMap == null) {
            tsSerie = ts;
            return;
        }
        TileOverlay tileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(tiles));
        tileOverlay.setTransparency(0.5f);

    }


    @Override
    protected void onPause(){
        super.onPause();
        if(locListener!=null){
            locManager.removeUpdates(locListener);
        }
    }

    @Override
    protected void onResume(){
        // While nothing has been downloaded on the GPS path, the whole lookup runs again (for
        // example after enabling GPS or the network). The interval of 1800000 ms is 30 × 60 ×
        // 1000, with a minimum distance of 0 metres.
        super.onResume();
        if(estado == ESTADO_SIN_DESCARGAR){
            if (obteniendoDatosGPS){
                obtenerDatosGPS();
            }
        }

        if(locListener!=null){
            try {
                // Without location permission the request throws SecurityException, which is
                // ignored here.
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1800000, 0, locListener);     //media hora
            } catch (SecurityException ex) {
            }
        }
    }

    /**
     * Builds the series URL and runs it on a WebWorker tagged GET_SERIES_TASK, whose result
     * reaches onTaskComplete.
     */
    private void requestImages(String simple) {
        String url = String.format(Locale.US, SERIES_URL, apiTiles, capaGOES16IR);
        MyWebRequest request = new MyWebRequest(url);
        WebWorker task = new WebWorker(this, GET_SERIES_TASK, "GET_SERIES_TASK");
        task.execute(request);
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Used when no cached location exists but GPS is on: registers a listener that sends each new
     * fix to the client.
     */
    private void comenzarLocalizacion(){
        status.setText("Obteniendo coordenadas GPS...");

        // A lookup started again (onResume before the first fix) replaces the listener, so the
        // old one stops first.
        if (locListener != null) {
            locManager.removeUpdates(locListener);
        }
        //Nos registramos para recibir actualizaciones de la posición
        locListener = new LocationListener() {
            // Each fix, including later ones at the 30-minute interval, calls ac.init again and
            // sets estado to downloading.
            public void onLocationChanged(Location location) {
                // enviar a ac
                ac.init(location.getLatitude(), location.getLongitude());
                estado = ESTADO_DESCARGANDO;
            }
            public void onProviderDisabled(String provider){
            }
            public void onProviderEnabled(String provider){
            }

            public void onStatusChanged(String provider, int status, Bundle extras){
            }
        };

        try {
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1800000, 0, locListener);     //media hora
        } catch (SecurityException ex) {
            // Without permission the listener stays assigned but registers nothing, and the status
            // text explains why.
            status.setText("No hay permiso para obtener la ubicación");
        }
    }

    /**
     * Has three outcomes: offline shows a toast; a cached location is sent to the client at once;
     * otherwise GPS updates start if GPS is enabled, or a toast says it is disabled. In the toast
     * cases estado stays ESTADO_SIN_DESCARGAR, so onResume tries again.
     */
    private void obtenerDatosGPS(){
        if(isOnline()){
            locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            Location loc = getLastKnownLocation();
            if(loc != null){
                status.setText("Obteniendo datos de localidad...");

                ac.init(loc.getLatitude(), loc.getLongitude());
                estado = ESTADO_DESCARGANDO;
            }else{
                boolean gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if(!gps_enabled) {
                    Toast toast = Toast.makeText(getBaseContext(), "El GPS esta deshabilitado!!!", Toast.LENGTH_LONG);
                    toast.show();

                }else{
                    comenzarLocalizacion();
                }

            }

        }else{
            Toast toast = Toast.makeText(getBaseContext(), "No dispone de una conexión a internet", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Chooses the cached fix with the smallest accuracy radius among enabled providers, so a 15 m
     * fix beats a 40 m one. Providers without permission or without a fix are skipped, and it
     * returns null when none has one. It also replaces locManager with the application-context
     * instance.
     */
    private Location getLastKnownLocation() {
        status.setText("Obteniendo ubicación...");
        locManager = (LocationManager)getApplicationContext()
                .getSystemService(LOCATION_SERVICE);
        List<String> providers = locManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = null;
            try {
                l = locManager.getLastKnownLocation(provider);
            } catch (SecurityException ex) {
            }
            if (l == null) {
                continue;
            }
            if (bestLocation == null
                    || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Writes asynchronously with apply; a repeated code overwrites its name.
     */
    private void guardarCuidad(String codigo, String ciudad){
        // Keys are location codes and values are display names.
        SharedPreferences mPrefs = getSharedPreferences("favoritos" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(codigo, ciudad);
        editor.apply();
    }

    /**
     * Uses commit, which writes synchronously, while guardarCuidad uses apply.
     */
    private void borrarCuidad(String codigo){
        SharedPreferences mPrefs = getSharedPreferences("favoritos" , Context.MODE_PRIVATE);
        mPrefs.edit().remove(codigo).commit();
    }

    /**
     * Sets the favorite box from the stored favorites: checked if codigoLoc is a saved key,
     * unchecked otherwise.
     */
    private void obtenerCiudadesFavoritas(){
        SharedPreferences mPrefs = getSharedPreferences("favoritos" , Context.MODE_PRIVATE);
        Map<String,?> keys = mPrefs.getAll();

        // A location that is not saved unchecks the box. Checking it fires the listener in
        // onCreate, which writes the same code and name back into "favoritos".
        if (!keys.containsKey(codigoLoc)) {
            chkFavorito.setChecked(false);
        }
        for(Map.Entry<String,?> entry : keys.entrySet()){
            Log.d("map values",entry.getKey() + ": " +
                    entry.getValue().toString());
            // codigoLoc must be set before this runs, as equals is called on it for each saved
            // key.
            if(codigoLoc.equals(entry.getKey())){
                chkFavorito.setChecked(true);
            }
        }
    }

    /**
     * Asks for an ad sized by getAdSize and also accepts the standard BANNER size, loading it in
     * the background.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSizes(adSize, AdSize.BANNER);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /** Determine the screen width (less decorations) to use for the ad width. */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width to dp for the adaptive size: 1080 pixels at density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
