/*
 * Checks under Robolectric how the app's screens drive the two unique WorkManager jobs named by
 * PreferenciasGenerales.TRABAJO_AVISOS and TRABAJO_ALERTAS, and the location permission for the
 * "accu" option. Each test first writes the default shared preferences with commit(), so the
 * values are on disk before an activity is built. It then runs an activity through its lifecycle
 * and reads the outcome back through estado or the preferences. Since destroy() is the step that
 * schedules or cancels the jobs, the assertions on job state come only after it.
 */
package com.solnenia.imagensatelitalargentina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

/**
 * The app's start and closing the settings schedule or cancel the notification workers; turning
 * Accuweather on asks for the GPS.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenciasGeneralesTest {

    /**
     * Reassigned in preparar before every test; prefs is the default preferences file that the
     * settings screen reads and that the last test checks for "accu".
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void preparar() {
        // Robolectric hands each test a fresh Application, so these preferences start empty and no
        // WorkManager jobs carry over between tests.
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * get() blocks on WorkManager's future; the result is null when the name was never enqueued,
     * otherwise the state of the last WorkInfo in the list.
     */
    private WorkInfo.State estado(String trabajo) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(trabajo).get();
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
    }

    @Test
    public void alIniciarLaAppProgramaLosAvisos() throws Exception {
        // Started before MainActivity so any request it makes at startup is answered from
        // stubs/data.
        Servidor.usar();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no preferences written, the notices job is enqueued and the alerts job never exists
        // (null rather than CANCELLED).
        assertEquals(WorkInfo.State.ENQUEUED, estado(PreferenciasGenerales.TRABAJO_AVISOS));
        assertEquals(null, estado(PreferenciasGenerales.TRABAJO_ALERTAS));
    }

    @Test
    public void alCerrarProgramaOCancelaLosTrabajos() throws Exception {
        // Alerts turned on with one province, so the first destroy has something to schedule.
        prefs.edit().putBoolean("notificacion_alertas", true)
                .putStringSet("provincias", Collections.singleton("Córdoba")).commit();
        // setup() alone is not enough here; the jobs are checked only after destroy().
        Robolectric.buildActivity(PreferenciasGenerales.class).setup().destroy();
        assertEquals(WorkInfo.State.ENQUEUED, estado(PreferenciasGenerales.TRABAJO_ALERTAS));
        assertEquals(WorkInfo.State.ENQUEUED, estado(PreferenciasGenerales.TRABAJO_AVISOS));

        // A second screen reads the stored preferences; unchecking alerts and choosing "3" for
        // notif_avisos makes its destroy cancel both jobs.
        ActivityController<PreferenciasGenerales> pantalla = Robolectric.buildActivity(PreferenciasGenerales.class).setup();
        ((CheckBoxPreference) pantalla.get().findPreference("notificacion_alertas")).setChecked(false);
        ((ListPreference) pantalla.get().findPreference("notif_avisos")).setValue("3");
        pantalla.destroy();
        assertEquals(WorkInfo.State.CANCELLED, estado(PreferenciasGenerales.TRABAJO_ALERTAS));
        assertEquals(WorkInfo.State.CANCELLED, estado(PreferenciasGenerales.TRABAJO_AVISOS));
    }

    @Test
    public void activarAccuSinPermisoLoPideYNegarloLoApaga() {
        // Stored as false so the tap below turns the option on, which is the path that asks for
        // permission.
        prefs.edit().putBoolean("accu", false).commit();
        PreferenciasGenerales pantalla = Robolectric.buildActivity(PreferenciasGenerales.class).setup().get();
        ListView lista = pantalla.getListView();
        ListAdapter adaptador = lista.getAdapter();
        // The preference's row index is not fixed, so the adapter is searched for the item that is
        // the same object as findPreference("accu"), and that row is clicked.
        for (int i = 0; i < adaptador.getCount(); i++) {
            if (adaptador.getItem(i) == pantalla.findPreference("accu")) {
                lista.performItemClick(null, i, i); // el toque del usuario
            }
        }
        ShadowActivity.PermissionsRequest pedido = shadowOf(pantalla).getLastRequestedPermission();
        assertEquals(1, pedido.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, pedido.requestedPermissions[0]);

        // -1 is PackageManager.PERMISSION_DENIED; the request code 1 must match the one the screen
        // asked with for the denial to be handled, and the handler writes "accu" back to false.
        pantalla.onRequestPermissionsResult(1, pedido.requestedPermissions, new int[]{-1});
        assertFalse(prefs.getBoolean("accu", true));
    }
}
