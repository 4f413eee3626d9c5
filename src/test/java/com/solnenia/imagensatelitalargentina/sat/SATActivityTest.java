/*
 * Robolectric tests of SATActivity, which tints alert-zone polygons on a Google Map with data
 * served from src/test/resources/sat. Before each test the server is pointed at that folder before
 * the activity is built, and the test waits until polygons appear. Each test then drives the day
 * buttons, the two floating menus, polygon and info-window clicks, and reads back the polygon fill
 * colours, view texts and the detail dialog. Polygons are found by their tag, which holds the zone
 * number, and menu options by their label. The map is kept in a field, so helpers read whichever
 * map a test stored last.
 */
package com.solnenia.imagensatelitalargentina.sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polygon;
import com.solnenia.imagensatelitalargentina.InicioTest;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.Servidor;
import com.solnenia.imagensatelitalargentina.fab.FloatingActionButton;
import com.solnenia.imagensatelitalargentina.fab.FloatingActionMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Issue 6: the SAT map drawn from the stand-in server (data: src/test/resources/sat/smn/areas.json). */
@RunWith(RobolectricTestRunner.class)
public class SATActivityTest {

    /**
     * Expected fill colours as ARGB ints, all with alpha 0x88; assertColores compares them as hex
     * strings so a failure prints readable colours.
     */
    private static final int VERDE = 0x8807BE83, VIOLETA = 0x888B86C4, AMARILLO = 0x88FFCC35,
            NARANJA = 0x88F67F15, ROJO = 0x88D62E42;

    /**
     * Set in abroMapa; the late-map test builds its own activity instead.
     */
    private SATActivity activity;
    /**
     * Replaced by the late-map test, because assertColores and poligono always read this field.
     */
    private GoogleMap mapa;

    /** A map that comes late, as it may on a device: onMapReady waits for listo(). */
    public static class MapaTardio extends SATActivity {
        /**
         * Holds the map given to onMapReady until listo hands it on.
         */
        GoogleMap tardio;

