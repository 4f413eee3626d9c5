/*
 * Launches MainActivity against the alert data with the device placed in a chosen area, then waits
 * for the alert and notice lookups to settle. The tests check the home cards, the alerts screen
 * reached by a notification intent, and a retry after failure. Each test starts with the default
 * data, GMT-3 and the Lugar A location from preparar, and the time zone is restored afterwards.
 */
package com.solnenia.imagensatelitalargentina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.sat.SATActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** Home alert and notice cards and the alerts screen (issue 3), with the data of src/test/resources/alertas. */
@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

    private static final Path DATOS = Path.of("src/test/resources/alertas");
    /**
     * Captured when the test instance is built, before preparar changes it, so restaurar can put
     * it back.
     */
    private final TimeZone zona = TimeZone.getDefault();
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void preparar() {
        // Fixing the zone makes dates formatted by the test and by the app agree on the day and
        // hour of the -0300 times, whatever the machine's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
        Servidor.usar(DATOS);
        app = RuntimeEnvironment.getApplication();
        // Set before launch, so the location is already there when MainActivity asks for it.
        InicioTest.ubicacion(-34.62, -58.45); // Lugar A, area 779
    }

    @After
    public void restaurar() {
        TimeZone.setDefault(zona);
    }

    private MainActivity lanzar() {
        // setup runs create, start, resume and visible. The controller is kept for later newIntent
        // and pause/resume calls.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        esperarDescargas(activity);
        return activity;
    }

    private static void esperarDescargas(MainActivity a) {
        // Stops when each lookup has left the downloading state, whether it ended loaded or in
        // error.
        InicioTest.esperar(() -> a.getEstadoDescargaAlertas() != MainActivity.ESTADO_DESCARGANDO
                && a.getEstadoDescargaAvisos() != MainActivity.ESTADO_DESCARGANDO);
    }

    private static String texto(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void colorTarjeta(MainActivity a, int color) {
        // Equality on PorterDuffColorFilter compares colour and mode, so the tint is checked
        // rather than the object.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(a, color), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) a.findViewById(R.id.imgCardAlerta)).getColorFilter());
    }

    @Test
    public void tarjetaAlertasMuestraElNivelMaximoDelLugarYAbreElMapa() {
        MainActivity activity = lanzar();
        assertEquals("Hay alertas", texto(activity, R.id.txtCardAlertaDesc));
        colorTarjeta(activity, R.color.naranja_sat); // level 4 on day 1 (tarde)

        // The shadow records the started activity instead of launching it.
        activity.findViewById(R.id.cvAlerta).performClick();
        assertEquals(SATActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tarjetaAvisosCuentaLosAvisosYAbreLaPantallaDeAlertas() {
        MainActivity activity = lanzar();
        assertEquals("2 avisos", texto(activity, R.id.txtCardAlertaCortoDesc));

        activity.findViewById(R.id.cvAlertaCorto).performClick();
        // Runs the pending fragment transaction so the container holds AlertasFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof AlertasFragment);
    }

    /** A notification tap reaches the running app: its entries stand out among the others. */
    @Test
    public void pantallaDeAlertasListaCadaUnaConSuFechaYDestacaLasNotificadas() throws Exception {
        MainActivity activity = lanzar();
        // newIntent delivers to the activity already running, as a notification tap on an open app
        // does; 1202 is the id passed as notified.
        controller.newIntent(new Intent(app, MainActivity.class)
                .putExtra("alertasSAT", true)
                .putIntegerArrayListExtra("avisos", new ArrayList<>(Arrays.asList(1202))));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = activity.findViewById(R.id.rvAlertas);
        List<String> filas = new ArrayList<>();
        List<Boolean> destacadas = new ArrayList<>();
        // Each row's visible texts, joined with |, give one string per row, read in the order the
        // list shows them.
        for (int i = 0; i < rv.getChildCount(); i++) {
            filas.add(String.join("|", InicioTest.textos(rv.getChildAt(i), new ArrayList<>())));
            destacadas.add(((CardView) rv.getChildAt(i)).getCardBackgroundColor().getDefaultColor()
                    == ContextCompat.getColor(activity, R.color.alerta_notificada));
        }
        SimpleDateFormat fecha = new SimpleDateFormat("EEEE d 'de' MMMM 'de' yyyy HH:mm 'hs'");
        SimpleDateFormat servidor = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // The data's times fall on today, so the expected texts use today's date at the given
        // -0300 times, formatted with the long day pattern.
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(Arrays.asList(
                "Alerta por tormenta|" + fecha.format(servidor.parse(hoy + "T09:30:00-0300")) + "|Nivel naranja|Zonas: Lugar A|Tormentas fuertes.",
                "Advertencia por altas temperaturas|" + fecha.format(servidor.parse(hoy + "T09:30:00-0300")) + "|Nivel violeta|Zonas: Lugar A|Calor extremo.",
                "Tormentas fuertes|" + fecha.format(servidor.parse(hoy + "T10:40:00-0300")) + "|Moderada|Zonas: Lugar A",
                "Lluvias intensas|" + fecha.format(servidor.parse(hoy + "T11:05:00-0300")) + "|Severa|Zonas: Lugar B"), filas);
        // Rows one and four carry the notified background colour; the others do not.
        assertEquals(Arrays.asList(true, false, false, true), destacadas);
    }

    /** No alert in the place and no short-term notice in force: both cards say so, with their icon in sight. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sinAlertasNiAvisosLasTarjetasLoDicen() {
        Servidor.usar(Path.of("src/test/resources/alertas/sin-avisos"));
        MainActivity activity = lanzar();
        assertEquals("No hay alertas", texto(activity, R.id.txtCardAlertaDesc));
        assertEquals("No hay avisos", texto(activity, R.id.txtCardAlertaCortoDesc));
        assertTrue(InicioTest.seVe(activity.findViewById(R.id.imgCardAlerta)));
        assertTrue(InicioTest.seVe(activity.findViewById(R.id.imgCardAlertaCorto)));
    }

    /** A server without data fails both cards; the next resume asks again and shows the answers. */
    @Test
    public void servidorQueFallaMuestraErrorYAlVolverReintenta() {
        Servidor.usar(Path.of("src/test/resources/alertas/sin-datos"));
        MainActivity activity = lanzar();
        assertEquals("Error al buscar", texto(activity, R.id.txtCardAlertaDesc));
        assertEquals("Error al buscar", texto(activity, R.id.txtCardAlertaCortoDesc));

        Servidor.usar(DATOS);
        InicioTest.ubicacion(-31.45, -64.18); // Lugar B, an area without alerts
        // Pause then resume makes the activity look up alerts and notices again, now with the good
        // data and the new location.
        controller.pause().resume();
        // Waits for loaded, not just for not-downloading. Both lookups already sit in an error
        // state before the resume, so the looser wait would pass at once.
        InicioTest.esperar(() -> activity.getEstadoDescargaAlertas() == MainActivity.ESTADO_DESCARGADO
                && activity.getEstadoDescargaAvisos() == MainActivity.ESTADO_DESCARGADO);
        assertEquals("No hay alertas", texto(activity, R.id.txtCardAlertaDesc));
        colorTarjeta(activity, R.color.verde_sat);
        assertEquals("2 avisos", texto(activity, R.id.txtCardAlertaCortoDesc));
    }
}
