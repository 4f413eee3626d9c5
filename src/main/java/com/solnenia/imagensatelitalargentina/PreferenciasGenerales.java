/*
 * Settings screen loaded from R.xml.preferencias that turns the saved choices into background
 * jobs. When the screen is destroyed it schedules or cancels two unique WorkManager periodic jobs,
 * one for alert notifications and one for short-term notices. programoAvisos is public static, so
 * the notice job can also be set from outside this screen. Turning the "accu" switch on without
 * fine location asks for that permission; a denial writes "accu" false and closes the screen,
 * which again reaches onDestroy and its scheduling.
 */
package com.solnenia.imagensatelitalargentina;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.solnenia.imagensatelitalargentina.notificaciones.WorkerNotificacionesAlertasSAT;
import com.solnenia.imagensatelitalargentina.notificaciones.WorkerNotificacionesAvisosSAT;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PreferenciasGenerales extends PreferenceActivity{

    /**
     * Unique work names: enqueued work is cancelled only by the same name, so renaming one would
     * leave work already stored by WorkManager under the old name running.
     */
    static final String TRABAJO_ALERTAS = "notificaciones_alertas_sat";
    static final String TRABAJO_AVISOS = "notificaciones_avisos_sat";

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferencias);
        // Al activar Accuweather sin permiso de GPS lo pido; la respuesta llega a onRequestPermissionsResult
        findPreference("accu").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object activar) {
                // Returning true saves the new value at once, before the permission answer; a
                // denial is undone in onRequestPermissionsResult.
                if ((Boolean) activar && !checkLocationPermission()) {
                    ActivityCompat.requestPermissions(PreferenciasGenerales.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
                return true;
            }
        });
    }



    protected void onDestroy() {
        super.onDestroy();
        // Scheduling runs on destroy so that it sees every choice made on this screen; if the
        // activity is destroyed more than once, KEEP makes the repeat harmless.
        programoTrabajo(this, TRABAJO_ALERTAS, WorkerNotificacionesAlertasSAT.class, tengoAlertasSeleccionadas());
        programoAvisos(this);
    }

    /** On closing the settings and on the app's start (MainActivity): notices while they are on. */
    public static void programoAvisos(Context contexto){
        programoTrabajo(contexto, TRABAJO_AVISOS, WorkerNotificacionesAvisosSAT.class, tengoAvisosActivado(contexto));
    }

    /**
     * Every 30 minutes, as the worker asks for the location. KEEP: scheduling it again does not restart the period.
     */
    private static void programoTrabajo(Context contexto, String nombre, Class<? extends ListenableWorker> worker, boolean activo){
        WorkManager workManager = WorkManager.getInstance(contexto);
        if (activo){
            workManager.enqueueUniquePeriodicWork(nombre, ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(worker, 30, TimeUnit.MINUTES).build());
        } else {
            // Cancelling a name with no enqueued work does nothing, so the off case can repeat on
            // every close.
            workManager.cancelUniqueWork(nombre);
        }
    }

    /**
     * True only when "notificacion_alertas" is on and the "provincias" set has at least one entry;
     * with the switch on but no provinces chosen it gives false, and the alert job is cancelled.
     */
    private Boolean tengoAlertasSeleccionadas(){
        Boolean retorno = false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean mostrarNotificacion = sharedPref.getBoolean("notificacion_alertas",false);
        //Si la opción del menú para mostrar las notificaciones está activada
        if(mostrarNotificacion){
            // Me fijo si tengo provincias seleccionadas
            Set<String> provincias = sharedPref.getStringSet("provincias",null);
            if (provincias != null && provincias.size() > 0){
                retorno = true;
            }
        }
        return retorno;
    }

    /**
     * Default "2": "1" and "2" keep the notice job, "3" cancels it, and any other stored string
     * keeps the starting value true.
     */
    private static Boolean tengoAvisosActivado(Context contexto){
        Boolean retorno = true;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(contexto);
        String valorAlerta = sharedPref.getString("notif_avisos", "2");
        switch (valorAlerta){
            case "1": // Todos
            case "2": //Sólo del día
                retorno = true;
                break;
            case "3": // Nunca
                retorno = false;
                break;
        }
        return retorno;
    }


    // Si se deniega el permiso al GPS no puedo utilizar el accu
    private boolean checkLocationPermission(){
        // Called from this app's own process, so this checks the app's own grant.
        int result = checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 is the request made by the "accu" listener. An empty result array, as when the
        // request is interrupted, counts as a denial: a toast, "accu" saved as false synchronously
        // by commit, then finish, whose onDestroy reschedules the jobs.
        switch (requestCode) {
            case 1:{
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Para continuar debe otorgar permisos al GPS", Toast.LENGTH_LONG).show();
                    //Guardo la preferencia como inactiva en las preferencias
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                    sharedPref.edit().putBoolean("accu", false).commit();
                    finish();
                }
            }
        }

    }

}
