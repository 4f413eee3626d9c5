/*
 * Checks in the background for new weather alerts and raises a notification when they change.
 * doWork creates the notification channel and runs tarea, which downloads a page, reads a level
 * value and a token out of it, and goes on only when that level is above 1. It then builds an
 * SMNSATAlertasClient with this worker as its callback, finds the device location, and passes the
 * coordinates to the client's init. When ActualizarLocalidadSMN delivers a station, it requests
 * that station's warnings. ActualizarAlertasSMN compares the returned area with what is saved in
 * the "alertas" preferences, notifies only on a change, and saves the new state.
 */
package com.solnenia.imagensatelitalargentina.notificaciones;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.solnenia.imagensatelitalargentina.MainActivity;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronosmn.model.EstacionesSMN;
import com.solnenia.imagensatelitalargentina.pronosmn.model.Georef;
import com.solnenia.imagensatelitalargentina.sat.SMNSATAlertasClient;
import com.solnenia.imagensatelitalargentina.sat.model.Area;
import com.solnenia.imagensatelitalargentina.sat.model.ListadoShortterm;
import com.solnenia.imagensatelitalargentina.sat.model.MyCallBackAlertasSMN;
import com.solnenia.imagensatelitalargentina.sat.model.Warning;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts both as the WorkManager job and as the MyCallBackAlertasSMN receiver, so results from the
 * client come back into this same instance and its fields.
 */
public class WorkerNotificacionesAlertasSAT extends Worker implements MyCallBackAlertasSMN {
    /**
     * The same id is used to create the channel and in both notification builders, so the
     * notifications always target the channel made in createNotificationChannel.
     */
    String CHANNEL_ID = "isa_channel_02";
    //** cosas de los iconos
    private final static int COLOR_ROJO_ARGB = -1999229374;
    private final static int COLOR_NARANJA_ARGB = -1997111531;
    private final static int COLOR_AMARILLO_ARGB = -1996501963;
    private final static int COLOR_VIOLETA_ARGB = -2004121916;
    private final static int COLOR_VERDE_ARGB = -2012758397;
    private final static int COLOR_NULO_ARGB = 14036546;

    /**
     * Event ids compared against a report's event_id in nombreEvento to choose the notification
     * title.
     */
    private final static int SAT_VIENTO = 39;
    private final static int SAT_NIEBLA = 40;
    private final static int SAT_TORMENTA = 41;
    private final static int SAT_NEVADA = 42;
    private final static int SAT_TEMP_ALTAS = 43;
    private final static int SAT_TEMP_BAJAS = 44;
    private final static int SAT_CENIZAS = 45;
    private final static int SAT_POLVO = 46;
    private final static int SAT_VIENTO_ZONDA = 47;
    private final static int SAT_HUMO = 54;
    private final static int SAT_LLUVIA = 37;

    /**
     * Keys in the "alertas" preferences file: ActualizarAlertasSMN writes them after notifying and
     * seActualizaronAlertas reads them to detect a change.
     */
    private static final String ALERTA_UPDATED = "ALERTA_UPDATED";
    private static final String ALERTA_CANT_REPORTS = "ALERTA_CANT_REPORTS";
    private static final String ALERTA_REPORT_DESCRIPTION = "ALERTA_REPORT_DESCRIPTION";
    private static final String ALERTA_MAX_LEVEL = "ALERTA_MAX_LEVEL";

    /**
     * Maps levels 1 to 5 to colours and 0 to COLOR_NULO_ARGB; any other value returns null.
     * Callers pass a max_level that starts at 1, so it is never below 1.
     */
    private Integer pintarIcono(Integer level){
        switch (level){
            case 1: return COLOR_VERDE_ARGB;
            case 2: return COLOR_VIOLETA_ARGB;
            case 3: return COLOR_AMARILLO_ARGB;
            case 4: return COLOR_NARANJA_ARGB;
            case 5: return COLOR_ROJO_ARGB;
            case 0: return COLOR_NULO_ARGB;
        }
        return null;
    }

