/*
 * Exercises AccuweatherActivity, the forecast list on MainActivity and MapsActivity against
 * stubs/data. abrir builds the forecast screen and uses InicioTest.esperar to poll until both
 * adapters exist, which the tests take as the point when the daily and hourly answers were bound.
 * buscar drives AccuweatherClient directly, with a MyCallBack that records only search results.
 * Other tests clear the last known location, pass a place code, or switch the data folder to reach
 * the GPS wait, the error text and the null answer.
 */
package com.solnenia.imagensatelitalargentina.pronostico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.solnenia.imagensatelitalargentina.MainActivity;
import com.solnenia.imagensatelitalargentina.InicioTest;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.Servidor;
import com.solnenia.imagensatelitalargentina.maps.MapsActivity;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.AccuweatherClient;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.LocationData;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.MyCallBack;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.ResultadosBusqueda;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataCurrent;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataForecast24;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataForecast5Day;
import com.solnenia.imagensatelitalargentina.pronostico.grafico.LineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The forecast screen, the home forecast list and the maps screen against stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class AccuweatherTest {

    private Application app;

    @Before
    public void preparar() {
        Servidor.usar();
        app = ApplicationProvider.getApplicationContext();
        // Every test starts with a last known location near Córdoba; the GPS test clears it
        // itself.
        InicioTest.ubicacion(-31.45, -64.10); // cerca de Córdoba
    }

    private static String texto(AccuweatherActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AccuweatherActivity abrir(Intent intent) {
        AccuweatherActivity a = Robolectric.buildActivity(AccuweatherActivity.class, intent).setup().get();
        // Downloads complete on other threads, so the test polls rather than asserting right after
        // setup().
        InicioTest.esperar(() -> a.adapter != null && a.adapterHora != null);
        return a;
    }

    @Test
    public void sinExtrasMuestraElLugarMasCercano() throws Exception {
        // A null intent carries no codigo or ciudad extras, so the place is chosen from the
        // location.
        AccuweatherActivity a = abrir(null);
        assertEquals("Córdoba (Córdoba)", texto(a, R.id.txtLocalidad));
        assertEquals("27°", texto(a, R.id.txtTemp));
        assertEquals("29°", texto(a, R.id.txtTermicaAccu));
        assertEquals("Soleado", texto(a, R.id.txtTiempoDesc));
        assertEquals("46 %", texto(a, R.id.txtHum));
        assertEquals("NW 29 km/h", texto(a, R.id.txtViento));
        assertEquals("1009.5 mb", texto(a, R.id.txtPresionAccu));
        assertNotNull(((ImageView) a.findViewById(R.id.imgIcono)).getDrawable());
        assertEquals(View.GONE, a.findViewById(R.id.layStatus).getVisibility());
        // Ten days in the list; the chart holds two series of ten points, and the first starts at
        // 29, matching the first maxima shown on the home screen.
        assertEquals(10, a.adapter.getItemCount());
        LineView grafico = a.findViewById(R.id.line_view);
        assertEquals(10, grafico.getBottomTextList().size());
        assertEquals(2, grafico.getDataList().size());
        assertEquals(Arrays.asList(29, 25, 24, 24, 26, 27, 25, 28, 31, 29), grafico.getDataList().get(0));
        // One row per hour for 24 hours.
        assertEquals(24, a.adapterHora.getItemCount());

        // El mapa muestra la capa infrarroja servida y al tocarlo abre el mapa completo
        InicioTest.esperar(() -> a.mapFragment.getMap().getTileOverlays().size() == 1);
        a.mapFragment.getMap().clickMap(new LatLng(-31, -64));
        assertEquals(MapsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinUbicacionPreviaEsperaAlGpsConUnSoloPedidoQueSeQuitaAlPausar() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no last location on any provider, the screen has to request GPS updates.
        for (String proveedor : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(proveedor, null);
        ActivityController<AccuweatherActivity> c = Robolectric.buildActivity(AccuweatherActivity.class).setup();
        assertEquals("Obteniendo coordenadas GPS...", texto(c.get(), R.id.txtStatus));
        // Exactly one GPS request while resumed, and pause() removes it; after resume() the
        // location set below is enough to load Córdoba.
        assertEquals(1, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        c.pause();
        assertEquals(0, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        c.resume();
        InicioTest.ubicacion(-31.45, -64.10);
        InicioTest.esperar(() -> c.get().adapter != null);
        assertEquals("Córdoba (Córdoba)", texto(c.get(), R.id.txtLocalidad));
    }

    @Test
    public void conCodigoMuestraEseLugarYLaEstrellaLoGuarda() {
        // Saved before opening, so the star starts checked for code 11882.
        app.getSharedPreferences("favoritos", 0).edit().putString("11882", "Mendoza (Mendoza)").commit();
        Intent intent = new Intent(app, AccuweatherActivity.class)
                .putExtra("codigo", "11882").putExtra("ciudad", "Mendoza (Mendoza)");
        AccuweatherActivity a = abrir(intent);
        assertEquals("Mendoza (Mendoza)", texto(a, R.id.txtLocalidad));
        assertEquals("22°", texto(a, R.id.txtTemp));
        // This code's data gives five days, not the ten of the default place.
        assertEquals(5, a.adapter.getItemCount());

        CheckBox estrella = a.findViewById(R.id.chkFavorito);
        assertTrue(estrella.isChecked());
        estrella.performClick();
        // Unchecking removes the key; checking again writes it back with the ciudad extra as the
        // value.
        assertFalse(app.getSharedPreferences("favoritos", 0).contains("11882"));
        estrella.performClick();
        assertEquals("Mendoza (Mendoza)", app.getSharedPreferences("favoritos", 0).getString("11882", null));
    }

    @Test
    public void codigoDesconocidoMuestraElError() {
        Intent intent = new Intent(app, AccuweatherActivity.class)
                .putExtra("codigo", "99999").putExtra("ciudad", "Ninguna");
        AccuweatherActivity a = Robolectric.buildActivity(AccuweatherActivity.class, intent).setup().get();
        // The error text appears asynchronously; once it does, the current-conditions layout must
        // be GONE.
        InicioTest.esperar(() -> texto(a, R.id.txtStatus).equals("No se pudieron descargar los datos!"));
        assertEquals(View.GONE, a.findViewById(R.id.layoutActual).getVisibility());
    }

    /** The answer of buscarLocalidad, once ActualizarResultadosBusqueda hears of it (maybe null). */
    private List<ResultadosBusqueda> buscar(String nombre) {
        // A list, not a plain variable, because the callback needs an effectively final target and
        // a null answer must still be told apart from no answer yet.
        final List<ResultadosBusqueda> respuesta = new ArrayList<>();
        new AccuweatherClient(app, new MyCallBack() {
            public void ActualizarResultadosBusqueda(ResultadosBusqueda data) {
                respuesta.add(data);
            }

            public void ActualizarDatosActuales(WeatherDataCurrent current) {
            }

            public void ActualizarPronostico(WeatherDataForecast5Day dataForecast) {
            }

            public void ActualizarPronostico24(WeatherDataForecast24 dataForecast) {
            }

            public void ActualizarLocalidad(LocationData location) {
            }

            public void ActualizarDatosLocalidad(LocationData location) {
            }
        }).buscarLocalidad(nombre);
        // Returns once the callback has run once, whatever it delivered.
        InicioTest.esperar(() -> !respuesta.isEmpty());
        return respuesta;
    }

    @Test
    public void buscarLocalidadDevuelveLosLugaresQueEmpiezanAsi() {
        // In the served data only San Rafael, key 11886, starts with "San R".
        ResultadosBusqueda resultado = buscar("San R").get(0);
        List<String> lugares = new ArrayList<>();
        for (int i = 0; i < resultado.countLocalidades(); i++) {
            lugares.add(resultado.obtenerLocalidad(i).getLocalizedName()
                    + " " + resultado.obtenerLocalidad(i).getKey());
        }
        assertEquals(Arrays.asList("San Rafael 11886"), lugares);

        // Sin respuesta del servidor la búsqueda también contesta, con null
        Servidor.usar(Path.of("src/test/resources/sin-datos"));
        assertEquals(Arrays.asList((ResultadosBusqueda) null), buscar("San R"));
    }

    @Test
    public void elInicioListaLosDiasDelPronostico() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = m.findViewById(R.id.rv_prono_dias);
        // The home screen's daily list is filled asynchronously, so it is polled until it has ten
        // items.
        InicioTest.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 10);
        assertEquals(10, m.arraydir.size());
        assertEquals("29°", m.arraydir.get(0).getMaxima());
    }

    @Test
    public void elMapaCompletoMuestraLaCapaInfrarroja() {
        // stubs/data/weathercom/productos.json: a frame every 600 s; the app takes the newest served
        long desde = System.currentTimeMillis() / 1000 / 600 * 600;
        MapsActivity m = Robolectric.buildActivity(MapsActivity.class).setup().get();
        com.google.android.gms.maps.GoogleMap mapa = ((com.google.android.gms.maps.SupportMapFragment)
                m.getSupportFragmentManager().findFragmentById(R.id.map_completo)).getMap();
        InicioTest.esperar(() -> mapa.getTileOverlays().size() == 1);
        long hasta = System.currentTimeMillis() / 1000 / 600 * 600;
        String tesela = ((UrlTileProvider) mapa.getTileOverlays().get(0).getOptions().getTileProvider())
                .getTileUrl(1, 2, 3).toString();
        // getTileUrl(1, 2, 3) must appear as xyz=1:2:3; the key value is not checked, only that it
        // contains no "&".
        Matcher t = Pattern.compile("https://api2\\.weather\\.com/v3/TileServer/tile"
                + "\\?product=satgoes16FullDiskIR&ts=(\\d+)&xyz=1:2:3&apiKey=[^&]+").matcher(tesela);
        assertTrue(tesela, t.matches());
        long ts = Long.parseLong(t.group(1));
        assertTrue(tesela, ts % 600 == 0 && desde <= ts && ts <= hasta);
        // The map camera starts centred at latitude -38, within 0.01.
        assertEquals(-38.0, mapa.getCameraPosition().target.latitude, 0.01);
    }
}
