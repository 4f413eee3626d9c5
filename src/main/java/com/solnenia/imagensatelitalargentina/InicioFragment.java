/*
 * Home screen fragment: onCreateView picks one of two layouts from the "menu_vista_grilla"
 * preference, binds the alert and notice cards, and gives each menu card a click that calls a
 * MainActivity navigation method, several of them also logging a Firebase view_item event.
 * onResume fills the forecast RecyclerView from MainActivity.arraydir. When the "alertas"
 * preference is on and a network is up, onResume also sets the two alert cards from MainActivity's
 * download state or starts the download that is missing. The public actualizo and errorAlBuscar
 * methods set the spinner, icon and text of those cards. Every step casts getActivity() to
 * MainActivity, so the fragment works only inside that activity.
 */
package com.solnenia.imagensatelitalargentina;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solnenia.imagensatelitalargentina.modelo.Alerta;
import com.solnenia.imagensatelitalargentina.utilidades.AdaptadorPronosticoInicioRecycler;
import com.solnenia.imagensatelitalargentina.utilidades.DescargoTokenTask;

import java.util.List;

public class InicioFragment extends Fragment {

    /**
     * Root from onCreateView; the view fields below stay null until onCreateView binds them, so
     * onResume and the public card methods must not run before it.
     */
    View view;
    RecyclerView recyclerView;
    ImageView imageViewBanner;
    TextView txtAlertaCortoDesc;
    TextView txtAlertaDesc;

    ImageView imgAlertaCorto;
    ImageView imgAlerta;

    ProgressBar pbBuscandoAlertas;
    ProgressBar pbBuscandoAvisos;

    LinearLayout llNotificarAlertas;

    String urlCortoPlazo = "http://www.smn.gov.ar/feeds/avisocorto_GeoRSS.xml";
    String urlAlertas = "http://www.smn.gov.ar/feeds/alertas.xml";

    List<Alerta> alertas;
    List<Alerta> alertasCorto;
    boolean muestroAlertas;
    /**
     * Read in onCreateView with default "1": "1" inflates fragment_inicio_2 and makes
     * cargoPronoReciclerView use LinearLayout params, while any other value inflates
     * fragment_inicio and uses RelativeLayout params.
     */
    String menuVistaGrilla;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Tappable cards bound in onCreateView; cvAlertas and cvAlertasCorto are also hidden or shown
     * by onResume according to the "alertas" preference.
     */
    CardView cvSat,cvRad,cvAcc,cvMaps,cvWindyty,cvSMN,cvSMNProno,cvAlertas,cvAlertasCorto,cvISACam,cvSAT;

