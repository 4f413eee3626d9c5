/*
 * Draws alert areas on a Google map and colors them by the alert level of a chosen forecast day,
 * or by an extreme heat or cold level, with per-area detail in info windows and a dialog. onCreate
 * asks SMNSATClient for every area's warnings, and the client answers through the MyCallBackSMNSAT
 * methods, which store the lists in fields. onMapReady parses the area outlines from a bundled
 * GeoJSON-shaped asset into zonas1 and paints whichever list has already arrived. actualDay,
 * alertaParaMostrar, mostrandoHeating and capaTemperatura together decide what each repaint shows.
 * Every repaint clears the map first, so it also removes the own-location marker and any
 * info-window marker.
 */
package com.solnenia.imagensatelitalargentina.sat;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.solnenia.imagensatelitalargentina.MainActivity;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.fab.FloatingActionButton;
import com.solnenia.imagensatelitalargentina.fab.FloatingActionMenu;
import com.solnenia.imagensatelitalargentina.pronosmn.model.Busqueda;
import com.solnenia.imagensatelitalargentina.pronosmn.model.EstacionesSMN;
import com.solnenia.imagensatelitalargentina.pronosmn.model.Georef;
import com.solnenia.imagensatelitalargentina.sat.model.Area;
import com.solnenia.imagensatelitalargentina.sat.model.Event;
import com.solnenia.imagensatelitalargentina.sat.model.LevelEvent;
import com.solnenia.imagensatelitalargentina.sat.model.MyCallBackSMNSAT;
import com.solnenia.imagensatelitalargentina.sat.model.Report;
import com.solnenia.imagensatelitalargentina.sat.model.Shortterm;
import com.solnenia.imagensatelitalargentina.sat.model.Warning;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the map-ready callback and as the receiver of SMNSATClient results. Client answers
 * and button clicks end up in the same two repaint helpers, cargoColoresAlertasDia and
 * cargoColoresHeat. Those helpers read zonas1, the stored area lists and alertaParaMostrar from
 * fields rather than from parameters, so any new mode has to keep those fields consistent with the
 * flags below.
 */
public class SATActivity extends AppCompatActivity implements MyCallBackSMNSAT, OnMapReadyCallback {

    // BANNER ADMOB
    private AdManagerAdView adView;
    private FrameLayout adContainerView;

    /**
     * fabMenu holds the five per-event filter buttons built by fabOpcion, and fabHeat holds the
     * cold and heat layer buttons built by fabOpcionTemp. The menu-button listeners in onCreate
     * close one menu whenever the other is toggled.
     */
    private FloatingActionMenu fabMenu, fabHeat;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    private ImageButton btnInfo;
    private TextView txtNombreLocalidad, txtDescLocalidad, txtAlertasDesc, txtDia1, txtDia2, txtDia3, tempExtremasLabel, tempExtremasFecha;
    private ImageView imgSatTormenta, imgSatLluvia, imgSatNevada, imgSatViento, imgSatZonda, imgSatTempAltas, imgSatTempBajas, imgSatNieblas, imgSatPolvo, imgSatHumo, imgSatCenizas;
    /**
     * Packed ARGB fill colors shared by the warning polygons, the heat/cold polygons and the
     * detail grid cells. Warnings map level 2 to violeta, 3 to amarillo, 4 to naranja, 5 to rojo
     * and anything else to verde. Heat/cold levels are shifted down by one step: 2 is amarillo, 3
     * naranja and 4 rojo. COLOR_NULO_ARGB is used only for a grid cell whose level is 0 or
     * missing.
     */
    private static final int COLOR_NULO_ARGB = 14036546;
    private static final int COLOR_VERDE_ARGB = -2012758397;
    private static final int COLOR_AMARILLO_ARGB = -1996501963;
    private static final int COLOR_NARANJA_ARGB = -1997111531;
    private static final int COLOR_ROJO_ARGB = -1999229374;
    private static final int COLOR_VIOLETA_ARGB = -2004121916;

    private LinearLayout laySatTormenta, laySatLluvia, laySatNevada, laySatViento, laySatZonda, laySatTempAltas, laySatTempBajas, laySatNieblas, laySatPolvo, laySatHumo, laySatCenizas;
    private Button btnDia1, btnDia2, btnDia3;
    /**
     * Event id picked in fabMenu, or null. With null, each area is painted with its day's
     * max_level. With a value such as SAT_LLUVIA (37), each area is painted with that event's
     * max_level, or with level 1 (verde) when the area has no event with that id.
     */
    private Integer alertaParaMostrar = null;
    /**
     * Weekday labels of the three forecast days, set by ActualizarTodasAlertasSMN and copied into
     * the detail dialog's day headers by ActualizarAlertasSMN. They stay empty until the
     * all-warnings answer arrives.
     */
    String date1String = "", date2String = "", date3String = "";
    LatLng latLngClick;
    /**
     * True while a heat or cold layer is on screen. It switches polygon clicks to the '|'-split
     * temperature text and stops info-window clicks from opening the detail dialog. It also tells
     * the fabMenu button to restore the warnings view.
     */
    private Boolean mostrandoHeating = false;
    /**
     * Selects which temperature list a polygon click reads: SAT_COLD or SAT_HEAT once a fabHeat
     * option has been chosen, and 0 before that. With 0 the click handler keeps its "N/D" text and
     * opens no info window.
     */
    private int capaTemperatura = 0;
    /**
     * All areas with their per-day warnings, as last delivered by ActualizarTodasAlertasSMN. The
     * field is null until then, which makes cargoColoresAlertasDia clear the map and draw nothing.
     */
    ArrayList<Area> areas;
    /**
     * Cold and heat lists. Each is fetched on the first pick of its option in fabHeat and reused
     * afterwards without a new request. textInfoClick takes its heat/cold text path for any area
     * whose warnings are null.
     */
    ArrayList<Area> areasCold;
    ArrayList<Area> areasHeat;
    Location actualLoc;
    /**
     * Initial camera target in degrees of latitude and longitude, used once in onMapReady at zoom
     * 4.
     */
    double latMap = -39, lonMap = -64;

    /**
     * Polygon outlines keyed by the area id as a string. When an area's geometry lists a second
     * polygon, that polygon gets a second key: id 3519, for example, is stored under "3519" and
     * also under "3519_2". Only procesarZonasJSON fills this map. An area whose id has no key here
     * is logged and left undrawn.
     */
    HashMap<String, PolygonOptions> zonas1 = new HashMap<String, PolygonOptions>();
    /**
     * Dates of the three forecast days. They start as the construction time, and
     * ActualizarTodasAlertasSMN replaces them in order until a lookup or parse fails. A first area
     * with only two warnings therefore leaves dia3 at its earlier value.
     */
    private Date dia1 = new Date(), dia2 = new Date(), dia3 = new Date();
    /**
     * Cells of the detail dialog's grid, named sat<event id>dia<day index>porcion<slot>. Slot 0 is
     * early morning, 1 morning, 2 afternoon and 3 night. The fields point into the most recent
     * dialog from muestroDialogoInfoLoc and are null before the first one is opened.
     */
    private TextView sat41dia0porcion0, sat41dia0porcion1, sat41dia0porcion2, sat41dia0porcion3, sat41dia1porcion0, sat41dia1porcion1, sat41dia1porcion2, sat41dia1porcion3, sat41dia2porcion0, sat41dia2porcion1, sat41dia2porcion2, sat41dia2porcion3,
            sat37dia0porcion0, sat37dia0porcion1, sat37dia0porcion2, sat37dia0porcion3, sat37dia1porcion0, sat37dia1porcion1, sat37dia1porcion2, sat37dia1porcion3,sat37dia2porcion0, sat37dia2porcion1, sat37dia2porcion2, sat37dia2porcion3,
            sat42dia0porcion0, sat42dia0porcion1, sat42dia0porcion2, sat42dia0porcion3, sat42dia1porcion0, sat42dia1porcion1, sat42dia1porcion2, sat42dia1porcion3,sat42dia2porcion0, sat42dia2porcion1, sat42dia2porcion2, sat42dia2porcion3,
            sat39dia0porcion0, sat39dia0porcion1, sat39dia0porcion2, sat39dia0porcion3, sat39dia1porcion0, sat39dia1porcion1, sat39dia1porcion2, sat39dia1porcion3,sat39dia2porcion0, sat39dia2porcion1, sat39dia2porcion2, sat39dia2porcion3,
            sat47dia0porcion0, sat47dia0porcion1, sat47dia0porcion2, sat47dia0porcion3, sat47dia1porcion0, sat47dia1porcion1, sat47dia1porcion2, sat47dia1porcion3,sat47dia2porcion0, sat47dia2porcion1, sat47dia2porcion2, sat47dia2porcion3,
            sat43dia0porcion0, sat43dia0porcion1, sat43dia0porcion2, sat43dia0porcion3, sat43dia1porcion0, sat43dia1porcion1, sat43dia1porcion2, sat43dia1porcion3,sat43dia2porcion0, sat43dia2porcion1, sat43dia2porcion2, sat43dia2porcion3,
            sat44dia0porcion0, sat44dia0porcion1, sat44dia0porcion2, sat44dia0porcion3, sat44dia1porcion0, sat44dia1porcion1, sat44dia1porcion2, sat44dia1porcion3,sat44dia2porcion0, sat44dia2porcion1, sat44dia2porcion2, sat44dia2porcion3,
            sat40dia0porcion0, sat40dia0porcion1, sat40dia0porcion2, sat40dia0porcion3, sat40dia1porcion0, sat40dia1porcion1, sat40dia1porcion2, sat40dia1porcion3,sat40dia2porcion0, sat40dia2porcion1, sat40dia2porcion2, sat40dia2porcion3,
            sat46dia0porcion0, sat46dia0porcion1, sat46dia0porcion2, sat46dia0porcion3, sat46dia1porcion0, sat46dia1porcion1, sat46dia1porcion2, sat46dia1porcion3,sat46dia2porcion0, sat46dia2porcion1, sat46dia2porcion2, sat46dia2porcion3,
            sat54dia0porcion0, sat54dia0porcion1, sat54dia0porcion2, sat54dia0porcion3, sat54dia1porcion0, sat54dia1porcion1, sat54dia1porcion2, sat54dia1porcion3,sat54dia2porcion0, sat54dia2porcion1, sat54dia2porcion2, sat54dia2porcion3,
            sat45dia0porcion0, sat45dia0porcion1, sat45dia0porcion2, sat45dia0porcion3, sat45dia1porcion0, sat45dia1porcion1, sat45dia1porcion2, sat45dia1porcion3,sat45dia2porcion0, sat45dia2porcion1, sat45dia2porcion2, sat45dia2porcion3;

