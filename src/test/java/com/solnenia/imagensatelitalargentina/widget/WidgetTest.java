/*
 * Robolectric tests, with native graphics, that place the 4x4 and XL widgets through a shadow
 * AppWidgetManager, pick a product in ConfiguracionWidget, let the update service or worker run,
 * and then read the widget's views. A class-wide temporary folder is filled once with image copies
 * and weather JSON, and each test points the server at it and sets a location near Posadas.
 * Because the folder is shared by the whole class, files a test adds or deletes stay in place for
 * the tests that run after it. The image is checked by its centre colour against the served file,
 * and the weather by texts and the tomorrow icon.
 */
package com.solnenia.imagensatelitalargentina.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.testing.TestWorkerBuilder;

import com.solnenia.imagensatelitalargentina.InicioTest;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.Servidor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Issue 8: the 4x4 and XL widgets, configured, updated from the stand-in server, and tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetTest.ShadowWidgets.class)
public class WidgetTest {

    /** The launcher's partial update: the actions are applied over the widget as it is. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            // reapply changes the view already shown for that id, so parts a partial update does
            // not touch keep what the last full update set.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    /**
     * Made once for the class and removed after it, so all tests share one data folder.
     */
    @ClassRule
    public static TemporaryFolder carpeta = new TemporaryFolder();
    private static Path datos;

    private Application app;
    private ShadowAppWidgetManager widgets;

    @BeforeClass
    public static void preparoDatos() throws Exception {
        datos = carpeta.getRoot().toPath();
        // A path relative to the working directory, from which the image files are copied.
        Path imagenes = Path.of("stubs/data/imagenes");
        for (String tipo : new String[]{"satelite", "radar"}) {
            Files.createDirectories(datos.resolve("imagenes/" + tipo));
            try (var archivos = Files.list(imagenes.resolve(tipo))) {
                for (Path a : (Iterable<Path>) archivos::iterator) Files.copy(a, datos.resolve("imagenes/" + tipo + "/" + a.getFileName()));
            }
        }
        Files.createDirectories(datos.resolve("accuweather/tiempo"));
        // One place, key 9001, whose position is close to the location set in preparo, so it is
        // the place the widget names.
        Files.writeString(datos.resolve("accuweather/lugares.json"), "[{\"Key\":\"9001\",\"LocalizedName\":\"Posadas\","
                + "\"EnglishName\":\"Posadas\",\"AdministrativeArea\":{\"LocalizedName\":\"Misiones\"},"
                + "\"GeoPosition\":{\"Latitude\":-27.367,\"Longitude\":-55.896}}]");
        // The widget shows the current temperature 28.4 as 28°; the first two numbers of the first
        // day are today's 33° and 22°, and those of the second day are tomorrow's 29° and 19°.
        Files.writeString(datos.resolve("accuweather/tiempo/9001.json"), "{\"actual\":{\"WeatherText\":\"Soleado\","
                + "\"WeatherIcon\":1,\"Temperature\":28.4,\"RealFeelTemperature\":30,\"RelativeHumidity\":60,"
                + "\"WindDegrees\":90,\"WindSpeed\":10,\"Pressure\":1012},"
                + "\"dias\":[[33,22,2,33,0,0,90,10,90,5],[29,19,12,35,4,0,180,15,180,8]],\"horas\":[]}");
    }

    @Before
    public void preparo() {
        Servidor.usar(datos);
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Like a launcher: a full update replaces what the widget showed.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Close to Posadas' position in lugares.json.
        InicioTest.ubicacion(-27.4, -55.9);
    }

    @Test
    public void widget4x4MuestraLaImagenMasNuevaYElTiempoYSeActualizaAlTocarla() throws Exception {
        int id = widget(Miwidget.class);
        configuro(id, "Argentina - Infrarrojo");
        corroServicio();
        // The newest 4x4 image is expected to be the 1200Z file.
        esperoTiempo(id, "TOP_C13_ARG_ALTA_20250115_1200Z.jpg");

        // A newer image is served; tapping the image brings it.
        Files.copy(datos.resolve("imagenes/satelite/TOP_C13_ARG_ALTA_20250115_1150Z.jpg"),
                datos.resolve("imagenes/satelite/TOP_C13_ARG_ALTA_20250115_1210Z.jpg"));
        // Tapping the image starts the update service again; corroServicio runs it.
        widgets.getViewFor(id).findViewById(R.id.imgIconoSplash).performClick();
        corroServicio();
        esperoTiempo(id, "TOP_C13_ARG_ALTA_20250115_1210Z.jpg");
    }