        /**
         * Does not call super, so SATActivity draws nothing when the map arrives; only listo does
         * that.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            tardio = googleMap;
        }

        void listo() {
            super.onMapReady(tardio);
        }
    }

    @Before
    public void abroMapa() {
        Servidor.usar(Path.of("src/test/resources/sat"));
        activity = Robolectric.buildActivity(SATActivity.class).setup().get();
        mapa = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_sat)).getMap();
        // Polygons exist only after the served areas are drawn, so the tests start from a finished
        // first drawing.
        InicioTest.esperar(() -> !mapa.getPolygons().isEmpty());
    }

    @Test
    public void primerDibujoConElNivelMaximoDelDiaYLosDiasServidos() {
        assertColores(AMARILLO, ROJO, VIOLETA, VERDE);
        // Day buttons use weekday and day of month in the default locale; button 1 is today and
        // button 3 is two days later.
        SimpleDateFormat dia = new SimpleDateFormat("EEEE d");
        Calendar c = Calendar.getInstance();
        assertEquals(dia.format(c.getTime()), texto(R.id.btnDia1SAT));
        c.add(Calendar.DATE, 2);
        assertEquals(dia.format(c.getTime()), texto(R.id.btnDia3SAT));

        // Choosing day 2 redraws the zones with that day's levels: green for the first three zones
        // and orange for 3537.
        activity.findViewById(R.id.btnDia2SAT).performClick();
        assertColores(VERDE, VERDE, VERDE, NARANJA);
    }

    @Test
    public void elFiltroMuestraSoloElEventoElegidoYSeQuitaAlRepetirlo() {
        FloatingActionMenu menu = activity.findViewById(R.id.menu_fab_sat);
        // The null label picks the menu's own button, which opens the list of options.
        boton(menu, null).performClick();
        // Lets the opening run its course on the main looper, so isOpened reports the finished
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isOpened());

        // With only rain shown, zone 1001 drops from red to violet and 1002 from violet to green.
        boton(menu, "Lluvia").performClick();
        assertColores(AMARILLO, VIOLETA, VERDE, VERDE);

        // Tapping the same option again removes the filter and restores the colours of all events.
        boton(menu, "Lluvia").performClick();
        assertColores(AMARILLO, ROJO, VIOLETA, VERDE);
    }

    @Test
    public void lasAlertasQueLleganAntesQueElMapaSeDibujanCuandoEsteListo() {
        MapaTardio tarde = Robolectric.buildActivity(MapaTardio.class).setup().get();
        // The alerts have been loaded, but the map is still held back in MapaTardio.
        InicioTest.esperar(() -> tarde.areas != null);
        mapa = tarde.tardio;
        // Nothing may be drawn while the map is held.
        assertTrue(mapa.getPolygons().isEmpty());
        tarde.listo();
        assertColores(AMARILLO, ROJO, VIOLETA, VERDE);
    }

    @Test
    public void capaDeCalorConSuFechaYTextoDeSalud() throws Exception {
        FloatingActionMenu menu = activity.findViewById(R.id.fab_heat_SAT);
        boton(menu, null).performClick();
        boton(menu, "Temperaturas extremas: Calor").performClick();
        // The heat layer has not been loaded yet, so a tap opens no info window.
        mapa.clickPolygon(poligono("779")); // la capa aún no llegó: no hay texto que mostrar
        assertNull(mapa.getInfoWindowMarker());
        // The issue date is filled in only once the layer arrives, so it marks when the heat
        // colours are in place.
        InicioTest.esperar(() -> !texto(R.id.txt_temp_extremas_fecha).isEmpty());

        assertColores(AMARILLO, ROJO, VERDE, NARANJA);
        assertEquals("Temperaturas Extremas: Calor", texto(R.id.txt_temp_extremas_label));
        // Issued today at 08:15 at UTC-3, which is 11:15 UTC; the shown date is three hours
        // earlier, so a JVM at UTC expects "dd-MM-yyyy 08:15" for that date.
        Date emitido = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ").parse(
                java.time.LocalDate.now(java.time.ZoneOffset.ofHours(-3)) + "T08:15-0300");
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(emitido.getTime() - 3 * 3600_000L)),
                texto(R.id.txt_temp_extremas_fecha));
        // The day buttons are hidden while the heat layer is shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnDia1SAT).getVisibility());

        mapa.clickPolygon(poligono("1001"));
        assertEquals("Nivel rojo: efecto alto a extremo en la salud", mapa.getInfoWindowMarker().getTitle());
        assertTrue(mapa.getInfoWindowMarker().getSnippet().startsWith("Muy peligrosas"));
    }

    @Test
    public void detalleDeUnaZonaConSusReportesYCeldas() {
        mapa.clickPolygon(poligono("779"));
        // The info-window title lists each event with its level, one per line.
        assertEquals("Lluvia: Amarillo\nTormenta: Informate",
                ((TextView) mapa.getInfoWindowView().findViewById(R.id.txt_sat_iw_titulo)).getText().toString());

        Dialog detalle = abroDetalle();
        assertEquals("Ciudad de Buenos Aires", texto(detalle, R.id.txt_nombre_loc_sat));
        String reportes = texto(detalle, R.id.txt_desc_alertas);
        assertTrue(reportes, reportes.contains("Alerta por lluvia") && reportes.contains("Acumulados de 30 a 60 mm."));
        // The dialog labels its first day the same way as the activity's first day button.
        assertEquals(texto(R.id.btnDia1SAT), texto(detalle, R.id.txt_dia_0_sat));
        assertEquals(VERDE, fondo(detalle, R.id.sat37_dia0_porcion0));
        assertEquals(AMARILLO, fondo(detalle, R.id.sat37_dia0_porcion1));
        assertEquals(VIOLETA, fondo(detalle, R.id.sat41_dia0_porcion2));
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.lay_sat_tormenta).getVisibility());
        // niebla is there on day 2 but never above level 1; nevada is not there at all
        assertEquals(View.GONE, detalle.findViewById(R.id.lay_sat_nieblas).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.img_sat_nevada).getVisibility());
    }

    @Test
    public void zonaSinReportes() {
        mapa.clickPolygon(poligono("1002"));
        Dialog detalle = abroDetalle();
        assertEquals("Gran Mendoza", texto(detalle, R.id.txt_nombre_loc_sat));
        // Trimmed, so whitespace around the message does not count.
        assertEquals("No hay alertas ni advertencias", texto(detalle, R.id.txt_desc_alertas).trim());
    }

    /** A tap on the info window just shown; waits for the area's name and reports. */
    private Dialog abroDetalle() {
        // Needs an info window already open, so it is called only after clickPolygon.
        mapa.clickInfoWindow(mapa.getInfoWindowMarker());
        // The dialog opened by the tap, which is the most recent one.
        Dialog detalle = ShadowDialog.getLatestDialog();
        InicioTest.esperar(() -> !texto(detalle, R.id.txt_nombre_loc_sat).isEmpty() && !texto(detalle, R.id.txt_desc_alertas).isEmpty());
        return detalle;
    }

    /** Fill colours of zones 779, 1001, 1002 and 3537 (both of its polygons). */
    private void assertColores(int z779, int z1001, int z1002, int z3537) {
        int[] esperados = {z779, z1001, z1002, z3537};
        String[] zonas = {"779", "1001", "1002", "3537"};
        int cuantos = 0;
        for (Polygon p : mapa.getPolygons()) {
            for (int i = 0; i < zonas.length; i++) {
                if (zonas[i].equals(p.getTag())) {
                    assertEquals("zona " + zonas[i], Integer.toHexString(esperados[i]), Integer.toHexString(p.getFillColor()));
                    cuantos++;
                }
            }
        }
        // Four zones give five polygons because 3537 has two; a missing or extra tagged polygon
        // fails here.
        assertEquals(5, cuantos);
    }

    private Polygon poligono(String tag) {
        // Returns the first match, so for zone 3537 only one of its two polygons.
        for (Polygon p : mapa.getPolygons()) if (tag.equals(p.getTag())) return p;
        throw new AssertionError("sin zona " + tag);
    }

    /** The option with that label, or the menu's own button for null. */
    private static View boton(FloatingActionMenu menu, String etiqueta) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            // An option must be both a clans button and the app's FloatingActionButton; the menu's
            // own button is a clans button that is not the app's class.
            if (v instanceof com.github.clans.fab.FloatingActionButton
                    && (etiqueta == null ? !(v instanceof FloatingActionButton)
                    : etiqueta.equals(((FloatingActionButton) v).getLabelText()))) return v;
        }
        throw new AssertionError("sin botón " + etiqueta);
    }

    private String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int fondo(Dialog d, int id) {
        // The background must be a ColorDrawable, otherwise the cast fails.
        return ((ColorDrawable) d.findViewById(id).getBackground()).getColor();
    }
}