    /**
     * Assigned by obtenerDatosGPS and getLastKnownLocation. comenzarLocalizacion registers its
     * listener on this manager, so the manager must be assigned first.
     */
    private LocationManager locManager;
    private LocationListener locListener;

    /**
     * Event ids compared with Event.getId() and Report.getEvent_id() in the grid, the polygon
     * filter, textInfoClick and nombreEvento. The same id names the grid views: SAT_TORMENTA (41),
     * for example, fills the sat41 row.
     */
    private static final int SAT_LLUVIA = 37;
    private static final int SAT_TORMENTA = 41;
    private static final int SAT_NEVADA = 42;
    private static final int SAT_VIENTO = 39;
    private static final int SAT_VIENTO_ZONDA = 47;
    /**
     * SAT_COLD and SAT_HEAT are not event ids. They only select the temperature layer, in
     * fabOpcionTemp and, through capaTemperatura, in the polygon click handler.
     */
    private static final int SAT_COLD = 1;
    private static final int SAT_HEAT = 2;
    private static final int SAT_TEMP_ALTAS = 43;
    private static final int SAT_TEMP_BAJAS = 44;
    private static final int SAT_NIEBLA = 40;
    private static final int SAT_POLVO = 46;
    private static final int SAT_HUMO = 54;
    private static final int SAT_CENIZAS = 45;


    /**
     * Created in onCreate with this activity as the callback. Every request in this class goes
     * through it, and its answers come back on the MyCallBackSMNSAT methods.
     */
    SMNSATClient smnsatClient;

    /**
     * Forecast day index, 0 to 2, used both for the map and for polygon-click text. The day
     * buttons set it, and leaving heat mode resets it to 0.
     */
    private int actualDay = 0;


    /**
     * Keeps the map and sets a camera that cannot rotate or zoom out past level 4, then loads the
     * outlines and paints. procesarZonasJSON must run before any repaint, because both painters
     * look up zonas1 and skip every area that is missing there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        //Traslado la camara al centro del mapa
        LatLng neuquen = new LatLng(latMap, lonMap);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(neuquen, 4));
        //rotacion false
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        //desactivo botón para abrir mapa y lo oculto
        mMap.getUiSettings().setMapToolbarEnabled(false);

        //defino zoom minimo
        mMap.setMinZoomPreference(4);
        // One adapter instance serves every marker on this map. It supplies the title/snippet
        // layout that the polygon-click markers show.
        MyInfoWindowAdapter adapter = new MyInfoWindowAdapter();
        mMap.setInfoWindowAdapter(adapter);

        // RECUPERO LAS ZONAS DEL JSON Y LAS PROCESO
        procesarZonasJSON();
        // The all-warnings answer may have come first; it was stored and is drawn now.
        if (areas != null) {
            cargoColoresAlertasDia(actualDay);
        }
        
        //coloco mi posicion en el mapa
        if (actualLoc != null) {
            // Added after the repaint above because cargoColoresAlertasDia clears the map.
            // actualLoc is set only by the location code, so without an earlier fix no marker
            // appears, and any later repaint removes the marker again.
            agregarMiUbicacionMapa(actualLoc.getLatitude(), actualLoc.getLongitude());
        }

    }


    /**
     * Writes into the name view of the latest detail dialog. It relies on muestroDialogoInfoLoc
     * having run, which the info-window click ensures by opening the dialog before it requests the
     * local info.
     */
    @Override
    public void ActualizarInfoLocalidad(String nombreLoc) {
        txtNombreLocalidad.setText(nombreLoc);
    }

    /**
     * Stores the list for later repaints and polygon clicks and takes the three day labels from
     * the first area's first three warnings. It then wires the day buttons and paints day 0. The
     * listeners are set again on each call, replacing the earlier ones.
     */
    @Override
    public void ActualizarTodasAlertasSMN(ArrayList<Area> areas) {
        Log.d("TAG", "ActualizarAlertasSMN: ");
        this.areas = areas;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The first area's dates label the day buttons for every area's day index. An empty
            // list or a shorter warnings list throws here, and the catch keeps whichever dates
            // were already set.
            dia1 = dateFormat.parse(areas.get(0).getWarnings().get(0).getDate());
            dia2 = dateFormat.parse(areas.get(0).getWarnings().get(1).getDate());
            dia3 = dateFormat.parse(areas.get(0).getWarnings().get(2).getDate());
        } catch (Exception e) {

        }
        // The pattern "EEEE d" gives the weekday name and the day of month in the device locale,
        // such as "martes 5" under a Spanish locale.
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE d");
        date1String = sdf2.format(dia1);
        date2String = sdf2.format(dia2);
        date3String = sdf2.format(dia3);
        btnDia1.setText(date1String);
        btnDia2.setText(date2String);
        btnDia3.setText(date3String);