    /**
     * Builds a new forecast adapter over MainActivity.arraydir on every call, so it shows whatever
     * list the activity holds at that moment. A null or empty list leaves the RecyclerView
     * untouched. It reads menuVistaGrilla, so it relies on onCreateView having run.
     */
    public void cargoPronoReciclerView(){
        if (((MainActivity) getActivity()).arraydir != null){//Ya se cargó las predicciones
            if (((MainActivity) getActivity()).arraydir.size() > 0) {
                AdaptadorPronosticoInicioRecycler adaptadorListViewDias = new AdaptadorPronosticoInicioRecycler(((MainActivity) getActivity()).arraydir, getContext());
                recyclerView.setAdapter(adaptadorListViewDias);

                Resources r = getContext().getResources();
                // 4 dp converted to pixels and truncated to int: at a display density of 2.0 this
                // is 8, at 1.5 it is 6.
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4,
                        r.getDisplayMetrics()
                );

                // The params class has to fit the RecyclerView's parent in the layout chosen in
                // onCreateView, because a parent reads its children's params as its own type
                // during layout; that is why this test repeats the same preference check as the
                // layout choice.
                if (menuVistaGrilla.equals("1")){
                    LinearLayout.LayoutParams llCardParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    llCardParam.setMargins(padding,padding,padding,padding);
                    recyclerView.setLayoutParams(llCardParam);
                }else {
                    RelativeLayout.LayoutParams rlCardParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    rlCardParam.setMargins(padding, padding, padding, padding);
                    recyclerView.setLayoutParams(rlCardParam);
                }
            }
        }
    }

    /**
     * Shows the alert count in words: 3 gives "3 alertas", 1 gives "1 alerta", and 0 or any
     * negative number gives "No hay alertas" with the smiling icon tinted white. In every case the
     * spinner is hidden and the icon shown.
     */
    public void actualizoCantidadAlertas(int cantidad){
        pbBuscandoAlertas.setVisibility(View.GONE);
        imgAlerta.setVisibility(View.VISIBLE);
        if (cantidad > 1){
            txtAlertaDesc.setText(cantidad + " alertas");
        }else if (cantidad == 1){
            txtAlertaDesc.setText(cantidad + " alerta");
        }else {
            txtAlertaDesc.setText("No hay alertas");
            imgAlerta.setImageResource(R.drawable.ic_sentiment_very_satisfied_black_48dp);
            imgAlerta.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Tints the alert icon by the highest alert level: 2 violet, 3 yellow, 4 orange, 5 red, each
     * with "Hay alertas"; 99 hides the icon and shows "Error al buscar", which onResume uses when
     * the activity has no level. Levels of 1 or less show "No hay alertas" in green. Any other
     * value above 1, such as 6, shows "Hay alertas" and leaves the previous tint.
     */
    public void actualizoLevelAlertas(int nivelAlerta){
        pbBuscandoAlertas.setVisibility(View.GONE);
        imgAlerta.setVisibility(View.VISIBLE);
        if (nivelAlerta > 1) {
            txtAlertaDesc.setText("Hay alertas");
            switch (nivelAlerta) {
                case 2:
                    imgAlerta.setColorFilter(ContextCompat.getColor(getContext(), R.color.violeta_sat));
                    break;
                case 3:
                    imgAlerta.setColorFilter(ContextCompat.getColor(getContext(), R.color.amarillo_sat));
                    break;
                case 4:
                    imgAlerta.setColorFilter(ContextCompat.getColor(getContext(), R.color.naranja_sat));
                    break;
                case 5:
                    imgAlerta.setColorFilter(ContextCompat.getColor(getContext(), R.color.rojo_sat));
                    break;
                case 99:
                    imgAlerta.setVisibility(View.GONE);
                    txtAlertaDesc.setText("Error al buscar");
                    break;
            }
        } else {
            txtAlertaDesc.setText("No hay alertas");
            imgAlerta.setColorFilter(ContextCompat.getColor(getContext(), R.color.verde_sat));
        }
    }

    /**
     * Hides only the spinner; the alert icon keeps whatever visibility it had.
     */
    public void errorAlBuscarAlertas(){
        pbBuscandoAlertas.setVisibility(View.GONE);
        txtAlertaDesc.setText("Error al buscar");
    }

    /**
     * Same wording rule as actualizoCantidadAlertas, for short-term notices: 2 gives "2 avisos", 1
     * gives "1 aviso", 0 or less gives "No hay avisos" with the white smiling icon.
     */
    public void actualizoCantidadAvisos(int cantidad){
        pbBuscandoAvisos.setVisibility(View.GONE);
        imgAlertaCorto.setVisibility(View.VISIBLE);
        if (cantidad > 1){
            txtAlertaCortoDesc.setText(cantidad + " avisos");
        }else if (cantidad == 1){
            txtAlertaCortoDesc.setText(cantidad + " aviso");
        }else {
            txtAlertaCortoDesc.setText("No hay avisos");
            imgAlertaCorto.setImageResource(R.drawable.ic_sentiment_very_satisfied_black_48dp);
            imgAlertaCorto.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    public void errorAlBuscarAvisos(){
        pbBuscandoAvisos.setVisibility(View.GONE);
        txtAlertaCortoDesc.setText("Error al buscar");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Default "1" when the preference was never saved.
        menuVistaGrilla = sharedPref.getString("menu_vista_grilla", "1");

        if (menuVistaGrilla.equals("1")){
            view = inflater.inflate(R.layout.fragment_inicio_2, container, false);
        }else {
            view = inflater.inflate(R.layout.fragment_inicio, container, false);
        }

        ((MainActivity) getActivity()).fab.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_prono_dias);

        txtAlertaCortoDesc = (TextView) view.findViewById(R.id.txtCardAlertaCortoDesc);
        txtAlertaDesc = (TextView) view.findViewById(R.id.txtCardAlertaDesc);

        imgAlertaCorto = (ImageView) view.findViewById(R.id.imgCardAlertaCorto);
        imgAlerta = (ImageView) view.findViewById(R.id.imgCardAlerta);

        pbBuscandoAvisos = (ProgressBar) view.findViewById(R.id.pbBuscandoAvisos);
        pbBuscandoAlertas = (ProgressBar) view.findViewById(R.id.pbBuscandoAlertas);


        // Notificacion para alertas con permisos de ubicación
        llNotificarAlertas = (LinearLayout) view.findViewById(R.id.llBackgroundLocation);
        // Opens InfoNotificaciones; the row is made visible only by onResume, so this click can
        // happen only while the row is shown.
        llNotificarAlertas.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), InfoNotificaciones.class);
                startActivity(i);
            }
        });

        Log.d("FRAGMENT", "onCreateView: ");

        // Must be set before any card tap, because datosAnalyticsFirebase uses it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        cvAlertas = (CardView) view.findViewById(R.id.cvAlerta);
        cvAlertas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps do nothing until MainActivity reports that the alert search has finished.
                // onResume clears this listener when offline, and no code here sets it again, so
                // the card stays inert until the view is created anew.
                if (((MainActivity)getActivity()).finalizoBusquedaNuevasAlertas){
                    ((MainActivity) getActivity()).largoActividadSAT();
                }
            }
        });

        cvAlertasCorto = (CardView) view.findViewById(R.id.cvAlertaCorto);
        cvAlertasCorto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same guard, using the notice flag; unlike the alert card, this listener is not
                // cleared by onResume when offline.
                if (((MainActivity)getActivity()).finalizoBusquedaAvisos){
                    ((MainActivity) getActivity()).muestroAlertasFragment();
                    datosAnalyticsFirebase("AVISO", "Avisos", "Alerta");
                }
            }
        });

        cvSat = (CardView) view.findViewById(R.id.cvMenuSat);
        cvSat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity) getActivity()).muestroSatelitesFragment();
            }
        });

        cvRad = (CardView) view.findViewById(R.id.cvMenuRad);
        cvRad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               ((MainActivity) getActivity()).muestroRadaresFragment();
            }
        });

        cvSMNProno = (CardView) view.findViewById(R.id.cvMenuSMNProno);
        // This card and the Accuweather card below call the same MainActivity method, with true
        // here and false there.
        cvSMNProno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).muestroAccuweatherFragment(true);
                datosAnalyticsFirebase("SMN", "Pronostico", "Pronostico");
            }
        });

        cvMaps = (CardView) view.findViewById(R.id.cvMenuMaps);
        cvMaps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).largoActividadMaps();
                datosAnalyticsFirebase("MAPS", "Maps", "Maps");
            }
        });

        cvSAT = (CardView) view.findViewById(R.id.cvMenuSAT);
        cvSAT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).largoActividadSAT();
                datosAnalyticsFirebase("ALERTAS", "SAT", "SAT");
            }
        });

        cvAcc = (CardView) view.findViewById(R.id.cvMenuAccu);
        cvAcc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).muestroAccuweatherFragment(false);
                datosAnalyticsFirebase("ACCU", "Accuweather", "Accuweather");
            }
        });

        cvWindyty = (CardView) view.findViewById(R.id.cvMenuWindyty);
        cvWindyty.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).largoActividadWindyty();
                datosAnalyticsFirebase("WINDYTY", "Windyty", "Windyty");
            }
        });

        cvSMN = (CardView) view.findViewById(R.id.cvMenuSMN);
        cvSMN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((MainActivity)getActivity()).muestroSMNFragment();
            }
        });

        cvISACam = (CardView) view.findViewById(R.id.cvMenuISACam);
        cvISACam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the camera only when camera, location and write permissions are all
                // granted; otherwise it asks for those three plus READ_PHONE_STATE.
                if (((MainActivity) getActivity()).checkCamaraPermission() &&
                        ((MainActivity) getActivity()).checkLocationPermission() &&
                        ((MainActivity) getActivity()).checkWritePermission()) {
                        ((MainActivity) getActivity()).largoActividadCamara();
                        datosAnalyticsFirebase("ISACAM", "Cámara ISA", "Camara");
                } else {
                    // Requested through the activity, so the answer for request code 2 reaches the
                    // activity's onRequestPermissionsResult rather than this fragment, and the
                    // camera is not opened from here.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE},
                            2);
                }
            }
        });

        return view;
    }

    private void muestroBannerSponsor(ImageView imageView, Boolean mostrarAcciones){
        // Si se muestra el banner se oculta el menu de acciones
        view.findViewById(R.id.viewSat).setVisibility(View.GONE);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.BELOW, R.id.cvMenuISACam);

        imageView.setLayoutParams(lparams);

        imageViewBanner.setAdjustViewBounds(true);

        if (mostrarAcciones){
            ((LinearLayout) view.findViewById(R.id.fragment_inicio_layout)).addView(imageView);
        }else {
            ((RelativeLayout) view.findViewById(R.id.fragment_inicio_layout)).addView(imageView);
        }

    }

    /**
     * Logs a VIEW_ITEM event with the three values as item id, name and category; the Maps card,
     * for example, logs "MAPS", "Maps", "Maps".
     */
    private void datosAnalyticsFirebase(String ID, String Name, String CategoriaItem){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, ID);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, CategoriaItem);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FRAGMENT", "onResume: ");

        // Cargo el adaptador del recycler view con los pronosticos
        this.cargoPronoReciclerView();

        // Actualizar los datos de las alertas
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Default true: the alert cards show unless the user turned "alertas" off, in which case
        // both are hidden and nothing is fetched.
        muestroAlertas = sharedPref.getBoolean("alertas", true);
        if (!muestroAlertas){
            cvAlertasCorto.setVisibility(View.GONE);
            cvAlertas.setVisibility(View.GONE);
        } else {
            // Offline: both cards read "Sin conexión" and stop their spinners, and the alert card
            // loses its click listener; the cards are still made visible below.
            if (!isOnline()){
                txtAlertaCortoDesc.setText("Sin conexión");
                txtAlertaDesc.setText("Sin conexión");
                pbBuscandoAlertas.setVisibility(View.GONE);
                pbBuscandoAvisos.setVisibility(View.GONE);
                cvAlertas.setOnClickListener(null);
            } else {
                // Chequear también que estado tienen las alertas (descargadas, error, sin descargar)
                if (((MainActivity) getActivity()).getEstadoDescargaAlertas() == MainActivity.ESTADO_DESCARGADO){
                    // Downloaded alerts with no maximum level are shown as level 99, the error
                    // case. An error state instead starts a new DescargoTokenTask stored on the
                    // activity. Any other state leaves the card and its spinner as they are.
                    if (((MainActivity) getActivity()).maxLevelAlertas != null){
                        actualizoLevelAlertas(((MainActivity) getActivity()).maxLevelAlertas);
                    }else {
                        actualizoLevelAlertas(99); // Error de tocken de alertas
                    }
                }else if (((MainActivity) getActivity()).getEstadoDescargaAlertas() == MainActivity.ESTADO_ERROR){
                    ((MainActivity) getActivity()).tokenTask = new DescargoTokenTask((MainActivity) getActivity());
                    ((MainActivity) getActivity()).tokenTask.execute();

                }
                // Notices: when downloaded, show the size of arraydirShortterm; when never
                // downloaded, ask satSMN for all short-term notices. Unlike the alert branch
                // above, an error state starts no new request here.
                if (((MainActivity) getActivity()).getEstadoDescargaAvisos() == MainActivity.ESTADO_DESCARGADO){
                    actualizoCantidadAvisos(((MainActivity) getActivity()).arraydirShortterm.size());

                }else if (((MainActivity) getActivity()).getEstadoDescargaAvisos() == MainActivity.ESTADO_SIN_DESCARGAR){
                    ((MainActivity) getActivity()).satSMN.requestAllShortterm();
                }
            }
            // Reached both online and offline, undoing a hide left by an earlier resume when the
            // preference was off.
            cvAlertasCorto.setVisibility(View.VISIBLE);
            cvAlertas.setVisibility(View.VISIBLE);
        }

        // Hidden by default, and shown only from Android 10 (API 29), where background location is
        // a separate permission, when fine location is granted but background location is not.
        llNotificarAlertas.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (((MainActivity) getActivity()).checkLocationPermission()){
                if (!((MainActivity) getActivity()).checkBackgroundLocationPermission()) {
                    llNotificarAlertas.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RETRIVEFEED", "onDestroy: ");
    }

    /**
     * True only when an active network exists and reports connected or connecting; with no active
     * network the info is null, so the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