    /**
     * Set from the downloaded page in tarea and handed to the client's constructor.
     */
    private String token="";
    /**
     * Filled only by ActualizarLocalidadSMN, just before its station id is used to request
     * warnings.
     */
    private EstacionesSMN miUbicacion;
    private MyCallBackAlertasSMN callBackAlertasSMN;
    /**
     * Created in tarea only when the page's level value is above 1; until then it stays null.
     */
    SMNSATAlertasClient satSMN;
    private LocationListener locListener;
    private LocationManager locManager;

    @Override
    public void ActualizarAlertasSMN(Area area) {
        Log.d("ServicioSAT", "ActualizarAlertasSMN: por buscar warnings");
        if (area != null){
            if (area.getReports().size() > 0) {
                //si existen nuevos reportes me fijo si se actualizaron
                Log.d("ServicioSAT", "ActualizarAlertasSMN: "+area.getReports());
                // The tap target opens MainActivity with the "alertasSAT" extra, and the flags
                // reuse a running instance instead of stacking a new one.
                Intent intentAlerta = new Intent(getApplicationContext(), MainActivity.class);
                intentAlerta.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentAlerta.putExtra("alertasSAT",true);
                // Android 12 and later require a mutability flag on PendingIntent, hence
                // FLAG_IMMUTABLE next to FLAG_UPDATE_CURRENT.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),0,intentAlerta, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Highest max_level across all warnings, floored at 1. For example, warnings with
                // levels 2, 4 and 3 give 4, and an empty warning list leaves 1.
                int max_level = 1;
                for(Warning alerta : area.getWarnings()){
                    if(alerta.getMax_level() > max_level){
                        max_level = alerta.getMax_level();
                    }
                }
                // Notifies only when the count, the first description or the top level differs
                // from the saved values, so repeated runs with the same alerts stay silent.
                if (seActualizaronAlertas(area)){
                    // With a single report, the title comes from its event id and the text from
                    // the description of its first level.
                    if(area.getReports().size() == 1){
                        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                                .setContentTitle(nombreEvento(area.getReports().get(0).getEvent_id()))
                                .setContentText(area.getReports().get(0).getLevels().get(0).getDescription())
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(area.getReports().get(0).getLevels().get(0).getDescription()))
                                .setSmallIcon(R.drawable.ic_isa_notification)
                                .setColor(pintarIcono(max_level))
                                .setContentIntent(pendingIntent)
                                .setVibrate(vibracion)
                                .setChannelId(CHANNEL_ID)
                                .setSound(alarmSound)
                                .setAutoCancel(true)
                                .build();
                        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // Both branches use notification id 0, so a newer alert replaces the
                        // previous one instead of adding a second notification.
                        manager.notify(0,notification);
                    }else{
                        // With several reports, the count goes in the title and the text points
                        // the user to the alert system without showing each description.
                        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                                .setContentTitle("Nuevas alertas meteorológicas ("+area.getReports().size()+")")
                                .setContentText(area.getReports().size()+" nuevas alertas meteorológicas emitidas por el SMN. Chequee el Sistema de Alerta Temprana para más detalles")
                                .setSmallIcon(R.drawable.ic_isa_notification)
                                .setColor(pintarIcono(max_level))
                                .setContentIntent(pendingIntent)
                                .setVibrate(vibracion)
                                .setChannelId(CHANNEL_ID)
                                .setSound(alarmSound)
                                .setAutoCancel(true)
                                .build();
                        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.notify(0,notification);
                    }
                    //guardo el valor en las preferencias
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("alertas",Context.MODE_PRIVATE).edit();
                    editor.putString(ALERTA_UPDATED, area.getUpdated());
                    editor.putInt(ALERTA_CANT_REPORTS, area.getReports().size());
                    editor.putInt(ALERTA_MAX_LEVEL, max_level);
                    editor.putString(ALERTA_REPORT_DESCRIPTION, area.getReports().get(0).getLevels().get(0).getDescription());
                    editor.apply();
                    Log.d("ServicioSAT", "ActualizarAlertasSMN: Escribi en preferencias ALERTAS");
                }
            }else{
                Log.d("ServicioSAT", "ActualizarAlertasSMN: no hay reportes");
            }
        }else{
            Log.d("ServicioSAT", "ActualizarAlertasSMN: warning NULO");
        }
    }

    /**
     * Recomputes max level the same way as the caller, then checks count, then first description,
     * then max level, and returns true at the first difference. The defaults (0, "", 1) mean the
     * first run with any reports returns true: with 2 reports and nothing saved, 0 differs from 2.
     */
    private boolean seActualizaronAlertas(Area area) {
        int max_level = 1;
        for(Warning alerta : area.getWarnings()){
            if(alerta.getMax_level() > max_level){
                max_level = alerta.getMax_level();
            }
        }
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("alertas",Context.MODE_PRIVATE);
        int cantReportsGuardado = prefs.getInt(ALERTA_CANT_REPORTS,0);
        String descripcionGuardado = prefs.getString(ALERTA_REPORT_DESCRIPTION, "");
        int maxLevelGuardado = prefs.getInt(ALERTA_MAX_LEVEL, 1);
        if (cantReportsGuardado != area.getReports().size()){
            Log.d("ServicioSAT", "seActualizaronAlertas: cantidad de reportes");
            return true;
        }else{
            // Reached only when the counts match. The caller has already checked that there is at
            // least one report, so get(0) has an element.
            if (!descripcionGuardado.equals(area.getReports().get(0).getLevels().get(0).getDescription())){
                Log.d("ServicioSAT", "seActualizaronAlertas: descripcion en los reportes");
                return true;
            }else{
                if (maxLevelGuardado != max_level){
                    Log.d("ServicioSAT", "seActualizaronAlertas: el nivel de alerta máximo");
                    return true;
                }
            }
        }
        Log.d("ServicioSAT", "seActualizaronAlertas: HAY PERO NO SE ACTUALIZARON LAS ALERTAS");
        return false;
    }

    /**
     * An event id outside the listed constants yields an empty title.
     */
    private String nombreEvento(int event_id){
        switch (event_id){
            case SAT_VIENTO:
                return "Alerta por viento";
            case SAT_CENIZAS:
                return "Advertencia por ceniza volcánica";
            case SAT_HUMO:
                return "Advertencia por humo";
            case SAT_LLUVIA:
                return "Alerta por lluvia";
            case SAT_NIEBLA:
                return "Advertencia por niebla";
            case SAT_NEVADA:
                return "Alerta por nevada";
            case SAT_POLVO:
                return "Advertencia por polvo";
            case SAT_TEMP_ALTAS:
                return "Advertencia por altas temperaturas";
            case SAT_TEMP_BAJAS:
                return "Advertencia por bajas temperaturas";
            case SAT_TORMENTA:
                return "Alerta por tormenta";
            case SAT_VIENTO_ZONDA:
                return "Alerta por viento zonda";
        }
        return "";
    }

    @Override
    public void ActualizarACPSMN(ListadoShortterm listadoAcp) {
        //LOS USAMOS PA NA
    }

    @Override
    public void ActualizarGeorefSMN(Georef georef) {
        // USAMOS PA NA ESTOS METODOS
    }

    @Override
    public void ActualizarInfoLocalidad(String local) {
        //USAMOS PA NA ESTOS METODOS
    }

    /**
     * Stores the station and asks the client for its warnings, passing the numeric station id as a
     * string.
     */
    @Override
    public void ActualizarLocalidadSMN(EstacionesSMN smn) {
        miUbicacion = smn;
        satSMN.requestLocalWarnings(String.valueOf(miUbicacion.getStationId()));
    }

    /**
     * Prefers a cached fix from any enabled provider. Only when none exists does it wait for live
     * GPS updates. If GPS is also off, nothing is requested and the run ends without checking
     * alerts.
     */
    private void obtenerDatosGPS2() {
        locManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location loc = getLastKnownLocation();
        if (loc != null) {
            Log.d("AVISO", "ActualizarAvisosCortos: obtuve miUbicacion");
            satSMN.init(loc.getLatitude(), loc.getLongitude());
        }else {
            if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                comenzarLocalizacion2();
            }
        }
    }

    /**
     * Returns true only when there is an active network that is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The listener calls init and then unregisters itself, so a single fix starts a single
     * warnings lookup. It requests a minimum interval of 1800000 ms (30 minutes) and no minimum
     * distance, with updates delivered on the main looper. A SecurityException, raised when the
     * permission is missing, is ignored and no updates arrive.
     */
    private void comenzarLocalizacion2(){
        locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                satSMN.init(location.getLatitude(),location.getLongitude());
                locManager.removeUpdates(locListener);
            }
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }
            @Override
            public void onProviderEnabled(String s) {

            }
            @Override
            public void onProviderDisabled(String s) {

            }
        };
        try{
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,1800000, 0, locListener, Looper.getMainLooper());
        }catch (SecurityException e){
        }
    }

    /**
     * Scans every enabled provider and keeps the fix with the smallest accuracy radius. For
     * example, cached fixes of 100 m from network and 20 m from GPS give the GPS one. Providers
     * that have no fix, or that throw SecurityException, are skipped.
     */
    private Location getLastKnownLocation() {
        locManager = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = null;
            try {
                l = locManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
            }
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Only fine location is checked, so a device granted just coarse location never reaches
     * obtenerDatosGPS2.
     */
    private boolean checkLocationPermission() {
        String permission = "android.permission.ACCESS_FINE_LOCATION";
        int res = getApplicationContext().checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Channels exist only from API 26 (O). Below that, the channel id set on the builders has no
     * effect.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            CharSequence name = "isa_alertas";
            String description = "canal para notificar alertas";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,name,importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getApplicationContext()
                    .getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Vibration pattern: wait 1000 ms, then vibrate for 1000 ms.
     */
    private final long[] vibracion = {1000, 1000};

    public WorkerNotificacionesAlertasSAT(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns failure only if channel creation throws. tarea catches its own exceptions, so
     * download or parsing errors still end in success.
     */
    @Override
    public Result doWork() {
        try{
            callBackAlertasSMN = this;
            //crear notificacion
            createNotificationChannel();
            //tareas a realizar en el segundo plano
            tarea();
            return Result.success();
        }catch (Exception e){
            Log.e("NOTIFICACION","Error en onCreate");
            return Result.failure();
        }

    }

    /**
     * Any exception in download or parsing is caught here and logged, and no client is created.
     */
    private void tarea(){
        try{
            //1. hago scraping de la pagina del smn y me traigo el token
            String data = getData3("https://www.smn.gob.ar/satelite");
            BufferedReader reader = new BufferedReader(new StringReader(data));
            String line;
            String value2 = null, value3 = null;
            // Scans the page line by line. The level line must come before the token line to be
            // read, because finding the token stops the loop.
            while ((line = reader.readLine()) != null) {
                if(line.indexOf("var valor=") != -1){
                    // Keeps what lies between the first 15 and the last 2 characters of the
                    // matching line. A line shorter than 17 characters throws
                    // StringIndexOutOfBoundsException, which the catch below handles.
                    value3 = line.substring(15, line.length() - 2);
                }
                if(line.indexOf("localStorage.setItem('token'") != -1){
                    // Cuts the token from the matching line by dropping its first 43 and last 3
                    // characters, so the line must have exactly that layout.
                    value2 = line.substring(43, line.length() - 3);
                    break;
                }
            }
            HashMap<String,String> dict = new HashMap<>();
            dict.put("ml", value3);
            dict.put("tk", value2);
            token = dict.get("tk");
            //2. si obtuve el token hago las comprobaciones
            if (Integer.valueOf(dict.get("ml"))>1){
                satSMN = new SMNSATAlertasClient(callBackAlertasSMN,token);
                // Without fine location permission the client is created but never started, so no
                // warnings are requested.
                if(checkLocationPermission()){
                    obtenerDatosGPS2();
                }
            }else{
                Log.d("ServicioSAT", "No hay alertas en el pais");
            }
        }catch (Exception e) {
            Log.e("ServicioSAT: ", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Sends a GET with a desktop browser User-Agent and returns the body text whatever the status
     * code. Any exception returns null, which then makes the StringReader in tarea throw. The
     * try-with-resources closes the response after the body is read.
     */
    String getData3(String url) {
        Log.d("WebWorker WorkerAlertasSAT", "getData3");
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .build();

        try (Response response = okHttpClient.newCall(request).execute()) {
            Log.d("WebWorker", "getData3: "+response.code());
            return response.body().string();
        } catch (Exception e) {
            Log.e("WebWorker", "error: "+e.getMessage());
            return null;
        }
    }

}