        //Listener para los botones de los días
        btnDia1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each day button sets actualDay before repainting, so later polygon clicks read
                // text for the same day. The bold face and accent tint mark the selected button,
                // and the other two buttons are reset.
                actualDay = 0;
                btnDia1.setTypeface(null, Typeface.BOLD);
                btnDia2.setTypeface(null, Typeface.NORMAL);
                btnDia3.setTypeface(null, Typeface.NORMAL);
                btnDia1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                btnDia2.setBackgroundTintList(null);
                btnDia3.setBackgroundTintList(null);
                cargoColoresAlertasDia(actualDay);

            }
        });
        btnDia2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actualDay = 1;
                btnDia1.setTypeface(null, Typeface.NORMAL);
                btnDia2.setTypeface(null, Typeface.BOLD);
                btnDia3.setTypeface(null, Typeface.NORMAL);
                btnDia1.setBackgroundTintList(null);
                btnDia2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                btnDia3.setBackgroundTintList(null);

                cargoColoresAlertasDia(actualDay);
            }
        });
        btnDia3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actualDay = 2;
                btnDia1.setTypeface(null, Typeface.NORMAL);
                btnDia2.setTypeface(null, Typeface.NORMAL);
                btnDia3.setTypeface(null, Typeface.BOLD);
                btnDia1.setBackgroundTintList(null);
                btnDia2.setBackgroundTintList(null);
                btnDia3.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                cargoColoresAlertasDia(actualDay);
            }
        });

        // Paints day 0 even if actualDay points elsewhere. Before the map is ready this returns at
        // once, and onMapReady later paints the stored list with actualDay.
        cargoColoresAlertasDia(0);
    }


    /**
     * Shows the heat list's update time under the temperature label, keeps the list for reuse by
     * fabOpcionTemp and by polygon clicks, and paints it right away.
     */
    @Override
    public void ActualizarHeatsSMN(ArrayList<Area> areas) {

        // The "zzz" part of the pattern parses a zone, so the parsed Date is an absolute instant.
        // An empty list or unparsable text leaves the date label unchanged.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.US);
        DateFormat fmtNew = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        try {
            Date date = fmt.parse(areas.get(0).getUpdated());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Moves the instant back three hours before formatting it in the device zone. A time
            // that would format as 15:00 in that zone is shown as 12:00.
            cal.add(Calendar.HOUR, -3);

            tempExtremasFecha.setText(fmtNew.format(cal.getTime()));
        } catch (Exception e) {


        }

        // Stored before painting so that a later pick of the heat option reuses the list without a
        // request.
        this.areasHeat = areas;
        cargoColoresHeat(areas);
    }

    /**
     * Same steps as ActualizarHeatsSMN, applied to the cold list: it writes the same date label
     * and stores the list into areasCold.
     */
    @Override
    public void ActualizarColdSMN(ArrayList<Area> areas) {
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.US);
        DateFormat fmtNew = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        try {
            Date date = fmt.parse(areas.get(0).getUpdated());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.HOUR, -3);

            tempExtremasFecha.setText(fmtNew.format(cal.getTime()));
        } catch (Exception e) {


        }
        this.areasCold = areas;
        cargoColoresHeat(areas);
    }


    /**
     * Repaints the map with a heat or cold list. It clears everything, then draws each area that
     * has an outline with creoPoligonoHeat. It does nothing before onMapReady. A failure partway
     * through the list keeps the polygons drawn so far and is logged.
     */
    private void cargoColoresHeat(ArrayList<Area> als1) {

            if (mMap == null) {
                return;
            }
            // Clearing first removes the previous layer's polygons and all markers before the new
            // polygons go in.
            mMap.clear();
            try {
                for (Area area : als1) {
                    //solo las areas que tienen poligono cargado
                    if (zonas1.get(String.valueOf(area.getArea_id())) != null) {
                        // Only areas present in zonas1 are drawn; an area without an outline is
                        // logged rather than stopping the loop.
                        creoPoligonoHeat(area);

                    }else{
                        Log.d("TAG", "ActualizarHeatSMN: "+area);
                    }
                }
            } catch (Exception e) {

                Log.d("TAG", "ActualizarHeatSMN: ");
            }

    }


    /**
     * Redraws every alert area for day index 0 to 2. mMap.clear() first removes all polygons and
     * markers, including the own-location marker and any info-window marker. Before onMapReady it
     * draws nothing, and onMapReady draws the stored areas. An exception inside the loop ends it,
     * keeping the polygons drawn so far.
     */
    private void cargoColoresAlertasDia(int day) {

        if (mMap == null) {
            return;
        }
        mMap.clear();
        try {
            // A null areas list throws at the start of the loop and lands in the catch. After the
            // clear above, the map then stays empty until the list arrives.
            for (Area a1 : areas) {
                //solo las areas que tienen poligono cargado
                if (zonas1.get(String.valueOf(a1.getArea_id())) != null) {
                    creoPoligono(a1, day);
                }else{
                    Log.d("TAG", "ActualizarTodasAlertasSMN: "+a1);
                }
            }
        }catch(Exception e) {

            Log.d("TAG", "ActualizarTodasAlertasSMN: ");
        }

    }

    /**
     * Adds one area's polygons for day index dia. Ids 3537 and 3519 also get a second polygon,
     * whose outline is stored under "<id>_2". Both polygons carry the area id as their tag, so a
     * click on either one shows the same area.
     */
    private void creoPoligono(Area a1, int dia) {


        // si es la zona formada por 2 poligonos distintos
        if (a1.getArea_id() == 3537 || a1.getArea_id() == 3519) {

            //segundo poligono de los 2 que tiene el area
            Polygon polygon2 = mMap.addPolygon(zonas1.get(a1.getArea_id() + "_2"));
            // Z-index 1000 puts the area polygons above shapes drawn with a lower z-index. The tag
            // is the plain area id, not the "_2" key, so getInfoArea can parse it as a number.
            polygon2.setZIndex(1000);
            polygon2.setTag(String.valueOf(a1.getArea_id()));
            //nivel de alguna alerta que tenga activada o sea maximo
            Integer nivelAlerta = a1.getWarnings().get(dia).getMax_level();
            // With a filter set, each event first resets the level to 1 and the matching event
            // then overrides it and stops the loop. An area lacking the chosen event therefore
            // ends at 1 (verde). With no events at all, the day's max_level stays.
            for (Event e : a1.getWarnings().get(dia).getEvents()) {
                if (alertaParaMostrar != null) {
                    nivelAlerta = 1;
                    if (e.getId() == alertaParaMostrar) {
                        nivelAlerta = e.getMax_level();
                        break;
                    }
                }
            }
            // For example, max_level 3 paints amarillo and 5 paints rojo; 1, 0 or any other value
            // falls to verde. A null level cannot be unboxed by the switch and throws, which ends
            // the caller's loop.
            switch (nivelAlerta) {
                case 2:
                    polygon2.setFillColor(COLOR_VIOLETA_ARGB);
                    break;
                case 3:
                    polygon2.setFillColor(COLOR_AMARILLO_ARGB);
                    break;
                case 4:
                    polygon2.setFillColor(COLOR_NARANJA_ARGB);
                    break;
                case 5:
                    polygon2.setFillColor(COLOR_ROJO_ARGB);
                    break;
                default:
                    polygon2.setFillColor(COLOR_VERDE_ARGB);
            }
        }


        // Main outline, keyed by the plain id. cargoColoresAlertasDia has already checked that
        // this key exists.
        Polygon polygon1 = mMap.addPolygon(zonas1.get(String.valueOf(a1.getArea_id())));
        polygon1.setZIndex(1000);
        polygon1.setTag(String.valueOf(a1.getArea_id()));
        //nivel de alguna alerta que tenga activada o sea maximo
        Integer nivelAlerta = a1.getWarnings().get(dia).getMax_level();

        //recorro las alertas existentes para ese dia y si coincide con el boton que hice click entonces muestro ese nivel
        if (alertaParaMostrar != null) {

            // Gives the same result as the loop for the second polygon: a non-matching event sets
            // the level to 1, and a match overrides it and stops. With filter SAT_VIENTO (39),
            // events [37 at level 4, 39 at level 2] give 2, violeta, while events [37 at level 4]
            // give 1, verde.
            for (Event e : a1.getWarnings().get(dia).getEvents()) {
                if (e.getId() == alertaParaMostrar) {
                    nivelAlerta = e.getMax_level();
                    break;
                }
                nivelAlerta = 1;
            }
        }

        // Uses the same level-to-color mapping as the second polygon, so both halves of a split
        // area always share one color.
        switch (nivelAlerta) {
            case 2:
                polygon1.setFillColor(COLOR_VIOLETA_ARGB);
                break;
            case 3:
                polygon1.setFillColor(COLOR_AMARILLO_ARGB);
                break;
            case 4:
                polygon1.setFillColor(COLOR_NARANJA_ARGB);
                break;
            case 5:
                polygon1.setFillColor(COLOR_ROJO_ARGB);
                break;
            default:
                polygon1.setFillColor(COLOR_VERDE_ARGB);
        }
    }

    /**
     * Heat/cold counterpart of creoPoligono. The color comes from Area.getLevel() alone, with no
     * day index and no event filter, and the same outline keys and tags are used.
     */
    private void creoPoligonoHeat(Area a1) {


        // si es la zona formada por 2 poligonos distintos
        if (a1.getArea_id() == 3537 || a1.getArea_id() == 3519) {

            //segundo poligono de los 2 que tiene el area
            Polygon polygon2 = mMap.addPolygon(zonas1.get(a1.getArea_id() + "_2"));
            polygon2.setZIndex(1000);
            polygon2.setTag(String.valueOf(a1.getArea_id()));
            //nivel de temperatura extrema del area
            int nivelAlerta = a1.getLevel();
            // Heat/cold levels sit one color step lower than warnings: 2 is amarillo, 3 naranja, 4
            // rojo and anything else verde. Level 2 here is therefore amarillo, while warning
            // level 2 is violeta.
            switch (nivelAlerta) {
                case 2:
                    polygon2.setFillColor(COLOR_AMARILLO_ARGB);
                    break;
                case 3:
                    polygon2.setFillColor(COLOR_NARANJA_ARGB);
                    break;
                case 4:
                    polygon2.setFillColor(COLOR_ROJO_ARGB);
                    break;
                default:
                    polygon2.setFillColor(COLOR_VERDE_ARGB);
            }
        }


        Polygon polygon1 = mMap.addPolygon(zonas1.get(String.valueOf(a1.getArea_id())));
        polygon1.setZIndex(1000);
        polygon1.setTag(String.valueOf(a1.getArea_id()));
        //nivel de temperatura extrema del area
        int nivelAlerta = a1.getLevel();
        switch (nivelAlerta) {
            case 2:
                polygon1.setFillColor(COLOR_AMARILLO_ARGB);
                break;
            case 3:
                polygon1.setFillColor(COLOR_NARANJA_ARGB);
                break;
            case 4:
                polygon1.setFillColor(COLOR_ROJO_ARGB);
                break;
            default:
                polygon1.setFillColor(COLOR_VERDE_ARGB);
        }
    }


    /**
     * Builds the text for a polygon click. An area with null warnings is read as heat/cold: its
     * level picks a fixed 'title|snippet' text, which the click handler splits on '|'. Any other
     * area lists, one per line, each event of day dia whose max_level is above 1.
     */
    private String textInfoClick(Area a, int dia) {
        String info = "";
        if (a != null) {
            if (a.getWarnings() == null) {

                // Levels 1 to 4 have texts. Any other level leaves the result empty, which the
                // heat click handler treats as having no info.
                switch (a.getLevel()) {
                    case 1:
                        info = "Nivel verde: sin efecto sobre la salud|Sin peligro sobre la salud de la población.";
                        break;
                    case 2:
                        info = "Nivel amarillo: efecto leve a moderado en la salud|Pueden ser peligrosas, sobre todo para los grupos de riesgo, como bebés y niños pequeños, mayores de 65 años y personas con enfermedades crónicas.";

                        break;
                    case 3:
                        info = "Nivel naranja: efecto moderado a alto en la salud|Pueden ser muy peligrosas, especialmente para los grupos de riesgo.";

                        break;
                    case 4:
                        info = "Nivel rojo: efecto alto a extremo en la salud|Muy peligrosas. Pueden afectar a todas las personas, incluso a las saludables.";

                        break;

                }
            } else {
                // cont counts the events above level 1, so an area with none gets "Sin alertas"
                // instead of an empty title.
                int cont = 0;
                for (int i = 0; i < a.getWarnings().get(dia).getEvents().size(); i++) {
                    int nivel = a.getWarnings().get(dia).getEvents().get(i).getMax_level();
                    // Example: events [SAT_LLUVIA at level 3, SAT_VIENTO at level 1, SAT_NIEBLA at
                    // level 2] give "Lluvia: Amarillo\nNiebla: Informate" once the trailing
                    // newline is cut. Lines keep the order of the event list.
                    if (nivel > 1) {
                        cont++;
                        // Event ids with no case below are still counted in cont but add no line.
                        switch (a.getWarnings().get(dia).getEvents().get(i).getId()) {
                            case SAT_TORMENTA:
                                info += "Tormenta: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_HUMO:
                                info += "Humo: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_NIEBLA:
                                info += "Niebla: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_LLUVIA:
                                info += "Lluvia: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_CENIZAS:
                                info += "Ceniza volcánica: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_TEMP_ALTAS:
                                info += "Temp. Altas: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_TEMP_BAJAS:
                                info += "Temp. Bajas: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_POLVO:
                                info += "Polvo: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_NEVADA:
                                info += "Nevada: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_VIENTO:
                                info += "Viento: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                            case SAT_VIENTO_ZONDA:
                                info += "Viento zonda: " + convertir(a.getWarnings().get(dia).getEvents().get(i).getMax_level()) + "\n";
                                break;
                        }
                    }
                }

                //borro el último \n
                if (cont == 0) {
                    info = "Sin alertas";
                } else {
                    info = info.substring(0, info.length() - 1);
                }
            }
        }

        return info;

    }

    /**
     * Returns the text for the area whose id equals the polygon tag. With several matches the last
     * one wins; with none, or before the list has arrived, the result is empty.
     */
    private String getInfoArea(ArrayList<Area> areas, String dato) {

        String info = "";
        if (areas == null) {
            return info;
        }
        for (Area a : areas) {
            // The polygon painters set the tag from String.valueOf(area id), so parsing it back
            // gives the int to compare. actualDay picks the day for warning areas and is ignored
            // for heat/cold text.
            if (a.getArea_id() == Integer.parseInt(dato)) {
                info = textInfoClick(a, actualDay);
            }
        }
        return info;
    }


    /**
     * Fills the detail dialog opened by muestroDialogoInfoLoc with one area's reports as HTML, the
     * update time and the day headers. It also colors a grid of four time slots per event per day.
     * Afterwards it hides each event row whose slots never exceed level 1 on any of the three
     * days. A null area leaves the dialog untouched.
     */
    @Override
    public void ActualizarAlertasSMN(Area area) {
        if (area != null) {
            //si esta vacio
            String alertasInfo = "";
            // With no reports, the text starts with a bold notice and the loop below adds nothing.
            if (area.getReports().size() == 0) {
                alertasInfo = "<b>No hay alertas ni advertencias</b><br>";
            }
            for (Report r : area.getReports()) {
                // Each report adds a bold event heading followed by one paragraph per level
                // description.
                alertasInfo += "<b>" + nombreEvento(r.getEvent_id()) + "</b><br>";
                for (LevelEvent le : r.getLevels()) {
                    // Description newlines become <br> because Html.fromHtml would otherwise
                    // collapse them into plain whitespace.
                    alertasInfo += le.getDescription().replace("\n", "<br>") + "<br><br>";
                }
            }
            txtAlertasDesc.setText(Html.fromHtml(alertasInfo));

            //Horas y fechas para el ultimo update de alertas.
            String fechaUpdate = "", horaUpdate = "";
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE d 'de' MMMM 'de' yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm 'hs'");

            SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE d");

            try {
                Date date = fmt.parse(area.getUpdated());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Applies the same three-hour shift as the heat/cold date. On a parse failure,
                // both the date and the time stay empty and the sentence below shows blanks.
                cal.add(Calendar.HOUR, -3);
                fechaUpdate = sdf.format(cal.getTime());
                horaUpdate = sdf1.format(cal.getTime());

            } catch (Exception e) {
                Log.d("TAG", "ActualizarAlertasSMN: ");
            }
            txtDescLocalidad.setText("Alertas y Advertencias emitidas por el SMN el día " + fechaUpdate + " a las " + horaUpdate);

            //configuro las fechas de los dias
            txtDia1.setText(date1String);
            // The headers reuse labels from ActualizarTodasAlertasSMN and stay empty if that
            // answer has not arrived.
            txtDia2.setText(date2String);
            txtDia3.setText(date3String);

            Log.d("TAG", "ActualizarAlertasSMN: ");
            //RECORRO UNA POR UNA TODAS LAS ALERTAS/ADVERTENCIAS

            //CADA EVENTO/ALERTA VIENE CON INFORMACION DE 4 COLORES: EARLY_MORNING (madrugada), MORNING (mañana), AFTERNOON (tarde) Y NIGHT(noche)
            boolean muestroTormentas = false, muestroLluvia = false, muestroNevada = false, muestroVientoZonda = false, muestroViento = false, muestroTempAltas = false, muestroTempBajas = false, muestroNieblas = false,
                    muestroPolvo = false, muestroHumo = false, muestroCenizas = false;
            // Position of the current Warning in area.getWarnings(): 0, 1 and 2 fill the dia0,
            // dia1 and dia2 cells. A fourth or later warning matches no case and is skipped.
            int contAlertas = 0;
            for (Warning ww : area.getWarnings()) {

                // Boxed because the slot getters can return null, which is replaced by 0 below.
                Integer levelDawn, levelMorning, levelAfternoon, levelNight;

                //si no es mayor a 1 no muestro esa alerta/advertencia
                switch (contAlertas) {
                    // Day 0. Cases 1 and 2 below repeat these steps with the dia1 and dia2 views,
                    // so a change to one day's handling must be copied to the other two.
                    case 0:
                        for (Event e : ww.getEvents()) {
                            //tengo todos los eventos, cada uno es un EVENT = 37,41,42,39,..

                            levelDawn = e.getLevels().getEarly_morning();
                            levelMorning = e.getLevels().getMorning();
                            levelAfternoon = e.getLevels().getAfternoon();
                            levelNight = e.getLevels().getNight();

                            //valores nulos los dejo por default en 0
                            if(levelDawn==null){
                                // Missing slot levels count as 0. pintar_fondo then returns
                                // COLOR_NULO_ARGB, and the slot never counts toward showing the
                                // row.
                                levelDawn=0;
                            }
                            if(levelMorning==null){
                                levelMorning=0;
                            }
                            if(levelAfternoon==null){
                                levelAfternoon=0;
                            }
                            if(levelNight==null){
                                levelNight=0;
                            }
                            // Events whose id has no case here are skipped, and their levels
                            // affect neither the grid nor the row visibility.
                            switch (e.getId()) {
                                case SAT_TORMENTA:
                                    //FRANJA HORARIA MADRUGADA
                                    sat41dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat41dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat41dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat41dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    // A row stays visible if any slot on any of the three days is
                                    // above 1. The flag is only ever set to true, so a later day
                                    // can keep a row that an earlier day alone would hide.
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTormentas = true;
                                    }
                                    break;
                                case SAT_LLUVIA:
                                    sat37dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    sat37dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    sat37dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    sat37dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroLluvia = true;
                                    }
                                    break;
                                case SAT_NEVADA:
                                    sat42dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    sat42dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    sat42dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    sat42dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroNevada= true;
                                    }
                                    break;
                                case SAT_VIENTO_ZONDA:
                                    sat47dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat47dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat47dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat47dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroVientoZonda = true;
                                    }
                                    break;
                                case SAT_VIENTO:
                                    sat39dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat39dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat39dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat39dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroViento = true;
                                    }
                                    break;
                                case SAT_TEMP_ALTAS:
                                    sat43dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat43dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat43dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat43dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTempAltas = true;
                                    }
                                    break;
                                case SAT_TEMP_BAJAS:
                                    sat44dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat44dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat44dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat44dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTempBajas = true;
                                    }
                                    break;
                                case SAT_NIEBLA:
                                    sat40dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat40dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat40dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat40dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroNieblas = true;
                                    }
                                    break;
                                 case SAT_POLVO:
                                    sat46dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat46dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat46dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat46dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroPolvo = true;
                                    }
                                    break;

                                case SAT_HUMO:
                                    sat54dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat54dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat54dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat54dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroHumo = true;
                                    }
                                    break;
                                case SAT_CENIZAS:
                                    sat45dia0porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat45dia0porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat45dia0porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat45dia0porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroCenizas= true;
                                    }
                                    break;
                            }
                        }//fin for dia1
                        break;
                    // Day 1, using the dia1 cells, with the same null handling and row flags as
                    // day 0.
                    case 1:
                        for (Event e : ww.getEvents()) {
                            //tengo todos los eventos, cada uno es un EVENT = 37,41,42,39,..

                            levelDawn = e.getLevels().getEarly_morning();
                            levelMorning = e.getLevels().getMorning();
                            levelAfternoon = e.getLevels().getAfternoon();
                            levelNight = e.getLevels().getNight();

                            //valores nulos los dejo por default en 0
                            if(levelDawn==null){
                                levelDawn=0;
                            }
                            if(levelMorning==null){
                                levelMorning=0;
                            }
                            if(levelAfternoon==null){
                                levelAfternoon=0;
                            }
                            if(levelNight==null){
                                levelNight=0;
                            }
                            switch (e.getId()) {
                                case SAT_TORMENTA:
                                    //FRANJA HORARIA MADRUGADA
                                    sat41dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat41dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat41dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat41dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTormentas = true;
                                    }
                                    break;
                                case SAT_LLUVIA:
                                    sat37dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    sat37dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    sat37dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    sat37dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroLluvia = true;
                                    }
                                    break;
                                case SAT_NEVADA:
                                    sat42dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    sat42dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    sat42dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    sat42dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroNevada= true;
                                    }
                                    break;
                                case SAT_VIENTO_ZONDA:
                                    sat47dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat47dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat47dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat47dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroVientoZonda = true;
                                    }
                                    break;
                                case SAT_VIENTO:
                                    sat39dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat39dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat39dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat39dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroViento = true;
                                    }
                                    break;
                                case SAT_TEMP_ALTAS:
                                    sat43dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat43dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat43dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat43dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTempAltas= true;
                                    }
                                    break;
                                case SAT_TEMP_BAJAS:
                                    sat44dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat44dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat44dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat44dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTempBajas = true;
                                    }
                                    break;
                                case SAT_NIEBLA:
                                    sat40dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat40dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat40dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat40dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroNieblas = true;
                                    }
                                    break;
                                case SAT_POLVO:
                                    sat46dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat46dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat46dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat46dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroPolvo = true;
                                    }
                                    break;

                                case SAT_HUMO:
                                    sat54dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat54dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat54dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat54dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroHumo = true;
                                    }
                                    break;
                                case SAT_CENIZAS:
                                    sat45dia1porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat45dia1porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat45dia1porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat45dia1porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroCenizas= true;
                                    }
                                    break;
                            }
                        }//fin for dia2
                        break;
                    // Day 2, using the dia2 cells, with the same null handling and row flags as
                    // day 0.
                    case 2:
                        for (Event e : ww.getEvents()) {
                            //tengo todos los eventos, cada uno es un EVENT = 37,41,42,39,..

                            levelDawn = e.getLevels().getEarly_morning();
                            levelMorning = e.getLevels().getMorning();
                            levelAfternoon = e.getLevels().getAfternoon();
                            levelNight = e.getLevels().getNight();

                            //valores nulos los dejo por default en 0
                            if(levelDawn==null){
                                levelDawn=0;
                            }
                            if(levelMorning==null){
                                levelMorning=0;
                            }
                            if(levelAfternoon==null){
                                levelAfternoon=0;
                            }
                            if(levelNight==null){
                                levelNight=0;
                            }
                            switch (e.getId()) {
                                case SAT_TORMENTA:
                                    //FRANJA HORARIA MADRUGADA
                                    sat41dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat41dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat41dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat41dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTormentas = true;
                                    }
                                    break;
                                case SAT_LLUVIA:
                                    sat37dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    sat37dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    sat37dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    sat37dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroLluvia = true;
                                    }
                                    break;
                                case SAT_NEVADA:
                                    sat42dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    sat42dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    sat42dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    sat42dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroNevada= true;
                                    }
                                    break;
                                case SAT_VIENTO_ZONDA:
                                    sat47dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat47dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat47dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat47dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroVientoZonda = true;
                                    }
                                    break;
                                case SAT_VIENTO:
                                    sat39dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat39dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat39dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat39dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroViento = true;
                                    }
                                    break;
                                case SAT_TEMP_ALTAS:
                                    sat43dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat43dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat43dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat43dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTempAltas= true;
                                    }
                                    break;
                                case SAT_TEMP_BAJAS:
                                    sat44dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat44dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat44dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat44dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroTempBajas = true;
                                    }
                                    break;
                                case SAT_NIEBLA:
                                    sat40dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat40dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat40dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat40dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroNieblas = true;
                                    }
                                    break;
                                case SAT_POLVO:
                                    sat46dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat46dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat46dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat46dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroPolvo = true;
                                    }
                                    break;

                                case SAT_HUMO:
                                    sat54dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat54dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat54dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat54dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroHumo = true;
                                    }
                                    break;
                                case SAT_CENIZAS:
                                    sat45dia2porcion0.setBackgroundColor(pintar_fondo(levelDawn));
                                    //FRANJA HORARIA MAÑANA
                                    sat45dia2porcion1.setBackgroundColor(pintar_fondo(levelMorning));
                                    //FRANJA HORARIA TARDE
                                    sat45dia2porcion2.setBackgroundColor(pintar_fondo(levelAfternoon));
                                    //FRANJA HORARIA NOCHE
                                    sat45dia2porcion3.setBackgroundColor(pintar_fondo(levelNight));
                                    if (levelDawn>1 || levelMorning>1 || levelAfternoon>1 || levelNight>1) {
                                        muestroCenizas= true;
                                    }
                                    break;
                            }
                        }//fin for dia3
                        break;

                }//fin switch
                // Counts every warning, matched or not, so the index stays tied to the position in
                // the list.
                contAlertas += 1;
            }//fin for principal, son los dias de pronostico

            // No code sets these rows visible again. Each dialog from muestroDialogoInfoLoc
            // inflates new views, so a row hidden for one area does not carry over to the next
            // dialog.
            if (!muestroTormentas) {
                imgSatTormenta.setVisibility(View.GONE);
                laySatTormenta.setVisibility(View.GONE);
            }
            if (!muestroLluvia) {
                imgSatLluvia.setVisibility(View.GONE);
                laySatLluvia.setVisibility(View.GONE);
            }
            if (!muestroNevada) {
                imgSatNevada.setVisibility(View.GONE);
                laySatNevada.setVisibility(View.GONE);
            }
            if (!muestroViento) {
                imgSatViento.setVisibility(View.GONE);
                laySatViento.setVisibility(View.GONE);
            }
            if (!muestroVientoZonda) {
                imgSatZonda.setVisibility(View.GONE);
                laySatZonda.setVisibility(View.GONE);
            }
            if (!muestroTempAltas) {
                imgSatTempAltas.setVisibility(View.GONE);
                laySatTempAltas.setVisibility(View.GONE);
            }
            if (!muestroTempBajas) {
                imgSatTempBajas.setVisibility(View.GONE);
                laySatTempBajas.setVisibility(View.GONE);
            }
            if (!muestroNieblas) {
                imgSatNieblas.setVisibility(View.GONE);
                laySatNieblas.setVisibility(View.GONE);
            }
            if (!muestroPolvo) {
                imgSatPolvo.setVisibility(View.GONE);
                laySatPolvo.setVisibility(View.GONE);
            }
            if (!muestroHumo) {
                imgSatHumo.setVisibility(View.GONE);
                laySatHumo.setVisibility(View.GONE);
            }
            if (!muestroCenizas) {
                imgSatCenizas.setVisibility(View.GONE);
                laySatCenizas.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a slot level to a cell color: 0 is COLOR_NULO_ARGB, 1 verde, 2 violeta, 3 amarillo, 4
     * naranja and 5 rojo. Any other value returns null.
     */
    private Integer pintar_fondo(Integer valor) {
        switch (valor) {
            case 0:
                return COLOR_NULO_ARGB;
            case 1:
                return COLOR_VERDE_ARGB;
            case 2:
                return COLOR_VIOLETA_ARGB;
            case 3:
                return COLOR_AMARILLO_ARGB;
            case 4:
                return COLOR_NARANJA_ARGB;
            case 5:
                return COLOR_ROJO_ARGB;
            default:
                return null;
        }
    }

    /**
     * Fires the warnings and short-term requests once a station is resolved. Their answers come
     * back through the other callbacks.
     */
    @Override
    public void ActualizarLocalidadSMN(EstacionesSMN estacion) {

        //con nombre de localidad buscar warnings
        smnsatClient.requestWarnings();
        smnsatClient.requestShortterm();

    }


    /**
     * Required by MyCallBackSMNSAT. Short-term, georef and search results have no effect on this
     * screen.
     */
    @Override
    public void ActualizarACPSMN(Shortterm shortterm) {

    }

    @Override
    public void ActualizarGeorefSMN(Georef search) {

    }


    @Override
    public void ActualizarResultadosBusquedaSMN(List<Busqueda> listaBusqueda) {

    }


    /**
     * Sets up the layout, asks for the map asynchronously and wires the day and info buttons. It
     * then creates the client and sends the all-warnings request for today, loads the banner and
     * builds both floating menus. The answer may come before or after onMapReady: it is kept in
     * areas, and whichever of the two runs second does the painting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sat);

        // MAPA
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_sat);
        // onMapReady runs later, so mMap stays null until then and both painters return early.
        mapFragment.getMapAsync(this);


        btnDia1 = (Button) findViewById(R.id.btnDia1SAT);
        // Button 1 starts highlighted to match actualDay 0. The other buttons get no tint until
        // they are clicked.
        btnDia1.setTypeface(null, Typeface.BOLD);
        btnDia1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        btnDia2 = (Button) findViewById(R.id.btnDia2SAT);
        btnDia3 = (Button) findViewById(R.id.btnDia3SAT);

        // BOTON INFO APP
        btnInfo = (ImageButton) findViewById(R.id.btnInfoSAT);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                muestroDialogoAyuda();
            }
        });


        // The client must exist before the request below and before any button that calls it.
        smnsatClient = new SMNSATClient(SATActivity.this, this, MainActivity.getToken());

        //request de todas las alertas activas
        String todaysDate1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today's date, in yyyy-MM-dd form and in the device zone, selects the warnings. The
        // answer arrives through ActualizarTodasAlertasSMN.
        smnsatClient.requestAllWarnings(todaysDate1);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Initializes the ads SDK before the banner view below requests an ad.
        MobileAds.initialize(this);


        adContainerView = findViewById(R.id.adView_container_sat);
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id_sistema_alertas));
        adContainerView.addView(adView);
        loadBanner();

        // When the "haySponsor" preference is true, the banner view is hidden after it has already
        // been created and asked to load.
        if (prefs.getBoolean("haySponsor", false)) {
            adView.setVisibility(View.GONE);
        }


        //inicializo los fabmenu

        fabMenu = (FloatingActionMenu) findViewById(R.id.menu_fab_sat);
        fabMenu.setIconAnimated(false);
        fabHeat = (FloatingActionMenu) findViewById(R.id.fab_heat_SAT);
        fabHeat.setIconAnimated(false);

        // Cold and heat options. The layer constant passed in decides which list fabOpcionTemp
        // fetches or reuses.
        fabHeat.addMenuButton(fabOpcionTemp("Temperaturas extremas: Frío", SAT_COLD, R.drawable.sat_44));
        fabHeat.addMenuButton(fabOpcionTemp("Temperaturas extremas: Calor", SAT_HEAT, R.drawable.sat_43));

        // Opening the temperature menu first returns fabMenu's filter buttons to the normal color
        // and closes that menu, then toggles itself. alertaParaMostrar is left unchanged.
        fabHeat.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //en caso de que haya uno seleccionado pongo el color normal y oculto labels.
                fabMenu.setAllColorNormal(getResources().getColor(R.color.colorPrimary, null));
                fabMenu.close(true);

                if (fabHeat.isOpened()) {
                    fabHeat.close(true);
                } else {
                    fabHeat.open(true);
                }
            }
        });

        // Shown by fabOpcionTemp and set INVISIBLE again when fabMenu leaves heat mode.
        tempExtremasLabel = (TextView) findViewById(R.id.txt_temp_extremas_label);
        tempExtremasFecha = (TextView) findViewById(R.id.txt_temp_extremas_fecha);


        // Five event filters. The other six event ids have rows in the detail grid but no filter
        // button.
        fabMenu.addMenuButton(fabOpcion("Tormenta", SAT_TORMENTA, R.drawable.sat_41));
        fabMenu.addMenuButton(fabOpcion("Lluvia", SAT_LLUVIA, R.drawable.sat_37));
        fabMenu.addMenuButton(fabOpcion("Nieve", SAT_NEVADA, R.drawable.sat_42));
        fabMenu.addMenuButton(fabOpcion("Viento", SAT_VIENTO, R.drawable.sat_39));
        fabMenu.addMenuButton(fabOpcion("Zonda", SAT_VIENTO_ZONDA, R.drawable.sat_47));

        // Leaves heat mode if it is active, then closes fabHeat and toggles this menu. Leaving
        // heat mode restores the day buttons, selects day 0, clears the event filter and paints
        // all warnings again. If no warnings list has arrived yet, it re-sends the all-warnings
        // request instead.
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mostrandoHeating) {
                    mostrandoHeating = false;
                    //tengo que resetear los warnings normales
                    tempExtremasLabel.setVisibility(View.INVISIBLE);
                    tempExtremasFecha.setVisibility(View.INVISIBLE);
                    btnDia1.setVisibility(View.VISIBLE);
                    btnDia2.setVisibility(View.VISIBLE);
                    btnDia3.setVisibility(View.VISIBLE);
                    actualDay = 0;
                    btnDia1.setTypeface(null, Typeface.BOLD);
                    btnDia2.setTypeface(null, Typeface.NORMAL);
                    btnDia3.setTypeface(null, Typeface.NORMAL);
                    btnDia1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    btnDia2.setBackgroundTintList(null);
                    btnDia3.setBackgroundTintList(null);
                    // This repaint still uses the old filter. The filter is cleared on the next
                    // line, and when areas exists day 0 is painted again below without it, so the
                    // final map has no filter. When areas is null, the repaint only clears the
                    // heat polygons.
                    cargoColoresAlertasDia(actualDay);
                    alertaParaMostrar = null;
                    fabHeat.setAllColorNormal(getResources().getColor(R.color.colorPrimary, null));
                    fabHeat.close(true);

                    //cargo las alertas generales cuando vuelvo
                    String todaysDate1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // areas is still null when no answer has arrived yet. Sending the request
                    // again lets ActualizarTodasAlertasSMN paint when the answer comes.
                    if (areas == null) {
                        //si aun no cargó que lo vuelva a pedir
                        smnsatClient.requestAllWarnings(todaysDate1);
                    } else {
                        cargoColoresAlertasDia(0);
                    }

                }
                // Called outside the heat branch as well, so the temperature menu is closed
                // whenever this menu toggles.
                fabHeat.close(true);

                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                } else {
                    fabMenu.open(true);
                }
            }
        });


    }

    /**
     * Builds one filter button for event id capa. Clicking an unselected filter selects and tints
     * it, and clicking the selected one clears it. Clicking a different filter resets every tint
     * in fabMenu before tinting the new one. Each click repaints the current day.
     */
    private FloatingActionButton fabOpcion(String labelText, final int capa, int icono) {

        final FloatingActionButton fab = new FloatingActionButton(this);
        fab.setLabelText(labelText);
        fab.setColorNormal(getResources().getColor(R.color.colorPrimary));
        fab.setColorPressed(getResources().getColor(R.color.colorPrimaryDark));
        fab.setButtonSize(FloatingActionButton.SIZE_MINI);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), icono);
        // The icon is decoded at full size, scaled to 60x60 pixels and tinted white; fabOpcionTemp
        // does the same.
        Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bm, 60, 60, true));
        d.setTint(getResources().getColor(R.color.white));
        fab.setImageDrawable(d);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The else-if branch below is reached only when alertaParaMostrar is non-null, so
                // unboxing it for the comparison does not throw.
                if (alertaParaMostrar == null) {
                    alertaParaMostrar = capa;
                    fab.setColorNormal(getResources().getColor(R.color.colorAccent));
                } else if (capa == alertaParaMostrar) {
                    //desactivo
                    fab.setColorNormal(getResources().getColor(R.color.colorPrimary));
                    alertaParaMostrar = null;
                } else {
                    //cambio fab pinchado
                    fabMenu.setAllColorNormal(getResources().getColor(R.color.colorPrimary));
                    fab.setColorNormal(getResources().getColor(R.color.colorAccent));
                    alertaParaMostrar = capa;
                }
                // The repaint reads the new alertaParaMostrar. Selecting Lluvia, for example,
                // turns areas whose Lluvia level is 4 naranja and every area without a Lluvia
                // event verde.
                cargoColoresAlertasDia(actualDay);
            }
        });

        return fab;
    }

    /**
     * Builds a cold or heat layer button. A click picks the layer and paints the stored list, or
     * requests it if none is stored; the answer then paints through ActualizarHeatsSMN or
     * ActualizarColdSMN. The click also sets the label, tints only this button, enters heat mode
     * and swaps the day buttons for the temperature label and date.
     */
    private FloatingActionButton fabOpcionTemp(String labelText, final int capa, int icono) {

        final FloatingActionButton fab = new FloatingActionButton(this);
        fab.setLabelText(labelText);
        fab.setColorNormal(getResources().getColor(R.color.colorPrimary));
        fab.setColorPressed(getResources().getColor(R.color.colorPrimaryDark));
        fab.setButtonSize(FloatingActionButton.SIZE_MINI);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), icono);
        Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bm, 60, 60, true));
        d.setTint(getResources().getColor(R.color.white));
        fab.setImageDrawable(d);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (capa == SAT_HEAT) {
                    capaTemperatura = SAT_HEAT;
                    // The first pick of each layer sends a request, and later picks reuse the
                    // stored list without one.
                    if (areasHeat == null) {
                        smnsatClient.requestHeatWarnings();
                    } else {
                        cargoColoresHeat(areasHeat);
                    }
                    tempExtremasLabel.setText("Temperaturas Extremas: Calor");
                } else {
                    capaTemperatura = SAT_COLD;
                    if (areasCold == null) {
                        smnsatClient.requestColdWarnings();
                    } else {
                        cargoColoresHeat(areasCold);
                    }
                    tempExtremasLabel.setText("Temperaturas Extremas: Frío");
                }
                //en caso de que haya uno seleccionado pongo el color normal
                fabHeat.setAllColorNormal(getResources().getColor(R.color.colorPrimary));

                // Only the clicked temperature button keeps the accent color, because all of them
                // were reset on the line above.
                fab.setColorNormal(getResources().getColor(R.color.colorAccent));

                // The day buttons become INVISIBLE rather than GONE, so the layout keeps their
                // space.
                mostrandoHeating = true;
                tempExtremasLabel.setVisibility(View.VISIBLE);
                tempExtremasFecha.setVisibility(View.VISIBLE);
                btnDia1.setVisibility(View.INVISIBLE);
                btnDia2.setVisibility(View.INVISIBLE);
                btnDia3.setVisibility(View.INVISIBLE);
            }
        });

        return fab;
    }


    /**
     * Shows the static color-legend layout in a dialog with no title.
     */
    private void muestroDialogoAyuda() {

        //MOSTRAR VENTANA DE AYUDA COLORES
        final Dialog window = new Dialog(SATActivity.this);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.sat_info_window);
        window.show();
        // Makes the dialog fill the screen width while its height wraps the content.
        window.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }

    /**
     * Opens a new detail dialog and points every detail field at its views, so the callbacks that
     * arrive later (ActualizarInfoLocalidad and ActualizarAlertasSMN) write into this dialog. It
     * must run before the requests that fill it, which the info-window click ensures.
     */
    private void muestroDialogoInfoLoc() {
        //MOSTRAR VENTANA DETALLE WARNINGS SAT
        final Dialog window = new Dialog(SATActivity.this);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.sat_detail_window);

        // findViewById is called on the dialog, so these fields now refer to the dialog's views,
        // not to the activity layout.
        txtNombreLocalidad = (TextView) window.findViewById(R.id.txt_nombre_loc_sat);
        txtDescLocalidad = (TextView) window.findViewById(R.id.txt_update_sat);
        txtAlertasDesc = (TextView) window.findViewById(R.id.txt_desc_alertas);
        txtDia1 = (TextView) window.findViewById(R.id.txt_dia_0_sat);
        txtDia2 = (TextView) window.findViewById(R.id.txt_dia_1_sat);
        txtDia3 = (TextView) window.findViewById(R.id.txt_dia_2_sat);
        imgSatTormenta = (ImageView) window.findViewById(R.id.img_sat_tormenta);
        imgSatLluvia = (ImageView) window.findViewById(R.id.img_sat_lluvia);
        imgSatNevada = (ImageView) window.findViewById(R.id.img_sat_nevada);
        imgSatViento = (ImageView) window.findViewById(R.id.img_sat_viento);
        imgSatZonda = (ImageView) window.findViewById(R.id.img_sat_zonda);
        imgSatTempAltas = (ImageView) window.findViewById(R.id.img_sat_temp_altas);
        imgSatTempBajas = (ImageView) window.findViewById(R.id.img_sat_temp_bajas);
        imgSatNieblas = (ImageView) window.findViewById(R.id.img_sat_nieblas);
        imgSatPolvo = (ImageView) window.findViewById(R.id.img_sat_polvo);
        imgSatHumo = (ImageView) window.findViewById(R.id.img_sat_humo);
        imgSatCenizas = (ImageView) window.findViewById(R.id.img_sat_cenizas);

        laySatTormenta = (LinearLayout) window.findViewById(R.id.lay_sat_tormenta);
        laySatLluvia = (LinearLayout) window.findViewById(R.id.lay_sat_lluvia);
        laySatNevada = (LinearLayout) window.findViewById(R.id.lay_sat_nevada);
        laySatViento = (LinearLayout) window.findViewById(R.id.lay_sat_viento);
        laySatZonda = (LinearLayout) window.findViewById(R.id.lay_sat_zonda);
        laySatTempAltas = (LinearLayout) window.findViewById(R.id.lay_sat_temp_altas);
        laySatTempBajas = (LinearLayout) window.findViewById(R.id.lay_sat_temp_bajas);
        laySatNieblas = (LinearLayout) window.findViewById(R.id.lay_sat_nieblas);
        laySatPolvo= (LinearLayout) window.findViewById(R.id.lay_sat_polvo);
        laySatHumo = (LinearLayout) window.findViewById(R.id.lay_sat_humo);
        laySatCenizas = (LinearLayout) window.findViewById(R.id.lay_sat_cenizas);

        sat41dia0porcion0 = (TextView) window.findViewById(R.id.sat41_dia0_porcion0);
        sat41dia0porcion1 = (TextView) window.findViewById(R.id.sat41_dia0_porcion1);
        sat41dia0porcion2 = (TextView) window.findViewById(R.id.sat41_dia0_porcion2);
        sat41dia0porcion3 = (TextView) window.findViewById(R.id.sat41_dia0_porcion3);
        sat41dia1porcion0 = (TextView) window.findViewById(R.id.sat41_dia1_porcion0);
        sat41dia1porcion1 = (TextView) window.findViewById(R.id.sat41_dia1_porcion1);
        sat41dia1porcion2 = (TextView) window.findViewById(R.id.sat41_dia1_porcion2);
        sat41dia1porcion3 = (TextView) window.findViewById(R.id.sat41_dia1_porcion3);
        sat41dia2porcion0 = (TextView) window.findViewById(R.id.sat41_dia2_porcion0);
        sat41dia2porcion1 = (TextView) window.findViewById(R.id.sat41_dia2_porcion1);
        sat41dia2porcion2 = (TextView) window.findViewById(R.id.sat41_dia2_porcion2);
        sat41dia2porcion3 = (TextView) window.findViewById(R.id.sat41_dia2_porcion3);

        sat37dia0porcion0 = (TextView) window.findViewById(R.id.sat37_dia0_porcion0);
        sat37dia0porcion1 = (TextView) window.findViewById(R.id.sat37_dia0_porcion1);
        sat37dia0porcion2 = (TextView) window.findViewById(R.id.sat37_dia0_porcion2);
        sat37dia0porcion3 = (TextView) window.findViewById(R.id.sat37_dia0_porcion3);
        sat37dia1porcion0 = (TextView) window.findViewById(R.id.sat37_dia1_porcion0);
        sat37dia1porcion1 = (TextView) window.findViewById(R.id.sat37_dia1_porcion1);
        sat37dia1porcion2 = (TextView) window.findViewById(R.id.sat37_dia1_porcion2);
        sat37dia1porcion3 = (TextView) window.findViewById(R.id.sat37_dia1_porcion3);
        sat37dia2porcion0 = (TextView) window.findViewById(R.id.sat37_dia2_porcion0);
        sat37dia2porcion1 = (TextView) window.findViewById(R.id.sat37_dia2_porcion1);
        sat37dia2porcion2 = (TextView) window.findViewById(R.id.sat37_dia2_porcion2);
        sat37dia2porcion3 = (TextView) window.findViewById(R.id.sat37_dia2_porcion3);

        sat42dia0porcion0 = (TextView) window.findViewById(R.id.sat42_dia0_porcion0);
        sat42dia0porcion1 = (TextView) window.findViewById(R.id.sat42_dia0_porcion1);
        sat42dia0porcion2 = (TextView) window.findViewById(R.id.sat42_dia0_porcion2);
        sat42dia0porcion3 = (TextView) window.findViewById(R.id.sat42_dia0_porcion3);
        sat42dia1porcion0 = (TextView) window.findViewById(R.id.sat42_dia1_porcion0);
        sat42dia1porcion1 = (TextView) window.findViewById(R.id.sat42_dia1_porcion1);
        sat42dia1porcion2 = (TextView) window.findViewById(R.id.sat42_dia1_porcion2);
        sat42dia1porcion3 = (TextView) window.findViewById(R.id.sat42_dia1_porcion3);
        sat42dia2porcion0 = (TextView) window.findViewById(R.id.sat42_dia2_porcion0);
        sat42dia2porcion1 = (TextView) window.findViewById(R.id.sat42_dia2_porcion1);
        sat42dia2porcion2 = (TextView) window.findViewById(R.id.sat42_dia2_porcion2);
        sat42dia2porcion3 = (TextView) window.findViewById(R.id.sat42_dia2_porcion3);

        sat39dia0porcion0 = (TextView) window.findViewById(R.id.sat39_dia0_porcion0);
        sat39dia0porcion1 = (TextView) window.findViewById(R.id.sat39_dia0_porcion1);
        sat39dia0porcion2 = (TextView) window.findViewById(R.id.sat39_dia0_porcion2);
        sat39dia0porcion3 = (TextView) window.findViewById(R.id.sat39_dia0_porcion3);
        sat39dia1porcion0 = (TextView) window.findViewById(R.id.sat39_dia1_porcion0);
        sat39dia1porcion1 = (TextView) window.findViewById(R.id.sat39_dia1_porcion1);
        sat39dia1porcion2 = (TextView) window.findViewById(R.id.sat39_dia1_porcion2);
        sat39dia1porcion3 = (TextView) window.findViewById(R.id.sat39_dia1_porcion3);
        sat39dia2porcion0 = (TextView) window.findViewById(R.id.sat39_dia2_porcion0);
        sat39dia2porcion1 = (TextView) window.findViewById(R.id.sat39_dia2_porcion1);
        sat39dia2porcion2 = (TextView) window.findViewById(R.id.sat39_dia2_porcion2);
        sat39dia2porcion3 = (TextView) window.findViewById(R.id.sat39_dia2_porcion3);

        sat47dia0porcion0 = (TextView) window.findViewById(R.id.sat47_dia0_porcion0);
        sat47dia0porcion1 = (TextView) window.findViewById(R.id.sat47_dia0_porcion1);
        sat47dia0porcion2 = (TextView) window.findViewById(R.id.sat47_dia0_porcion2);
        sat47dia0porcion3 = (TextView) window.findViewById(R.id.sat47_dia0_porcion3);
        sat47dia1porcion0 = (TextView) window.findViewById(R.id.sat47_dia1_porcion0);
        sat47dia1porcion1 = (TextView) window.findViewById(R.id.sat47_dia1_porcion1);
        sat47dia1porcion2 = (TextView) window.findViewById(R.id.sat47_dia1_porcion2);
        sat47dia1porcion3 = (TextView) window.findViewById(R.id.sat47_dia1_porcion3);
        sat47dia2porcion0 = (TextView) window.findViewById(R.id.sat47_dia2_porcion0);
        sat47dia2porcion1 = (TextView) window.findViewById(R.id.sat47_dia2_porcion1);
        sat47dia2porcion2 = (TextView) window.findViewById(R.id.sat47_dia2_porcion2);
        sat47dia2porcion3 = (TextView) window.findViewById(R.id.sat47_dia2_porcion3);

        sat43dia0porcion0 = (TextView) window.findViewById(R.id.sat43_dia0_porcion0);
        sat43dia0porcion1 = (TextView) window.findViewById(R.id.sat43_dia0_porcion1);
        sat43dia0porcion2 = (TextView) window.findViewById(R.id.sat43_dia0_porcion2);
        sat43dia0porcion3 = (TextView) window.findViewById(R.id.sat43_dia0_porcion3);
        sat43dia1porcion0 = (TextView) window.findViewById(R.id.sat43_dia1_porcion0);
        sat43dia1porcion1 = (TextView) window.findViewById(R.id.sat43_dia1_porcion1);
        sat43dia1porcion2 = (TextView) window.findViewById(R.id.sat43_dia1_porcion2);
        sat43dia1porcion3 = (TextView) window.findViewById(R.id.sat43_dia1_porcion3);
        sat43dia2porcion0 = (TextView) window.findViewById(R.id.sat43_dia2_porcion0);
        sat43dia2porcion1 = (TextView) window.findViewById(R.id.sat43_dia2_porcion1);
        sat43dia2porcion2 = (TextView) window.findViewById(R.id.sat43_dia2_porcion2);
        sat43dia2porcion3 = (TextView) window.findViewById(R.id.sat43_dia2_porcion3);

        sat44dia0porcion0 = (TextView) window.findViewById(R.id.sat44_dia0_porcion0);
        sat44dia0porcion1 = (TextView) window.findViewById(R.id.sat44_dia0_porcion1);
        sat44dia0porcion2 = (TextView) window.findViewById(R.id.sat44_dia0_porcion2);
        sat44dia0porcion3 = (TextView) window.findViewById(R.id.sat44_dia0_porcion3);
        sat44dia1porcion0 = (TextView) window.findViewById(R.id.sat44_dia1_porcion0);
        sat44dia1porcion1 = (TextView) window.findViewById(R.id.sat44_dia1_porcion1);
        sat44dia1porcion2 = (TextView) window.findViewById(R.id.sat44_dia1_porcion2);
        sat44dia1porcion3 = (TextView) window.findViewById(R.id.sat44_dia1_porcion3);
        sat44dia2porcion0 = (TextView) window.findViewById(R.id.sat44_dia2_porcion0);
        sat44dia2porcion1 = (TextView) window.findViewById(R.id.sat44_dia2_porcion1);
        sat44dia2porcion2 = (TextView) window.findViewById(R.id.sat44_dia2_porcion2);
        sat44dia2porcion3 = (TextView) window.findViewById(R.id.sat44_dia2_porcion3);

        sat40dia0porcion0 = (TextView) window.findViewById(R.id.sat40_dia0_porcion0);
        sat40dia0porcion1 = (TextView) window.findViewById(R.id.sat40_dia0_porcion1);
        sat40dia0porcion2 = (TextView) window.findViewById(R.id.sat40_dia0_porcion2);
        sat40dia0porcion3 = (TextView) window.findViewById(R.id.sat40_dia0_porcion3);
        sat40dia1porcion0 = (TextView) window.findViewById(R.id.sat40_dia1_porcion0);
        sat40dia1porcion1 = (TextView) window.findViewById(R.id.sat40_dia1_porcion1);
        sat40dia1porcion2 = (TextView) window.findViewById(R.id.sat40_dia1_porcion2);
        sat40dia1porcion3 = (TextView) window.findViewById(R.id.sat40_dia1_porcion3);
        sat40dia2porcion0 = (TextView) window.findViewById(R.id.sat40_dia2_porcion0);
        sat40dia2porcion1 = (TextView) window.findViewById(R.id.sat40_dia2_porcion1);
        sat40dia2porcion2 = (TextView) window.findViewById(R.id.sat40_dia2_porcion2);
        sat40dia2porcion3 = (TextView) window.findViewById(R.id.sat40_dia2_porcion3);

        sat46dia0porcion0 = (TextView) window.findViewById(R.id.sat46_dia0_porcion0);
        sat46dia0porcion1 = (TextView) window.findViewById(R.id.sat46_dia0_porcion1);
        sat46dia0porcion2 = (TextView) window.findViewById(R.id.sat46_dia0_porcion2);
        sat46dia0porcion3 = (TextView) window.findViewById(R.id.sat46_dia0_porcion3);
        sat46dia1porcion0 = (TextView) window.findViewById(R.id.sat46_dia1_porcion0);
        sat46dia1porcion1 = (TextView) window.findViewById(R.id.sat46_dia1_porcion1);
        sat46dia1porcion2 = (TextView) window.findViewById(R.id.sat46_dia1_porcion2);
        sat46dia1porcion3 = (TextView) window.findViewById(R.id.sat46_dia1_porcion3);
        sat46dia2porcion0 = (TextView) window.findViewById(R.id.sat46_dia2_porcion0);
        sat46dia2porcion1 = (TextView) window.findViewById(R.id.sat46_dia2_porcion1);
        sat46dia2porcion2 = (TextView) window.findViewById(R.id.sat46_dia2_porcion2);
        sat46dia2porcion3 = (TextView) window.findViewById(R.id.sat46_dia2_porcion3);

        sat54dia0porcion0 = (TextView) window.findViewById(R.id.sat54_dia0_porcion0);
        sat54dia0porcion1 = (TextView) window.findViewById(R.id.sat54_dia0_porcion1);
        sat54dia0porcion2 = (TextView) window.findViewById(R.id.sat54_dia0_porcion2);
        sat54dia0porcion3 = (TextView) window.findViewById(R.id.sat54_dia0_porcion3);
        sat54dia1porcion0 = (TextView) window.findViewById(R.id.sat54_dia1_porcion0);
        sat54dia1porcion1 = (TextView) window.findViewById(R.id.sat54_dia1_porcion1);
        sat54dia1porcion2 = (TextView) window.findViewById(R.id.sat54_dia1_porcion2);
        sat54dia1porcion3 = (TextView) window.findViewById(R.id.sat54_dia1_porcion3);
        sat54dia2porcion0 = (TextView) window.findViewById(R.id.sat54_dia2_porcion0);
        sat54dia2porcion1 = (TextView) window.findViewById(R.id.sat54_dia2_porcion1);
        sat54dia2porcion2 = (TextView) window.findViewById(R.id.sat54_dia2_porcion2);
        sat54dia2porcion3 = (TextView) window.findViewById(R.id.sat54_dia2_porcion3);

        sat45dia0porcion0 = (TextView) window.findViewById(R.id.sat45_dia0_porcion0);
        sat45dia0porcion1 = (TextView) window.findViewById(R.id.sat45_dia0_porcion1);
        sat45dia0porcion2 = (TextView) window.findViewById(R.id.sat45_dia0_porcion2);
        sat45dia0porcion3 = (TextView) window.findViewById(R.id.sat45_dia0_porcion3);
        sat45dia1porcion0 = (TextView) window.findViewById(R.id.sat45_dia1_porcion0);
        sat45dia1porcion1 = (TextView) window.findViewById(R.id.sat45_dia1_porcion1);
        sat45dia1porcion2 = (TextView) window.findViewById(R.id.sat45_dia1_porcion2);
        sat45dia1porcion3 = (TextView) window.findViewById(R.id.sat45_dia1_porcion3);
        sat45dia2porcion0 = (TextView) window.findViewById(R.id.sat45_dia2_porcion0);
        sat45dia2porcion1 = (TextView) window.findViewById(R.id.sat45_dia2_porcion1);
        sat45dia2porcion2 = (TextView) window.findViewById(R.id.sat45_dia2_porcion2);
        sat45dia2porcion3 = (TextView) window.findViewById(R.id.sat45_dia2_porcion3);


        // Shown before any data arrives; the views keep the layout's defaults until the callbacks
        // fill them.
        window.show();
        window.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }


    /**
     * Gets a position only while a network is up. The most accurate last-known fix goes straight
     * to the client. Without one, it either warns that GPS is off or starts GPS updates.
     */
    private void obtenerDatosGPS() {

        if (isOnline()) {
            locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            Location location = getLastKnownLocation();
            if (location != null) {
                // smnsatClient.init receives latitude and longitude. actualLoc keeps the fix for
                // the location marker that onMapReady draws.
                smnsatClient.init(location.getLatitude(), location.getLongitude());

                //guardo es la global
                actualLoc = location;

            } else {
                // With no last-known fix and GPS disabled, the user only gets a toast, and no
                // other provider is tried.
                if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Toast.makeText(getBaseContext(), "El GPS esta deshabilitado!!!", Toast.LENGTH_LONG).show();

                } else {
                    comenzarLocalizacion();
                }

            }
        } else {
            Toast.makeText(getBaseContext(), "No dispone de una conexión a internet", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the last fix with the smallest accuracy radius among the enabled providers, or null
     * when none has a fix. A SecurityException, which is thrown when location permission is
     * missing, counts as no fix for that provider.
     */
    private Location getLastKnownLocation() {
        locManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = null;
            try {
                l = locManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                ;
            }
            if (l == null) {
                continue;
            }
            // Example: a network fix with 1500 m accuracy and a GPS fix with 20 m accuracy. Since
            // 20 < 1500, the GPS fix wins.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                // me quedo con la ubicacion mas precisa
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Returns true for an active network that is connected or connecting, and false when there is
     * no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Registers a GPS listener that sends each new fix to the client and stores it. Updates are
     * requested with a minimum interval of 1,800,000 ms (30 minutes) and no minimum distance.
     * Without permission, the SecurityException is swallowed and no updates arrive.
     */
    private void comenzarLocalizacion() {
        locListener = new LocationListener() {

            public void onLocationChanged(final Location location) {
                smnsatClient.init(location.getLatitude(), location.getLongitude());

                //guardo es la global
                actualLoc = location;


            }

            public void onProviderDisabled(String provider) {

            }


            public void onProviderEnabled(String provider) {

            }


            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

        };
        try {
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1800000, 0, locListener);
        } catch (SecurityException e) {
        }

    }


    /**
     * Parses the bundled outline asset into zonas1 and installs the polygon and info-window click
     * listeners. Each element has properties.gid and geometry.coordinates, which are read as a
     * list of polygons, each a list of rings, each a list of [lon, lat] points. The listeners are
     * set even when parsing stops at a JSONException, and the outlines stored before that point
     * are kept.
     */
    private void procesarZonasJSON() {
        double lat;
        double lon;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(loadJSONFromAsset());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                JSONObject prop = obj.getJSONObject("properties");

                // get the Geometry section
                JSONObject geom = obj.getJSONObject("geometry");

                // get the coordinates section
                JSONArray coordArray = geom.getJSONArray("coordinates");
                // contPolygon and contSubLevel are the 1-based positions of the current polygon
                // and ring, and they decide where each ring is stored below.
                int contPolygon = 0;
                for (int j = 0; j < coordArray.length(); j++) {
                    contPolygon++;

                    JSONArray sub = coordArray.getJSONArray(j);
                    int contSubLevel = 0;
                    for (int k = 0; k < sub.length(); k++) {
                        contSubLevel++;
                        Log.d("Coord", prop.getString("gid") + sub.getJSONArray(k));
                        JSONArray arrayLatLng = sub.getJSONArray(k);

                        ArrayList<LatLng> lista = new ArrayList<>();
                        for (int i1 = 0; i1 < arrayLatLng.length(); i1++) {
                            JSONArray p = arrayLatLng.getJSONArray(i1);
                            // Points are stored longitude first, so index 1 is the latitude and
                            // index 0 the longitude: [-64.0, -39.0] becomes LatLng(-39.0, -64.0).
                            lat = Double.parseDouble(p.getString(1));
                            lon = Double.parseDouble(p.getString(0));

                            lista.add(new LatLng(lat, lon));
                        }

                        // Every ring of the second polygon is stored under "<gid>_2", each
                        // replacing the one before, so the last ring is the outline kept.
                        if (contPolygon == 2) {
                            zonas1.put(prop.getString("gid") + "_2",
                                    new PolygonOptions().clickable(true).strokeWidth(1).strokeColor(getResources().getColor(R.color.negro_medio_transparente))
                                            .add(lista.toArray(new LatLng[lista.size()])));
                        } else {
                            // For the first polygon and any polygon after the second, ring 2
                            // becomes a hole for gid "779" and is dropped for every other gid.
                            // Ring 1 and rings 3 onward replace the "<gid>" entry, so the last
                            // such ring is the one kept.
                            if (contSubLevel == 2) {
                                //de forma harcodeada incluyo el cuadrado que tiene esa area
                                if (prop.getString("gid").equals("779")) {
                                    // The hole is added to the entry stored from ring 1 of the
                                    // same gid, so that entry must already exist when ring 2 is
                                    // read.
                                    zonas1.get("779").addHole(Arrays.asList(lista.toArray(new LatLng[lista.size()])));
                                }
                            } else {
                                zonas1.put(prop.getString("gid"),
                                        new PolygonOptions().clickable(true).strokeWidth(1).strokeColor(getResources().getColor(R.color.negro_medio_transparente))
                                                .add(lista.toArray(new LatLng[lista.size()])));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("TAG", "procesarZonasJSON: ");
        }

        // The polygon tag holds the area id. The handler looks that id up in the list for the
        // current mode and places a marker at the polygon's bounding-box center to carry the info
        // window. These markers stay on the map until the next repaint clears it.
        mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon poly) {
                // In heat mode, the area text depends on capaTemperatura. With neither layer
                // chosen, msg keeps "N/D", which contains no '|' and so opens nothing.
                if (mostrandoHeating) {


                    String msg = "N/D";
                    switch (capaTemperatura) {
                        case SAT_COLD:
                            msg = getInfoArea(areasCold, poly.getTag().toString());
                            break;
                        case SAT_HEAT:
                            msg = getInfoArea(areasHeat, poly.getTag().toString());
                            break;
                    }
                    // Heat and cold texts hold title and snippet split by '|'. For "Nivel rojo:
                    // ...|Muy peligrosas..." the part before the bar is the title and the part
                    // after it is the snippet. An area without that text (the layer's list has
                    // not arrived, or lacks the area) opens no info window.
                    String segments[] = msg.split("\\|");
                    if (segments.length < 2) {
                        return;
                    }
                    // alpha(0) hides the marker icon while its info window shows. The 0.60 and 1.0
                    // anchor values are fractions of the icon's width and height.
                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .alpha(0)
                            .infoWindowAnchor(0.60f, 1.0f)
                            .position(getPolygonCenterPoint(poly.getPoints()))
                            .title(segments[0])
                            .snippet(segments[1]));
                    marker.showInfoWindow();
                    marker.setTag(poly.getTag());
                } else {
                    // Warnings mode: the whole event list becomes the title, and a fixed snippet
                    // invites a tap for the detail dialog.
                    String msg = getInfoArea(areas, poly.getTag().toString());

                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .alpha(0)
                            .infoWindowAnchor(0.60f, 1.0f)
                            .position(getPolygonCenterPoint(poly.getPoints()))
                            .title(msg)
                            .snippet("Click para más info"));
                    marker.showInfoWindow();
                    marker.setTag(poly.getTag());
                    Log.d("TAG", "onPolygonClick: " + msg);

                }

            }
        });

        // In warnings mode, a tap on the info window opens the detail dialog before asking for the
        // area's local info and warnings, so their callbacks find the dialog's views already set.
        // Heat mode ignores the tap.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (!mostrandoHeating) {
                    muestroDialogoInfoLoc();
                    // Both requests take the area id that the click handler copied from the
                    // polygon tag onto the marker.
                    smnsatClient.requestLocalInfo(marker.getTag().toString());
                    smnsatClient.requestLocalWarnings(marker.getTag().toString());
                }
            }
        });
    }

    /**
     * Drops a "Mi ubicación" marker with the place icon. Any later mMap.clear() removes it, and
     * only onMapReady adds it.
     */
    private void agregarMiUbicacionMapa(double lat, double lon) {
        MarkerOptions miUb = new MarkerOptions().position(new LatLng(lat, lon)).title("Mi ubicación");

        miUb.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_black_18dp));

        mMap.addMarker(miUb);

    }

    /**
     * Returns the center of the points' bounding box, not the area's centroid. Points (0,0),
     * (0,10) and (2,10), for example, give latitude 0..2 and longitude 0..10, so the center is
     * (1,5). LatLngBounds.Builder.build() throws on an empty list.
     */
    private LatLng getPolygonCenterPoint(List<LatLng> polygonPointsList) {
        LatLng centerLatLng = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPointsList.size(); i++) {
            builder.include(polygonPointsList.get(i));
        }
        LatLngBounds bounds = builder.build();
        centerLatLng = bounds.getCenter();

        return centerLatLng;
    }

    /**
     * Reads the whole json_zonas_smn.json asset into a UTF-8 string, or returns null when opening
     * or reading fails.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("json_zonas_smn.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            return null;
        }
        return json;

    }


    /**
     * Supplies the contents of every marker info window from one layout inflated once, writing the
     * marker's title and snippet into it each time.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.sat_info_alertas, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = (TextView) myContentsView.findViewById(R.id.txt_sat_iw_titulo);
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = (TextView) myContentsView.findViewById(R.id.txt_sat_iw_snippet);

            tvSnippet.setText(marker.getSnippet());

            return myContentsView;
        }

        /**
         * Returning null keeps the map's default window frame, which wraps the view returned by
         * getInfoContents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }


    }

    /**
     * Requests an ad at the adaptive size from getAdSize, with the standard BANNER size also
     * allowed.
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

    /**
     * Converts the display width from pixels to dp for the anchored adaptive banner. For example,
     * 1080 px at density 2.75 is 392.7, which truncates to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Turns a warning level into the label used in polygon-click text: 1 Sin alerta, 2 Informate,
     * 3 Amarillo, 4 Naranja, 5 Rojo, and an empty string for anything else. textInfoClick calls it
     * only for levels above 1.
     */
    private String convertir(int nivel) {

        switch (nivel) {

            case 1:
                return "Sin alerta";

            case 2:
                return "Informate";

            case 3:
                return "Amarillo";

            case 4:
                return "Naranja";

            case 5:
                return "Rojo";

            default:
                return "";
        }
    }

    /**
     * Gives the heading for each report in the detail dialog. An id without a case yields an empty
     * bold heading.
     */
    private String nombreEvento(int event_id) {

        switch (event_id) {

            case SAT_LLUVIA:
                return "Alerta por lluvia";

            case SAT_NIEBLA:
                return "Advertencia por niebla";

            case SAT_TORMENTA:
                return "Alerta por tormenta";

            case SAT_NEVADA:
                return "Alerta por nevada";

            case SAT_HUMO:
                return "Advertencia por humo";

            case SAT_TEMP_ALTAS:
                return "Advertencia por altas temperaturas";

            case SAT_TEMP_BAJAS:
                return "Advertencia por bajas temperaturas";

            case SAT_CENIZAS:
                return "Advertencia por ceniza volcánica";

            case SAT_POLVO:
                return "Advertencia por polvo";

            case SAT_VIENTO:
                return "Alerta por viento";

            case SAT_VIENTO_ZONDA:
                return "Alerta por viento zonda";

            default:
                return "";
        }
    }

    private void seteoValoresPoligono(Polygon polygon) {

    }
}
