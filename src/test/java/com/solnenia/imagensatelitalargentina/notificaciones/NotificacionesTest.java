/*
 * Runs the alerts and notices workers against the notificaciones data folder and checks what they
 * post to NotificationManager. The Alertas and Avisos subclasses call through to the callbacks
 * that handle the server's answer, then count down the static latch fin. correr renews fin for
 * each run and waits on it while draining the main looper, so callbacks posted there can run. Each
 * test calls correr several times in a row; later runs see what earlier ones stored in the default
 * preferences, which is how notifications that are never repeated get checked.
 */
package com.solnenia.imagensatelitalargentina.notificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.testing.TestWorkerBuilder;

import com.solnenia.imagensatelitalargentina.AlertasFragment;
import com.solnenia.imagensatelitalargentina.InicioTest;
import com.solnenia.imagensatelitalargentina.MainActivity;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.Servidor;
import com.solnenia.imagensatelitalargentina.sat.model.Area;
import com.solnenia.imagensatelitalargentina.sat.model.ListadoShortterm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The alerts and notices workers against the stand-in server (data in src/test/resources/notificaciones:
 * Córdoba's area has one report and lies in notice 1301; Mendoza's has two and lies in 1302).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    /** Counted down when the worker's last answer has been handled. */
    static CountDownLatch fin;

    /**
     * TestWorkerBuilder creates the worker from its class by reflection, which needs a public
     * static class with this (Context, WorkerParameters) constructor.
     */
    public static class Alertas extends WorkerNotificacionesAlertasSAT {
        public Alertas(Context c, WorkerParameters p) {
            super(c, p);
        }

        @Override
        public void ActualizarAlertasSMN(Area area) {
            // super runs first, so the notifications are already posted when the latch releases
            // the test.
            super.ActualizarAlertasSMN(area);
            fin.countDown();
        }
    }

    public static class Avisos extends WorkerNotificacionesAvisosSAT {
        public Avisos(Context c, WorkerParameters p) {
            super(c, p);
        }

        @Override
        public void ActualizarACPSMN(ListadoShortterm listado) {
            super.ActualizarACPSMN(listado);
            fin.countDown();
        }
    }

    private Application app;
    private NotificationManager manager;

    @Before
    public void preparar() {
        // Every request from either worker is answered from this folder for all tests in this
        // class.
        Servidor.usar(Path.of("src/test/resources/notificaciones"));
        app = RuntimeEnvironment.getApplication();
        // Granted so the workers may read the location that the tests simulate.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Location lugar(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Runs the worker as WorkManager does, on a thread without Looper; a fix given here arrives
     * after doWork, as the GPS would. Waits (bounded) until the worker handled the answer, and
     * returns what it posted.
     */
    private List<Notification> correr(Class<? extends Worker> clase, Location fix) throws Exception {
        // Earlier notifications are cleared so the returned list holds only this run's; a new
        // latch is needed because a CountDownLatch cannot be reset.
        manager.cancelAll();
        fin = new CountDownLatch(1);
        // doWork runs on its own single-thread executor, a thread with no Looper, and must return
        // success within 20 seconds.
        Worker worker = TestWorkerBuilder.from(app, clase, Executors.newSingleThreadExecutor()).build();
        assertEquals(ListenableWorker.Result.success(),
                Executors.newSingleThreadExecutor().submit(worker::doWork).get(20, TimeUnit.SECONDS));
        if (fix != null) {
            // The location is simulated only after doWork has returned, so the worker gets it as a
            // later update.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        // Up to 300 rounds of 50 ms, about 15 seconds: each round waits on the latch, then runs
        // whatever the main looper has queued.
        for (int i = 0; i < 300 && !fin.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the answer was never handled in time, instead of returning an
        // incomplete list.
        assertEquals(0, fin.getCount());
        return shadowOf(manager).getAllNotifications();
    }

    private static String titulo(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void alertasNuevasSeNotificanUnaVezYAbrenLaPantallaDeAlertas() throws Exception {
        // Córdoba's coordinates fall in the area with one report, so one notification with that
        // report's title is posted.
        List<Notification> posteadas = correr(Alertas.class, lugar(-31.40, -64.20)); // sin ubicación previa: espera el GPS
        assertEquals(1, posteadas.size());
        assertEquals("Alerta por tormenta", titulo(posteadas.get(0)));

        // Same data and no new location: the alert was already notified, so nothing is posted.
        assertEquals(0, correr(Alertas.class, null).size()); // mismos datos

        // The Mendoza location is set before the run and becomes the last known one; that area has
        // two reports, so a summary titled with the count 2 is posted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(lugar(-32.90, -68.80));
        posteadas = correr(Alertas.class, null);
        assertEquals("Nuevas alertas meteorológicas (2)", titulo(posteadas.get(0)));

        // Tocar la notificación abre la app en las alertas
        posteadas.get(0).contentIntent.send();
        Intent abierta = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), abierta.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, abierta).setup().get();
        // The fragment is swapped in asynchronously, so it is polled for before the assertion.
        InicioTest.esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof AlertasFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof AlertasFragment);
    }

    @Test
    public void avisosSegunLaOpcionYNuncaRepetidos() throws Exception {
        // "2" (por defecto): sólo el aviso cuyo polígono contiene la ubicación
        List<Notification> posteadas = correr(Avisos.class, lugar(-31.40, -64.20));
        assertEquals(1, posteadas.size());
        assertEquals("Tormentas fuertes", posteadas.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tocar = shadowOf(posteadas.get(0).contentIntent).getSavedIntent();
        // The tap intent carries the numbers of the notices shown in the "avisos" extra.
        assertEquals(Arrays.asList(1301), tocar.getIntegerArrayListExtra("avisos"));

        // With "1" the result is 0 here only because the previous run stored ultimo_aviso; the
        // next run shows this option posts both notices once that value is reset.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notif_avisos", "1").commit();
        assertEquals(0, correr(Avisos.class, null).size()); // ya vistos

        // Resetting ultimo_aviso to 0 makes 1301 and 1302 unseen again, so both are posted under a
        // summary counting 2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ultimo_aviso", 0).commit();
        posteadas = correr(Avisos.class, null);
        assertEquals("Nuevos avisos meteorológicos a corto plazo (2)", titulo(posteadas.get(0)));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ultimo_aviso", 0)
                .putString("notif_avisos", "3").commit();
        assertEquals(0, correr(Avisos.class, null).size());
    }
}
