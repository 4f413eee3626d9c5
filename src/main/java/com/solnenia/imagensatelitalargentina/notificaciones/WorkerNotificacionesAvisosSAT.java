/*
 * Runs as a WorkManager background job that downloads the SMN satellite page, pulls a token out of
 * its HTML and builds a short-term alert client with that token, passing this worker as the
 * callback. Before asking for alerts it tries to get the device position: first the best
 * last-known fix, otherwise a single GPS update. When GPS is off, it requests the alerts at once.
 * When a listing arrives, ActualizarACPSMN keeps only alerts with ids above the one stored in
 * shared preferences, filters them by the user's option, and posts at most one notification.
 * miUbicacion and arraydirShortterm carry state from the location step into that callback.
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
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.maps.model.LatLng;
import com.solnenia.imagensatelitalargentina.MainActivity;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronosmn.model.EstacionesSMN;
import com.solnenia.imagensatelitalargentina.pronosmn.model.Georef;
import com.solnenia.imagensatelitalargentina.sat.SMNSATAlertasClient;
import com.solnenia.imagensatelitalargentina.sat.model.Area;
import com.solnenia.imagensatelitalargentina.sat.model.ListadoShortterm;
import com.solnenia.imagensatelitalargentina.sat.model.MyCallBackAlertasSMN;
import com.solnenia.imagensatelitalargentina.sat.model.Shortterm;
import com.solnenia.imagensatelitalargentina.utilidades.PoligonoAviso;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WorkerNotificacionesAvisosSAT extends Worker implements MyCallBackAlertasSMN {

    /**
     * Alerts chosen for the current notification; filled inside ActualizarACPSMN and cleared at
     * its end, so each listing starts empty.
     */
    public ArrayList<Shortterm> arraydirShortterm = new ArrayList<>();

    private LocationManager locManager;
    private LocationListener locListener;
    /**
     * Set by obtenerDatosGPS2 or by the location listener; stays null when no fix was obtained,
     * which makes option "2" accept every new alert.
     */
    private Location miUbicacion;

    /**
     * Same id is used to register the channel and on both notification builders, so they must stay
     * equal.
     */
    String CHANNEL_ID = "isa_channel_01";
    /**
     * Android vibration pattern: wait 1000 ms, then vibrate 1000 ms.
     */
    private final long[] vibracion = {1000, 1000};

    private MyCallBackAlertasSMN callBackAlertasSMN;
    SMNSATAlertasClient alCli;

    private String token="";

    public WorkerNotificacionesAvisosSAT(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Strips surrounding whitespace and one trailing comma. Example: zones A and B are joined as
     * "A, B, ", which trims to "A, B," and returns "A, B".
     */
    private static String limpia(String linea){
        String auxL;
        auxL = linea.trim( );
        if (auxL  != null){
            if (auxL .length( ) > 0){
                char c;
                c = auxL.charAt(auxL.length( )-1);
                if (c == ',' ){
                    auxL = auxL.substring(0, auxL.length( )-1);
                }
            }
        }

        return auxL;
    }



    /**
     * Channels exist only from API 26; on older versions the builder's channel id is simply not
     * used by the system.
     */
    private void createNotificationChannel() {
        /**.... Create a NotificationChannel the only in Android 8.0 Oreo (API level 26)*/
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "isa_avisos", importance);
            channel.setDescription("canal para notificar avisos a corto plazo");

            // Register the channel with the system .If it already exists then a no-op.
            NotificationManager notificationManager = getApplicationContext( ).getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Three paths. With a last-known fix, it stores it and requests alerts immediately. With GPS
     * disabled, it requests alerts with miUbicacion left null. Otherwise it waits for one GPS
     * update, and the listener makes the request.
     */
    private void obtenerDatosGPS2(){
        locManager = (LocationManager)
                getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        Location localizacion = getLastKnownLocation();

        if (localizacion != null) {
            Log.d("AVISO-WORK", "ActualizarAvisosCortos: obtuve miUbicacion");
            miUbicacion = localizacion;
            alCli.requestAllShortterm( );
            return;
        }
        if (! locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)  ) {
            alCli.requestAllShortterm();
            return;
        } else {
            comenzarLocalizacion2();
        }
    }

    /**
     * Reports true only when an active network exists and is connected or connecting; a null
     * NetworkInfo means offline.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    private void comenzarLocalizacion2() {
        int _MINUTOS = 30;
        // Removes itself after the first fix, so requestAllShortterm is called once per
        // registration even though the interval would allow repeats.
        locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                miUbicacion = location;

                alCli.requestAllShortterm( ); // si obtuve ubicacion compruebo si estoy en zona de aviso

                locManager.removeUpdates(locListener); // ya obtuve ubicacion la dejo de pedir
            }

            @Override public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override public void onProviderEnabled(String provider) {
            }

            @Override public void onProviderDisabled(String provider) {
            }
        };

        // 1000 ms × 60 × 30 = 1,800,000 ms between updates; a zero minimum distance means movement
        // does not gate updates.
        int intervalo = 1000 * 60 * _MINUTOS;
        int distanciaMinimaMetros = 0;

        try {
            // Updates are delivered on the main looper, not the worker thread, so the listener
            // runs after doWork may already have returned success. A SecurityException is
            // swallowed, leaving no request registered and no alert request made.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,intervalo, distanciaMinimaMetros, locListener, Looper.getMainLooper());
        } catch (SecurityException e){
            //No se han otorgado permisos para GPS
        }
    }

    /**
     * Checks every enabled provider and keeps the fix with the smallest accuracy value, that is,
     * the tightest radius. Providers that throw a SecurityException or have no fix are skipped;
     * the result is null if none gives a fix.
     */
    private Location getLastKnownLocation() {
        locManager = (LocationManager)
                getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = null;
            try {
                l = locManager.getLastKnownLocation(provider);
            } catch (SecurityException e){
            //Sin permisos para GPS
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
     * Only fine location is checked; if it is missing, tarea builds the client but never calls
     * obtenerDatosGPS2, so no alert request is made in that run.
     */
    private boolean checkLocationPermission(){
        int result = getApplicationContext().checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * This worker only acts on the short-term listing; this and the other callback methods from
     * the interface do nothing here.
     */
    @Override
    public void ActualizarAlertasSMN(Area a) {

    }

    @Override
    public void ActualizarACPSMN(ListadoShortterm lisShort) {

        // obtengo la configuración para saber si se deben notificar avisos y cuales son
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Notifications are on by default when the preference was never set.
        Boolean notif = prefs.getBoolean("notificacion_avisos", true);
        // Highest alert id handled by a previous run; 0 when never stored, so every alert counts
        // as new on the first run.
        int id_ultimo_aviso_notificado = prefs.getInt("ultimo_aviso",0);

        if (notif) {
            Shortterm short_aux;
            ArrayList<Integer> lista_avisos = new ArrayList<>();

            if (lisShort != null){ // Si obtuve información de los avisos

                Log.d("SNA", "ActualizarAvisos: Avisos Descargadas");
                int max_id_aviso = 0;
                // Example: stored id 120 and listing ids 118, 125, 122. The maximum becomes 125,
                // and only 125 and 122 pass the newer-than-120 check.
                for (int i = 0; i < lisShort.countAvisos(); i++) {
                    short_aux = lisShort.getShortterm(i);
                    // siempre voy a guardar el máximo aviso (está desordenado, por eso lo tengo que iterar)
                    if (max_id_aviso < short_aux.getId()){
                        max_id_aviso = short_aux.getId();
                    }
                    Log.d("AVISO-WORK", "ActualizarAvisosCortos: Por chequear si hay nuevos");
                    //si tengo un aviso que no notifique antes
                    if (id_ultimo_aviso_notificado < short_aux.getId()){
                        final SharedPreferences prefsAviso = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // "1" adds every new alert, "2" adds only those containing the position,
                        // "3" adds none; any other value matches no case and adds nothing.
                        String opcion_aviso = prefsAviso.getString("notif_avisos","2"); // si no está configurado notifico los avisos de mi zona
                        switch (opcion_aviso) {
                            case "2": // envia los avisos de mi área
                                Log.d("AVISO-WORK", "ActualizarAvisosCortos: hay nuevos avisos");
                                if (miUbicacion == null){
                                    //No me indicaron mi ubicación. Muestro todos los avisos que encuentre. En caso de que estén en otro area lo van a notificar.
                                    Log.d("AVISO-WORK", "ActualizarAvisosCortos: miUbicacion=null GPS Deshabilitado??");

                                    arraydirShortterm.add(short_aux);
                                    lista_avisos.add(short_aux.getId());

                                } else { // Le indicaron su ubicación. Chequeo si esta en zona de aviso
                                    Log.d("AVISO-WORK", "ActualizarAvisosCortos: Tengo ubicacion. Chequeo si estoy en la zona");
                                    PoligonoAviso pAviso = new PoligonoAviso(arraydirShortterm);
                                    LatLng pos = new LatLng(miUbicacion.getLatitude( ), miUbicacion.getLongitude( ));

                                    // The position is tested against this alert's own geometry
                                    // coordinates; only alerts that contain it are notified.
                                    if (pAviso.containsLocation(pos, short_aux.getGeometry().getCoordinates(), false)) {
                                        Log.d("AVISO-WORK", "ActualizarAvisosCortos: ESTOY EN ZONA DE AVISO!!!");
                                        arraydirShortterm.add(short_aux);
                                        lista_avisos.add(short_aux.getId());
                                    } else {
                                        Log.d("AVISO-WORK", "ActualizarAvisosCortos: No estoy dentro de la zona de aviso");
                                    }

                                }
                                break;
                            case "1": // envia todos los avisos
                                Log.d("AVISO-WORK", "ActualizarAvisosCortos: agrego todos los avosos");
                                arraydirShortterm.add(short_aux);
                                lista_avisos.add(short_aux.getId());
                                break;
                            case "3": // no envia ningun aviso
                                Log.d("AVISO-WORK", "ActualizarAvisosCortos: no agrego ningun aviso");
                                break;
                        }
                    }
                }
                // The maximum is stored even when option "3" or the zone test dropped alerts, so
                // those ids are not considered again later. With an empty listing the maximum
                // stays 0 and 0 is stored. commit writes synchronously before notifying.
                SharedPreferences.Editor editor = prefs.edit( );
                editor.putInt("ultimo_aviso",max_id_aviso);
                editor.commit( );

                final Intent clickIntent = new Intent(getApplicationContext( ), MainActivity.class);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The ids of the chosen alerts travel to MainActivity; SINGLE_TOP with CLEAR_TOP
                // reuses an existing instance at the top.
                clickIntent.putIntegerArrayListExtra("avisos", lista_avisos);
                // Request code 0 with FLAG_UPDATE_CURRENT means a pending intent from an earlier
                // notification gets its extras replaced by this list.
                PendingIntent intentClickNoti = PendingIntent.getActivity(getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                Notification noti = null;
                Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Log.d("AVISO-WORK", "ActualizarAvisosCortos: CANTIDAD AVISOS: "+ arraydirShortterm.size());
                // More than one alert gives a summary with the count; exactly one shows its title
                // and zones; zero posts nothing.
                if (arraydirShortterm.size( ) >1) {
                    noti = new NotificationCompat.Builder(getApplicationContext( ))
                            .setContentTitle("Nuevos avisos meteorológicos a corto plazo (" + arraydirShortterm.size( ) + ")")
                            .setContentText(arraydirShortterm.size( ) + " nuevos avisos meteorológicos a corto plazo")
                            .setSmallIcon(R.drawable.ic_isa_notification)
                            .setContentIntent(intentClickNoti)
                            .setColor(Color.BLACK)
                            .setVibrate(vibracion)
                            .setChannelId(CHANNEL_ID)
                            .setSound(sonido)
                            .setAutoCancel(true)
                            .build( );
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext( ).getSystemService(Context.NOTIFICATION_SERVICE);
                    // Fixed notification id 1, so a new notification replaces the previous one
                    // instead of stacking.
                    notificationManager.notify(1, noti);
                } else if (arraydirShortterm.size( ) == 1) {
                    String zonas_aviso = "";
                    // Builds a comma-separated zone list with a trailing ", " that limpia removes.
                    for (String area : arraydirShortterm.get(0).getZones()){
                        zonas_aviso += area+", ";
                    }
                    Log.d("AVISO-WORK", "ActualizarAvisosCortos: Por notificar aviso");
                    noti = new NotificationCompat.Builder(getApplicationContext( ))
                            .setContentTitle("Nuevo aviso meteorológico a corto plazo")
                            .setContentText(arraydirShortterm.get(0).getTitle())
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(limpia(zonas_aviso)))
                            .setSmallIcon(R.drawable.ic_isa_notification)
                            .setColor(Color.BLACK)
                            .setContentIntent(intentClickNoti)
                            .setVibrate(vibracion)
                            .setChannelId(CHANNEL_ID)
                            .setSound(sonido)
                            .setAutoCancel(true)
                            .build( );
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext( ).getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(1,noti);
                    Log.d("AVISO-WORK", "ActualizarAvisosCortos: Notifique aviso");
                }

                arraydirShortterm.clear( );
            }
        }
    }

    @Override
    public void ActualizarLocalidadSMN(EstacionesSMN estSMN) {

    }

    @Override
    public void ActualizarInfoLocalidad(String localidadAsociada) {

    }

    @Override
    public void ActualizarGeorefSMN(Georef g) {

    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // The worker registers itself as the callback before tarea builds the client with it.
            callBackAlertasSMN = this;
            createNotificationChannel();
            tarea();
            // Success is returned once tarea returns; errors inside tarea are caught there, so
            // this catch only sees failures from channel setup or escaping ones.
            return Result.success();
        } catch (Exception e) {
            Log.e("NOTIFICACION",  "Error en onCreate");
            return Result.failure();
        }
    }

    private void tarea() {
        try {

            String url = "https://www.smn.gob.ar/satelite";
            // getData3 returns null on any failure; the StringReader then throws a
            // NullPointerException, which the catch below logs, and no client is built.
            String html = getData3(url);

            String t = null;

            // el token viene en la página dentro de una llamada a localStorage.setItem
            BufferedReader bufReader = new BufferedReader(new StringReader(html));
            final String token_string = "localStorage.setItem('token'";
            String line;
            while( (line=bufReader.readLine()) != null ){
                if (line.indexOf(token_string) != -1){
                    // Takes the text from token_string's length plus 15 characters up to three
                    // characters before the line end. If no line matches, t stays null and the
                    // client gets a null token.
                    t = line.substring(token_string.length()+15, line.length()-3);
                    break;
                }
            }

            // The token passes through this map only to be read back into the token field.
            HashMap<String,String> parametros = new HashMap<>();
            parametros.put("tk",t);
            token = parametros.get("tk");

            alCli = new SMNSATAlertasClient(callBackAlertasSMN,token);
            if (checkLocationPermission()) {
                obtenerDatosGPS2();
            }

        } catch (Exception e) {
            Log.e("ServicioSAT: ",e.getMessage( ));
        }
    }

    /**
     * Sends a GET request with a desktop browser User-Agent and returns the body as a string. It
     * logs the status code but returns the body even for non-success codes, and returns null if
     * the call or body read throws. try-with-resources closes the response.
     */
    String getData3(String url){
        Log.d("WebWorker WorkerAvisosSAT", "getData3");
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder()
                .url(url)
                .addHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .build();
        try (Response response = client.newCall(request).execute()) {
            Log.d("WebWorker", "getData3: "+response.code());
            return response.body().string();
        } catch (Exception e){
            Log.e("WebWorker", "error: "+e.getMessage());
        }
        return null;
    }
}
