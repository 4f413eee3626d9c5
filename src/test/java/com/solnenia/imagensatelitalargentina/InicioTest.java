package com.solnenia.imagensatelitalargentina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import com.solnenia.imagensatelitalargentina.maps.MapsActivity;
import com.solnenia.imagensatelitalargentina.pronostico.AccuweatherActivity;
import com.solnenia.imagensatelitalargentina.sat.SATActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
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
        Servidor.usar();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers come from the stand-in server). */
    public static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 400 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's location, with the permission to read it. */
    public static void ubicacion(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    static List<String> textos(View v, List<String> lista) {
        if (v.getVisibility() != View.VISIBLE) return lista;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            lista.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), lista);
        }
        return lista;
    }

    private MainActivity lanzar() {
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
        esperar(() -> activity.getEstadoDescargaAlertas() != MainActivity.ESTADO_DESCARGANDO
                && activity.getEstadoDescargaAvisos() != MainActivity.ESTADO_DESCARGANDO);
        return activity;
    }

    @Test
    public void arranque() throws Exception {
        assertTrue(app instanceof AnalyticsApplication);
        ubicacion(-34.60, -58.45); // Buenos Aires
        MainActivity activity = lanzar();
        View raiz = activity.getWindow().getDecorView();
        List<String> textos = textos(raiz, new ArrayList<>());
        System.out.println("Pantalla de inicio:\n  " + String.join("\n  ", textos));
        Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(captura));
        String archivo = System.getProperty("standin.capturas", "target") + "/inicio.png";
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Captura: " + archivo);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof InicioFragment);
        for (String tarjeta : new String[]{"Alertas", "Avisos a corto plazo", "Satélites", "Radares", "Imágenes SMN",
                "Pronóstico SMN", "Accuweather", "Mapas", "Sistema de Alerta Temprana", "Windyty", "ISA Cam"}) {
            assertTrue(tarjeta, textos.contains(tarjeta));
        }
    }

    private Class<?> pantallaTrasTocar(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Object fragment = activity.getSupportFragmentManager().findFragmentById(R.id.contenedor);
        activity.getSupportFragmentManager().popBackStackImmediate();
        return fragment.getClass();
    }

    private Intent actividadTrasTocar(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cadaTarjetaAbreSuPantalla() {
        MainActivity activity = lanzar();
        assertEquals(SateliteArgentinaFragment.class, pantallaTrasTocar(activity, R.id.cvMenuSat));
        assertEquals(RadarINTAFragment.class, pantallaTrasTocar(activity, R.id.cvMenuRad));
        assertEquals(SMNFragment.class, pantallaTrasTocar(activity, R.id.cvMenuSMN));
        assertEquals(FavoritoFragment.class, pantallaTrasTocar(activity, R.id.fab));

        assertEquals(AccuweatherActivity.class.getName(), actividadTrasTocar(activity, R.id.cvMenuSMNProno).getComponent().getClassName());
        assertEquals(AccuweatherActivity.class.getName(), actividadTrasTocar(activity, R.id.cvMenuAccu).getComponent().getClassName());
        assertEquals(MapsActivity.class.getName(), actividadTrasTocar(activity, R.id.cvMenuMaps).getComponent().getClassName());
        assertEquals(SATActivity.class.getName(), actividadTrasTocar(activity, R.id.cvMenuSAT).getComponent().getClassName());
        assertTrue(actividadTrasTocar(activity, R.id.cvMenuWindyty).getDataString().contains("windy.com"));

        // ISA Cam: without the permissions it asks for them; with them it opens the camera
        ShadowActivity sombra = shadowOf(activity);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", actividadTrasTocar(activity, R.id.cvMenuISACam).getAction());
        assertEquals(2, sombra.getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, actividadTrasTocar(activity, R.id.cvMenuISACam).getAction());

        // With fine location but not background location the home shows the hint that explains it
        activity.getSupportFragmentManager().findFragmentById(R.id.contenedor).onResume();
        assertEquals(InfoNotificaciones.class.getName(), actividadTrasTocar(activity, R.id.llBackgroundLocation).getComponent().getClassName());

        // The options menu reaches the screens no card reaches
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sat_sudamerica));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof SateliteSudamericaFragment);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_preferencias));
        assertEquals(PreferenciasGenerales.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
    }
}