    @Test
    public void widgetXLPorSuWorkerMuestraElRadarYElTiempo() throws Exception {
        int id = widget(MiwidgetXL.class);
        configuro(id, "Radar Paran\u00e1");
        // No service is run by hand here, so the XL widget must be filled by its worker.
        esperoTiempo(id, "INTA_PARANA_20250115_1200Z.jpg");
    }

    @Test
    public void elServicioXLSeDetieneCuandoMuestraLaImagenYElTiempo() throws Exception {
        int id = widget(MiwidgetXL.class);
        configuro(id, "Radar Paran\u00e1");
        esperoTiempo(id, "INTA_PARANA_20250115_1200Z.jpg");

        // Before Android 12 the service updates the XL widget; its first update clears the weather.
        ServiceController<UpdateWidgetServiceXL> servicio = Robolectric.buildService(UpdateWidgetServiceXL.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id})).create().startCommand(0, 1);
        // Waits until the service has called stopSelf.
        espero(() -> shadowOf(servicio.get()).isStoppedBySelf());
        // Tomorrow's minimum is back after the service, so the cleared weather has been refilled.
        assertEquals("19\u00b0", texto(id, R.id.txtPronoMinWG));
        assertTrue(mismoColor(id, datos.resolve("imagenes/radar/INTA_PARANA_20250115_1200Z.jpg")));
    }

    @Test
    public void sinUbicacionPreviaElTiempoLlegaConElGpsYNadieSigueEscuchando() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Null last known locations for every provider, so the weather must wait for a fresh GPS
        // fix.
        for (String proveedor : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(proveedor, null);
        int id = widget(MiwidgetXL.class);
        configuro(id, "Radar Paran\u00e1");

        // As WorkManager runs it on a device: on a thread without Looper
        Worker worker = TestWorkerBuilder.from(app, UpdateWidgetWorkerXL.class, Executors.newSingleThreadExecutor())
                .setInputData(new Data.Builder().putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}).build()).build();
        // doWork runs on a plain executor thread, which has no Looper, and must finish within 20
        // seconds and still succeed without a location.
        assertEquals(ListenableWorker.Result.success(),
                Executors.newSingleThreadExecutor().submit(worker::doWork).get(20, TimeUnit.SECONDS));
        Intent ids = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
        Robolectric.buildService(UpdateWidgetService.class, ids).create().startCommand(0, 1);
        Robolectric.buildService(UpdateWidgetServiceXL.class, ids).create().startCommand(0, 1);
        // one each: the worker run when the widget was placed and when configured, this one, the services
        espero(() -> shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size() == 5);

        // Giving a location now answers the waiting requests, and the weather arrives.
        InicioTest.ubicacion(-27.4, -55.9);
        esperoTiempo(id, "INTA_PARANA_20250115_1200Z.jpg");
        // Once answered, every GPS request is gone, so no listener stays registered.
        espero(() -> shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void tipoQueElServidorNoConoceMuestraElErrorEnRojo() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("accu", false).commit();
        int id = widget(Miwidget.class);
        // With this file gone, the image download for the product fails.
        Files.delete(datos.resolve("imagenes/satelite/TOP_C13_SUD_ALTA_20250115_1200Z.jpg"));
        configuro(id, "Sudam\u00e9rica - Infrarrojo");
        corroServicio();
        espero(() -> "No se pudo descargar la imagen".contentEquals(estado(id).getText()));
        // The error text is drawn in red.
        assertEquals(Color.RED, estado(id).getCurrentTextColor());
    }

    /**
     * Places a widget of the kind. Robolectric hands an explicit broadcast to every receiver of its
     * action, a device only to the named one: the other provider stops listening.
     */
    private int widget(Class<? extends AppWidgetProvider> proveedor) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AppWidgetProvider && !proveedor.isInstance(w.broadcastReceiver)) {
                app.unregisterReceiver(w.broadcastReceiver);
            }
        }
        // Both widget kinds are created with the same widget_main layout.
        return widgets.createWidget(proveedor, R.layout.widget_main);
    }

    /** Picks the product in the configuration screen, as the launcher opens it for a new widget. */
    private void configuro(int id, String producto) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ConfiguracionWidget config = Robolectric.buildActivity(ConfiguracionWidget.class, intent).setup().get();
        ListView lista = config.findViewById(R.id.lvProductosWidget);
        int posicion = 0;
        while (!producto.equals(lista.getAdapter().getItem(posicion))) posicion++;
        // Cleared so that corroServicio picks the service started by this configuration, not an
        // earlier one.
        shadowOf(app).clearStartedServices();
        lista.performItemClick(null, posicion, posicion);
        // The configuration returns the widget id it was opened for.
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Runs the work the selection posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the update service that the 4x4 widget's provider started. */
    private void corroServicio() {
        // Lets the provider's broadcast run first, so the service has been started.
        shadowOf(Looper.getMainLooper()).idle();
        // Null, and so a failure on the next line, if no service was started.
        Intent inicio = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), inicio.getComponent().getClassName());
        Robolectric.buildService(UpdateWidgetService.class, inicio).create().startCommand(0, 1);
    }

    /** Waits for the weather and checks it together with the image, which must be the given file. */
    private void esperoTiempo(int id, String archivo) throws Exception {
        espero(() -> texto(id, R.id.txtPronoMinWG).equals("19\u00b0")
                && mismoColor(id, datos.resolve("imagenes/" + (archivo.startsWith("INTA") ? "radar/" : "satelite/") + archivo)));
        assertEquals("Imagen Satelital Argentina", texto(id, R.id.txtStatus));
        assertEquals("Posadas", texto(id, R.id.txtLugarWG));
        assertEquals("28\u00b0", texto(id, R.id.txtTempWG));
        assertEquals("33\u00b0", texto(id, R.id.txtMaxWG));
        assertEquals("22\u00b0", texto(id, R.id.txtMinWG));
        assertEquals("29\u00b0", texto(id, R.id.txtPronoMaxWG));
        ImageView manana = widgets.getViewFor(id).findViewById(R.id.imgPronoWG);
        Bitmap icono = ((BitmapDrawable) app.getDrawable(R.drawable.a12_p)).getBitmap();
        // sameAs compares pixels, so tomorrow's icon must be exactly the a12_p drawable.
        assertTrue(((BitmapDrawable) manana.getDrawable()).getBitmap().sameAs(icono));
    }

    private TextView estado(int id) {
        return widgets.getViewFor(id).findViewById(R.id.txtStatus);
    }

    private String texto(int id, int vista) {
        return ((TextView) widgets.getViewFor(id).findViewById(vista)).getText().toString();
    }

    /** The middle of the widget's image has the colour of the middle of the served file. */
    private boolean mismoColor(int id, Path archivo) {
        ImageView imagen = widgets.getViewFor(id).findViewById(R.id.imgIconoSplash);
        // Returns false while no bitmap is shown, so espero keeps waiting.
        if (!(imagen.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap visto = ((BitmapDrawable) imagen.getDrawable()).getBitmap();
        Bitmap servido = BitmapFactory.decodeFile(archivo.toString());
        // Compares only the centre pixel of each image.
        int a = visto.getPixel(visto.getWidth() / 2, visto.getHeight() / 2);
        int b = servido.getPixel(servido.getWidth() / 2, servido.getHeight() / 2);
        // The summed RGB difference must stay under 12: (100,50,30) against (104,47,33) gives
        // 4+3+3 = 10 and passes.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    private static void espero(BooleanSupplier listo) {
        InicioTest.esperar(listo);
        // Asserts after waiting, so a wait that ends with the condition still false fails here.
        assertTrue(listo.getAsBoolean());
    }
}
