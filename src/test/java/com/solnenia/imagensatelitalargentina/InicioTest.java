/*
 * Launches MainActivity from the launcher intent and waits for the alert and notice lookups. The
 * tests check the home screen's texts, the screen or activity each card opens, rotation, and the
 * first-run permission request. The static helpers esperar, ubicacion, textos, captura and seVe
 * are shared with AlertasTest: they drive the main looper, place the device, read visible texts
 * and sample drawn pixels.
 */
package com.solnenia.imagensatelitalargentina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.maps.MapsActivity;
import com.solnenia.imagensatelitalargentina.pronostico.AccuweatherActivity;
import com.solnenia.imagensatelitalargentina.sat.SATActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The start (README's start command runs {@link #arranque}) and the home cards' navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rAR-w400dp-h900dp")
public class InicioTest {

    private Application app;

    @Before
    public void servidor() {
        // Every test here starts from the default server data.
        Servidor.usar();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers come from the stand-in server). */
    public static void esperar(BooleanSupplier condicion) {
        // At most 400 rounds of idle plus 50 ms, about 20 seconds. When time runs out it returns
        // without failing and leaves the test's asserts to report it.
        for (int i = 0; i < 400 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads time to answer while the main looper is
                // drained between checks.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle runs whatever was posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's location, with the permission to read it. */
    public static void ubicacion(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, because reading the location needs the permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        // Stamped with the current time and a 10 m accuracy, like a fresh GPS fix.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    static List<String> textos(View v, List<String> lista) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return lista;
        // Empty texts are left out. Buttons are TextViews, so their labels are included.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            lista.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), lista);
        }
        return lista;
    }

    private ActivityController<MainActivity> lanzar() {
        // The launcher's MAIN intent, the one a real start uses.
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, lanzador).setup();
        MainActivity activity = controller.get();
        esperar(() -> activity.getEstadoDescargaAlertas() != MainActivity.ESTADO_DESCARGANDO
                && activity.getEstadoDescargaAvisos() != MainActivity.ESTADO_DESCARGANDO);
        return controller;
    }

    /** The screen as a person sees it. */
    static Bitmap captura(View raiz) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(captura));
        return captura;
    }

    /** The icon's box on the screen holds more than one colour: the icon shows on its card. */
    static boolean seVe(View icono) {
        Bitmap captura = captura(icono.getRootView());
        int[] xy = new int[2];
        icono.getLocationInWindow(xy);
        // The top-left pixel of the icon's box is the reference colour.
        int color = captura.getPixel(xy[0], xy[1]);
        for (int x = xy[0]; x < xy[0] + icono.getWidth(); x++) {
            for (int y = xy[1]; y < xy[1] + icono.getHeight(); y++) {
                // Example: a 48 by 48 box painted in one flat colour, such as an icon tinted the
                // same as its card, returns false after checking all 2304 pixels.
                if (captura.getPixel(x, y) != color) return true;
            }
        }
        return false;
    }

    @Test
    public void arranque() throws Exception {
        assertTrue(app instanceof AnalyticsApplication);
        ubicacion(-34.60, -58.45); // Buenos Aires
        MainActivity activity = lanzar().get();
        View raiz = activity.getWindow().getDecorView();
        List<String> textos = textos(raiz, new ArrayList<>());
        System.out.println("Pantalla de inicio:\n  " + String.join("\n  ", textos));
        Bitmap captura = captura(raiz);
        // The folder comes from a system property, target by default, and must exist or
        // FileOutputStream throws.
        String archivo = System.getProperty("standin.capturas", "target") + "/inicio.png";
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Captura: " + archivo);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof InicioFragment);
        // Each home card's title must be among the visible texts.
        for (String tarjeta : new String[]{"Alertas", "Avisos a corto plazo", "Satélites", "Radares", "Imágenes SMN",
                "Pronóstico SMN", "Accuweather", "Mapas", "Sistema de Alerta Temprana", "Windyty", "ISA Cam"}) {
            assertTrue(tarjeta, textos.contains(tarjeta));
        }
        // Lo que contestó el servidor
        assertTrue(textos.contains("Hay alertas"));
        assertTrue(textos.contains("2 avisos"));
    }

    private Class<?> pantallaTrasTocar(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.contenedor);
        // Pops back to home so the next tap starts from the same screen; the fragment was read
        // before the pop.
        activity.getSupportFragmentManager().popBackStackImmediate();
        return fragment.getClass();
    }

    private Intent actividadTrasTocar(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes what it returns, so each call sees only this tap's start,
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cadaTarjetaAbreSuPantalla() {
        ubicacion(-34.60, -58.45); // Buenos Aires
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = lanzar().get();
        ShadowActivity sombra = shadowOf(activity);
        assertEquals(SateliteArgentinaFragment.class, pantallaTrasTocar(activity, R.id.cvMenuSat));
        assertEquals(RadarINTAFragment.class, pantallaTrasTocar(activity, R.id.cvMenuRad));
        assertEquals(SMNFragment.class, pantallaTrasTocar(activity, R.id.cvMenuSMN));
        assertEquals(FavoritoFragment.class, pantallaTrasTocar(activity, R.id.fab));

        // Pronóstico SMN abre la página del SMN del lugar del dispositivo; Accuweather, su pronóstico
        assertEquals("https://www.smn.gob.ar/pronostico/?loc=87585", actividadTrasTocar(activity, R.id.cvMenuSMNProno).getDataString());
        assertEquals(AccuweatherActivity.class.getName(), actividadTrasTocar(activity, R.id.cvMenuAccu).getComponent().getClassName());
        assertEquals(MapsActivity.class.getName(), actividadTrasTocar(activity, R.id.cvMenuMaps).getComponent().getClassName());
        assertEquals(SATActivity.class.getName(), actividadTrasTocar(activity, R.id.cvMenuSAT).getComponent().getClassName());
        assertTrue(actividadTrasTocar(activity, R.id.cvMenuWindyty).getDataString().contains("windy.com"));

        // ISA Cam: without the camera permission it asks for it; with it the camera opens (writing to
        // the storage needs no permission from Android 10 on)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", actividadTrasTocar(activity, R.id.cvMenuISACam).getAction());
        assertEquals(2, sombra.getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, actividadTrasTocar(activity, R.id.cvMenuISACam).getAction());

        // With fine location but not background location the home shows the hint that explains it
        assertEquals(InfoNotificaciones.class.getName(), actividadTrasTocar(activity, R.id.llBackgroundLocation).getComponent().getClassName());

        // The options menu reaches the screens no card reaches
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sat_sudamerica));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof SateliteSudamericaFragment);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_preferencias));
        assertEquals(PreferenciasGenerales.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alGirarElTelefonoSigueLaPantallaAbierta() {
        ActivityController<MainActivity> controller = lanzar();
        controller.get().findViewById(R.id.cvMenuSat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a rotation does, and the back stack with
        // the open fragment is restored.
        MainActivity girada = controller.recreate().get();
        assertTrue(girada.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof SateliteArgentinaFragment);
        girada.getSupportFragmentManager().popBackStackImmediate();
        // assertSame proves the inicioFragment field holds the instance the manager restored, not
        // a new copy.
        assertSame(girada.inicioFragment, girada.getSupportFragmentManager().findFragmentById(R.id.contenedor));
    }

    @Test
    public void alArrancarPideLaUbicacionYConElPermisoLlenaElInicio() {
        // No ubicacion call here, so the first launch lacks the location permission and asks for
        // it.
        ActivityController<MainActivity> controller = lanzar();
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS), Arrays.asList(pedido.requestedPermissions));
        TextView alertas = activity.findViewById(R.id.txtCardAlertaDesc);
        // Without a location the alert lookup ends in error.
        assertEquals("Error al buscar", alertas.getText().toString());

        // El usuario permite la ubicación en el diálogo, que al cerrarse deja la actividad otra vez en primer plano
        ubicacion(-34.60, -58.45);
        // Pausing before the result and resuming after it mirrors the dialog covering and then
        // uncovering the activity; the resume starts the lookups again.
        controller.pause();
        // Fine and coarse location granted, notifications denied.
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        controller.resume();
        RecyclerView pronostico = activity.findViewById(R.id.rv_prono_dias);
        // Waits for both the loaded alerts and the forecast list's adapter, since each is filled
        // on its own.
        esperar(() -> activity.getEstadoDescargaAlertas() == MainActivity.ESTADO_DESCARGADO && pronostico.getAdapter() != null);
        assertEquals("Hay alertas", alertas.getText().toString());
        assertEquals(10, pronostico.getAdapter().getItemCount());
    }
}
