/*
 * Refreshes home-screen widgets with a weather image and an optional local forecast, running as a
 * foreground service while it works. Each start first scrapes a token from a web page in
 * DescargoTokenTask and stores it in the static Token. Then descargoImagenes reads each widget's
 * saved settings, resets its layout and starts one DownloadFileFromURL per widget; that task
 * fetches a JSON list with the token, downloads the first listed image to app storage, crops and
 * overlays it, and puts it on the widget. When the forecast option is on, a location is found and
 * AccuweatherClient answers through the MyCallBack methods, with ActualizarPronostico writing the
 * forecast to every widget. The counter pendientes counts running jobs, and whichever job ends
 * last calls stopSelf.
 */
package com.solnenia.imagensatelitalargentina.widget;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.AccuweatherClient;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.LocationData;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.MyCallBack;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.ResultadosBusqueda;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataCurrent;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataForecast24;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.WeatherDataForecast5Day;
import com.solnenia.imagensatelitalargentina.utilidades.HTTPDownloadUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateWidgetService extends Service
        implements MyCallBack {
    /**
     * Chunk size, in bytes, for copying the image stream into the cached file in doInBackground.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final String TAG = "Widget - UpdateWidgetService";
    /**
     * Created in obtenerDatosGPS with this service as its callback; ActualizarLocalidad and the
     * location listener use it, so it is null until a location lookup has started.
     */
    AccuweatherClient ac;
    /**
     * Widget ids from the latest start intent; ActualizarPronostico writes the forecast into each
     * of them, not only into the widgets that downloaded an image.
     */
    int[] allWIds;
    /** Downloads and forecast lookups still running: the service stops when the last one ends. */
    private int pendientes;
    /**
     * Static, so one value is shared by every instance and start; it is only overwritten when a
     * scrape finds a token, so a failed scrape keeps the earlier value, which may still be null.
     */
    private static String Token = null;
    /**
     * Filled by ActualizarLocalidad and ActualizarDatosActuales; ActualizarPronostico shows
     * whatever they hold when it runs.
     */
    private String localidadWG, tempWG, descWG;
    private int iconoWG;
    /**
     * Set from the "accu" preference in descargoImagenes and cleared there when fine location
     * permission is missing; onPostExecute reads it to choose its final status text.
     */
    private Boolean muestroAccuweather = true;
    private LocationListener locListener;
    private LocationManager locManager;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Goes foreground with notification id 3 so the service can keep running while downloads go
     * on. From Android O it first creates a channel with minimum importance, and below O it uses
     * an empty Notification; any exception is only logged, and the service then goes on without
     * foreground status.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            String NOTIFICATION_CHANNEL_ID = "isa_channel_03";
            String channelName = "Widget 4x4 ISA";

            Notification notification = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                notification = notificationBuilder.setContentTitle(channelName)
                        .setContentText("Se intentó actualizar la imagen del widget").build();
            } else {
                notification = new Notification();

            }

            startForeground(3, notification);
            Log.d(TAG, "onCreate: inicie startForeground");
        }
        catch (Exception ex)
        {
            Log.e("WIDGET","Error en onCreate");
        }
    }


    /**
     * The token scrape runs off the main thread, and the start intent is passed through it so that
     * descargoImagenes receives the widget ids only once the token is known. If the task cannot be
     * started, the service stops at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try
        {
            DescargoTokenTask dTT = new DescargoTokenTask();
            dTT.execute(intent);
        }
        catch (Exception ex)
        {
            this.stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Fine location is required; without it descargoImagenes turns the forecast lookup off.
     */
    private boolean checkLocationPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts a single download for one widget with an empty third argument and the current Token.
     * pendientes is raised before execute so that the decrement in onPostExecute balances it.
     */
    public void update(Context cxt, RemoteViews views, AppWidgetManager widgetManager, int widgetId, String url, String tipo){
        //Elijo imagen
        try{
            DownloadFileFromURL downloadf = new DownloadFileFromURL(cxt.getApplicationContext(), views, widgetId, widgetManager);
            pendientes++;
            downloadf.execute(url, tipo, "", Token);
            Log.d("DESCARGANDO","Desde update..............................");
        }
        catch (Exception ex)
        {
            this.stopSelf();
        }
    }




    /**
     * Intentionally empty: the widget shows only the place name, current conditions and the 5-day
     * forecast.
     */
    @Override
    public void ActualizarDatosLocalidad(LocationData ld) {

    }

    @Override
    public void ActualizarDatosActuales(WeatherDataCurrent wd) {
        if (wd != null) {

            int weatherIcon = wd.getWeatherIcon();
            // Icon 7, for example, gives the drawable name "a7_p"; getIdentifier returns 0 when no
            // drawable has that name.
            String nombreIcono = "a" + String.valueOf(weatherIcon) + "_p";
            this.iconoWG = getResources().getIdentifier(nombreIcono,
                    "drawable", getPackageName());
            // The "##" pattern prints no decimals and rounds half-even by default, so 21.5 becomes
            // "22" and 22.5 also becomes "22"; a degree sign is appended.
            DecimalFormat df = new DecimalFormat("##");
            tempWG = df.format(wd.getTemperature().getMetric().getValue()) + "°";
            descWG = wd.getWeatherText();
        }
    }

    @Override
    public void ActualizarPronostico24(WeatherDataForecast24 wf) {

    }

    @Override
    public void ActualizarResultadosBusqueda(ResultadosBusqueda rb) {

    }

    /**
     * The count raised before init stays pending through this step. On success the current and
     * forecast requests are made, and ActualizarPronostico later lowers the count; on a null
     * answer the count is lowered here instead.
     */
    @Override
    public void ActualizarLocalidad(LocationData ld) {
        if (ld != null) {

            localidadWG = ld.getLocalizedName();
            ac.requestCurrent();
            ac.requestForecast();
        } else {
            if (--pendientes == 0) stopSelf();
        }
    }

    /**
     * Entry 0 supplies today's maximum and minimum, and entry 1 supplies tomorrow's day icon and
     * its maximum and minimum. partiallyUpdateAppWidget merges these values into each widget
     * instead of replacing the image already shown.
     */
    @Override
    public void ActualizarPronostico(WeatherDataForecast5Day wd) {
        if (wd != null)
        {
            Context context = getApplicationContext();
            AppWidgetManager appWidgetManager = AppWidgetManager   .getInstance(context);
            for (int appWidgetId : allWIds) {
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_main);

                DecimalFormat sinDecimales = new DecimalFormat("##");

                views.setImageViewResource(R.id.imgIconoWG, this.iconoWG);
                views.setTextViewText(R.id.txtTempWG, this.tempWG);
                views.setTextViewText(R.id.txtLugarWG, this.localidadWG);
                views.setTextViewText(R.id.txtDescWG, this.descWG);

                views.setTextViewText(R.id.txtMaxWG, sinDecimales.format(wd
                        .obtenerPronostico(0).getTemperature().getMaximum()
                        .getValue())
                        + "°");
                views.setTextViewText(R.id.txtMinWG, sinDecimales.format(wd
                        .obtenerPronostico(0).getTemperature().getMinimum()
                        .getValue())
                        + "°");

                int iconoPronostico = getResources().getIdentifier(
                        "a"
                                + String.valueOf(wd.obtenerPronostico(1).getDay()
                                .getIcon()) + "_p", "drawable",
                        getPackageName());
                views.setImageViewResource(R.id.imgPronoWG, iconoPronostico);
                views.setTextViewText(R.id.txtPronoMaxWG, sinDecimales.format(wd
                        .obtenerPronostico(1).getTemperature().getMaximum()
                        .getValue())
                        + "°");
                views.setTextViewText(R.id.txtPronoMinWG, sinDecimales.format(wd
                        .obtenerPronostico(1).getTemperature().getMinimum()
                        .getValue())
                        + "°");
                // Shows the forecast panel again; this method only runs when the forecast lookup
                // was started, which requires muestroAccuweather.
                views.setViewVisibility(R.id.panelTiempoWG,
                        View.VISIBLE);
                views.setTextViewText(R.id.txtStatus, getResources()
                        .getText(R.string.app_name));
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
            }
        }
        // Runs even when wd is null, so a failed forecast still releases its pending count.
        if (--pendientes == 0) stopSelf();
    }

    /**
     * Obtiene la localizacion actual e inicializa el cliente de Accuweather.
     */
    private void obtenerDatosGPS() {

        if (this.isOnline()) {
            this.locManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            this.ac = new AccuweatherClient(this, this);
            Location loc = getLastKnownLocation();
            if (loc != null) {
                // Counted before init so the decrement in ActualizarLocalidad or
                // ActualizarPronostico balances it.
                this.pendientes++;
                this.ac.init(loc.getLatitude(), loc.getLongitude());
            } else if (this.locManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                comenzarLocalizacion();
            }
        }
    }

    /**
     * Metodo para comenzar a obtener la localizacion por GPS.
     */
    private void comenzarLocalizacion() {

        // Nos registramos para recibir actualizaciones de la posición
        this.locListener = new LocationListener() {
            public void onLocationChanged(Location location) {

                // Counted here because the fix arrives after descargoImagenes has already checked
                // the counter.
                pendientes++;
                ac.init(location.getLatitude(), location.getLongitude());
                // One fix is enough: the next update starts its own lookup.
                locManager.removeUpdates(this);
            }


            public void onProviderDisabled(String provider) {
            }


            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
            }
        };
        // The interval is 30 * 60 * 1000 = 1,800,000 ms with a minimum distance of 0. A
        // SecurityException is ignored, which leaves no listener and no callback.
        try {
            // pido actualizaciones cada 30min
            this.locManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 30 * 60 * 1000, 0,
                    this.locListener);
        } catch (SecurityException se) {

        }
    }

    /**
     * A missing active network counts as offline; a connection still being set up counts as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Obtiene la última localizacion
     *
     * @return la localizacion conocida más precisa, o null si no hay ninguna
     */
    private Location getLastKnownLocation() {

        this.locManager = (LocationManager) this.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = this.locManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = null;
            try {
                l = this.locManager.getLastKnownLocation(provider);
            } catch (SecurityException se) {
            }
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                // Encontrada una localización mejor
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * The result has bmp1's size and config. bmp1 is drawn first and bmp2 on top of it at the
     * origin, so bmp2 covers the top-left corner and any part of it beyond bmp1's bounds is
     * clipped.
     */
    private static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * The target height is given in dp and converted with the screen density, and the width keeps
     * the aspect ratio. With density 2 and newHeight 400, h = 800; a 741x685 photo gives w =
     * (int)(800*741/685.0) = 865. Despite the name, a smaller photo is scaled up.
     */
    public static Bitmap scaleDownBitmap(Bitmap photo,int newHeight,Context context)
    {
        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        int h= (int) (newHeight*densityMultiplier);
        int w= (int) (h * photo.getWidth()/((double) photo.getHeight()));

        photo=Bitmap.createScaledBitmap(photo, w, h, true);

        return photo;
    }

    /**
     * Runs one widget's image download: doInBackground fetches and saves the file,
     * onProgressUpdate shows percent progress, and onPostExecute crops, overlays, displays the
     * image and releases the pending count. The parameters are base url, type, a third value and
     * the token.
     */
    public class DownloadFileFromURL extends
            AsyncTask<String, Integer, Bitmap> {



        /**
         * Set in doInBackground and read by onPostExecute to choose the cropping branch.
         */
        String url = "", tipo;
        private RemoteViews views;
        private Context mContext;
        private int WidgetID;
        private AppWidgetManager WidgetManager;

        public DownloadFileFromURL(Context cxt, RemoteViews views, int appWidgetId, AppWidgetManager widgetManager) {
            this.views = views;
            this.WidgetID = appWidgetId;
            this.WidgetManager = widgetManager;
            mContext = cxt;
        }


        private String TAG = "WidgetDownloadFile";

        /**
         * Obtiene el nombre de la última imagen y la descarga en segundo plano
         **/
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                String imgurl = "";
                url = params[0];
                tipo = params[1];



                // The type is appended to the base url. getData3 returns null on failure, and
                // StringReader then throws; the outer catch turns that into a null bitmap.
                String jsonStr = getData3(url+tipo, params[3]);
                BufferedReader bufferedReader = new BufferedReader(new StringReader(jsonStr));
                HTTPDownloadUtil util = new HTTPDownloadUtil();
                try {
                    StringBuffer response = new StringBuffer();
                    String inputLine;

                    while ((inputLine = bufferedReader.readLine()) != null) {
                        response.append(inputLine + "\n");
                        // Imprime todas las lineas que va obteniendo
                        Log.d("Response: ", "> " + inputLine);
                    }
                    String jsonResultado = response.toString();

                    // Armo el JSON y obtegno el nombre de la útima imagen
                    try {
                        // Expects an object whose "list" array holds file names. Element 0 is
                        // taken, and its toString keeps JSON quotes, which are stripped. The
                        // folder is chosen by whether url is exactly the radar endpoint.
                        JsonObject rootObj = (JsonObject) new JsonParser()
                                .parse(jsonResultado);
                        JsonArray jsonarray = rootObj.get("list").getAsJsonArray();
                        boolean radar = (url.equals("https://ws1.smn.gob.ar/v1/images/radar/"));
                        if (radar) {
                            imgurl = "https://estaticos.smn.gob.ar/vmsr/radar/" + jsonarray.get(0).toString().replaceAll("\"", "");
                        }else
                        {
                            imgurl = "https://estaticos.smn.gob.ar/vmsr/satelite/" + jsonarray.get(0).toString().replaceAll("\"", "");

                        }

                        Log.d(TAG, "OK!");
                    } catch (Exception ex) {
                        views.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                        views.setTextColor(R.id.txtStatus, Color.RED);
                        WidgetManager.updateAppWidget(WidgetID, views);
                        Log.e("JSON Widget", "Error al parsear");
                    }

                } catch (MalformedURLException e) {
                    Log.e(TAG, "Malformed: " + e.getMessage());
                    views.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    views.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.updateAppWidget(WidgetID, views);
                    Log.e("IMG!", "Nula");
                } catch (IOException e) {
                    Log.e(TAG, "IOExc: " + e.getMessage());
                    views.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    views.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.updateAppWidget(WidgetID, views);
                    Log.e("IMG!", "Nula");
                } finally {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "IOExc: " + e.getMessage());
                    }
                }

                // The image is saved as files/ImgSatArg/<tipo>_x.jpg, so each type has a single
                // cached file that every download overwrites, and widgets with the same type use
                // the same path.
                int count;
                try {
                    util.downloadFile(imgurl);
                    InputStream input = util.getInputStream();
                    byte data[] = new byte[BUFFER_SIZE];
                    long total = 0;
                    long filesize = util.getContentLength();
                    File destFolder = new File(mContext.getFilesDir() + "/ImgSatArg");
                    if (!destFolder.exists()) {
                        destFolder.mkdir();
                    }

                    Log.e("control: ", "antes del fileoutput");
                    FileOutputStream output = new FileOutputStream(destFolder
                            + "/" + tipo + "_x.jpg");
                    Log.e("control: ", "despues del fileoutput");
                    // Only changes the views object; the gray color appears at the next
                    // updateAppWidget, such as a progress update.
                    views.setTextColor(R.id.txtStatus, Color.GRAY);

                    try {
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            output.write(data, 0, count);
                            // Publish el progreso (without a length from the server, none)
                            if (filesize > 0) publishProgress((int) (total * 100 / filesize));
                        }
                    } finally {
                        // Closes the file and the connection even when a read fails partway.
                        output.close();
                        util.disconnect();
                    }
                    // decodeFile returns null when the saved file is not a decodable image, which
                    // leads onPostExecute to its failure branch.
                    return BitmapFactory.decodeFile(destFolder
                            + "/" + tipo + "_x.jpg");
                } catch (Exception e) {
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Updating progress bar
         **/
        protected void onProgressUpdate(Integer... progress) {

            views.setTextViewText(R.id.txtStatus, "Descargando imagen: "+progress[0]+"%");
            views.setProgressBar(R.id.progBar, 100, progress[0], false);
            WidgetManager.updateAppWidget(WidgetID, views);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("xxx", "cancelado");
        }

        /**
         * A satellite image has a title strip cut from (286,0) at 300x15 and stretched to 800x40.
         * The four listed types are also cropped to fixed rectangles, while other satellite types
         * stay uncropped. A radar image has its strip cut from (320,6) at 350x25 and stretched to
         * 685x45. The strip is overlaid at the top-left and the result is scaled to a 400 dp
         * height; other urls are only scaled. createBitmap rejects rectangles outside the source
         * image, so these sources must be at least that large.
         */
        protected void onPostExecute(Bitmap img) {


            if (img != null) {
                Log.e("TIPO",tipo.toString());

                if (url.equals("https://ws1.smn.gob.ar/v1/images/satellite/")) {
                    Log.e("URL...","Argentina");

                    Bitmap logo = Bitmap.createBitmap(img, 286, 0, 300, 15);
                    Bitmap logoS = Bitmap.createScaledBitmap(logo, 800, 40, false);


                    if (tipo.equals("VIS_C02_ARG_ALTA") || tipo.equals("TOP_C13_ARG_ALTA")) {
                        img = Bitmap.createBitmap(img, 80, 20, 741, 685);
                    } else {
                        if (tipo.equals("TOP_C13_NOR_ALTA") || tipo.equals("TOP_C13_CEN_ALTA")) {
                            img = Bitmap.createBitmap(img, 50, 19, 750, 613);
                        }
                    }
                    Bitmap combinado = overlay(img, logoS);
                    combinado = scaleDownBitmap(combinado, 400, mContext);
                    // Logs the size in bytes at 4 bytes per pixel; an 865x800 bitmap gives
                    // 2,768,000.
                    Log.e("Tam",""+combinado.getHeight()*combinado.getWidth()*4);
                    views.setImageViewBitmap(R.id.imgIconoSplash, combinado);
                    views.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                    views.setTextColor(R.id.txtStatus, Color.WHITE);
                    WidgetManager.updateAppWidget(WidgetID, views);
                    Log.e("IMG", "no nula");
                } else {
                    if (url.equals("https://ws1.smn.gob.ar/v1/images/radar/")) {
                        Bitmap logo = Bitmap.createBitmap(img, 320, 6, 350, 25);
                        Bitmap logoS = Bitmap.createScaledBitmap(logo, 685, 45, false);
                        Bitmap combinado = overlay(img, logoS);
                        combinado = scaleDownBitmap(combinado, 400, mContext);
                        Log.e("Tam", "" + combinado.getHeight()*combinado.getWidth()*4);
                        views.setImageViewBitmap(R.id.imgIconoSplash, combinado);
                        views.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                        views.setTextColor(R.id.txtStatus, Color.WHITE);
                        WidgetManager.updateAppWidget(WidgetID, views);
                        Log.e("IMG", "no nula");

                    } else {
                        Log.e("URL", "Desde IMAGEN");
                        img = scaleDownBitmap(img, 400, mContext);
                        views.setImageViewBitmap(R.id.imgIconoSplash, img);
                        views.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                        views.setTextColor(R.id.txtStatus, Color.WHITE);
                        WidgetManager.updateAppWidget(WidgetID, views);
                        Log.e("IMG", "no nulaa");
                    }
                }

                // Replaces the app name in the status line once the image is shown, while the
                // forecast is still on its way.
                if (UpdateWidgetService.this.muestroAccuweather) {
                    views.setTextViewText(R.id.txtStatus, "Descargando datos Accuweather");
                    WidgetManager.updateAppWidget(WidgetID, views);
                }
            } else {
                // The error text is only shown when url holds more than 10 characters, so a task
                // without an address leaves the status unchanged.
                if (url.length() > 10) {
                    views.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    views.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.updateAppWidget(WidgetID, views);
                    Log.e("IMG!", "Nula");
                }
            }
            // Pairs with the increment made before execute; when this is the last running job, the
            // service stops.
            if (--pendientes == 0) stopSelf();
        }
    }

    /**
     * Sends the token as "JWT " plus its value, so a null token is sent as "JWT null". The body is
     * returned whatever the status code; any exception returns null. try-with-resources closes the
     * response after the body has been read.
     */
    String getData3(String url, String Token) {
        Log.d("WebWorker WG DownloadFile", "getData3");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", "JWT " + Token)
                .addHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .build();
        try(Response response = client.newCall(request).execute()) {
            return response.body().string();
        }catch (Exception ex)
        {
            Log.e("WebWorker","error: "+ex.getMessage());
            return null;
        }

    }
    /**
     * Fetches without authorization and logs the status code; it returns null on any exception,
     * which makes the token task fail.
     */
    String getData3(String url) {
        Log.d("WebWorker DescargoTokenTask", "getData3");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .build();
        try(Response response = client.newCall(request).execute()) {
            Log.d("WebWorker", "getData3: " + response.code());
            return response.body().string();
        }catch (Exception ex)
        {
            Log.e("WebWorker","error: "+ex.getMessage());
            return null;
        }

    }

    /**
     * Runs on the main thread from DescargoTokenTask.onPostExecute. Each widget's settings are
     * stored under keys suffixed with its id, so widget 42 reads "url_42", "tipo_42" and
     * "barra_42". The "accu" preference defaults to true. The start intent must carry
     * EXTRA_APPWIDGET_IDS.
     */
    public void descargoImagenes(Intent intent) {

        /* Preguntar si el usuario tiene Accuweather */
        SharedPreferences settings = getSharedPreferences("urls.conf", Context.MODE_PRIVATE);
        boolean muestroAccuWidget = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("accu", true);
        this.muestroAccuweather = muestroAccuWidget;

        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        RemoteViews views;


        int[] appWidgetIds = intent
                .getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        allWIds = appWidgetIds;

        for (int appWidgetId : appWidgetIds) {
            String sat = settings.getString("url_" + appWidgetId, "");
            String tipo = settings.getString("tipo_" + appWidgetId, "");
            String barra = settings.getString("barra_" + appWidgetId, "");
            Log.e("onStart_url_id_abrir", sat + "_" + appWidgetId);
            //Cargo layout adaptado
            views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_main);

            // Declaro el listener
            Intent configIntent = new Intent(this, Miwidget.class);
            // set action de actualizacion del widget
            configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Request code 0 with FLAG_UPDATE_CURRENT gives all widgets a single shared
            // PendingIntent, whose extras are replaced by the latest id array; tapping the image
            // sends the update broadcast to Miwidget.
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            PendingIntent configPendingIntent = PendingIntent.getBroadcast(this, 0, configIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgIconoSplash, configPendingIntent);
            views.setProgressBar(R.id.progBar, 100, 0, false);
            views.setTextViewText(R.id.txtStatus, "Intentando descargar imagen...");
            views.setTextColor(R.id.txtStatus, Color.GRAY);
            // Sizes are set in pixels scaled by density; at density 2.625 the status text is
            // 12*2.625 = 31.5 px and the padding i is (int)(4*2.625) = 10.
            float v = getResources().getDisplayMetrics().density;
            views.setTextViewTextSize(R.id.txtStatus, TypedValue.COMPLEX_UNIT_PX, 12 * v);
            views.setTextViewTextSize(R.id.txtTempWG, TypedValue.COMPLEX_UNIT_PX, 30 * v);
            views.setTextViewTextSize(R.id.txtLugarWG, TypedValue.COMPLEX_UNIT_PX, 8 * v);
            views.setTextViewTextSize(R.id.txtDescWG, TypedValue.COMPLEX_UNIT_PX, 8 * v);
            views.setTextViewTextSize(R.id.txtMaxWG, TypedValue.COMPLEX_UNIT_PX, 8 * v);
            views.setTextViewTextSize(R.id.txtMinWG, TypedValue.COMPLEX_UNIT_PX, 8 * v);

            views.setTextViewTextSize(R.id.txtPronoMaxWG, TypedValue.COMPLEX_UNIT_PX, 8 * v);
            views.setTextViewTextSize(R.id.txtPronoMinWG, TypedValue.COMPLEX_UNIT_PX, 8 * v);
            views.setTextViewTextSize(R.id.txtPronoManana, TypedValue.COMPLEX_UNIT_PX, 8 * v);
            int i = (int) (4*v);
            views.setViewPadding(R.id.imgIconoWG,i,0,0,0);
            views.setViewPadding(R.id.txtTempWG,i,0,0,0);
            views.setViewPadding(R.id.panelCiudadDescMaxMin,i,0,i,0);

            //Muestro el panel de accuweather o no


            if (!muestroAccuWidget) {
                views.setViewVisibility(R.id.panelTiempoWG, View.GONE);
            }
            // updateAppWidget replaces the widget's whole view set, so the freshly reset layout
            // shows until the download changes it.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            //Si el tipo está vacio no descargo nada
            if (!tipo.equals("")) {
                //Descargo imagen
                DownloadFileFromURL downloadf = new DownloadFileFromURL(getApplicationContext(), views, appWidgetId, appWidgetManager);
                pendientes++;
                downloadf.execute(sat, tipo, barra, Token);
                Log.d("DESCARGANDO","Desde onStart..............................");
                Log.e("url",sat);
                Log.e("tipo",tipo);
                Log.e("barra",barra);
                Log.e("widgetId",appWidgetId+"");
            }

        }
        // Checked after the downloads have started; without permission no location lookup is
        // begun, and onPostExecute skips the forecast status.
        if (!this.checkLocationPermission()) {
            this.muestroAccuweather = false;
        }
        if (this.muestroAccuweather) {
            this.obtenerDatosGPS();
        }
        // The service stays while a download or the forecast lookup runs; the last to end stops it.
        if (this.pendientes == 0) {
            this.stopSelf();
        }
    }

    /**
     * Fetches a web page without authorization and scans it line by line. A line with the "var
     * valor=" marker sets canales, and a line with the token call sets Token and ends the scan;
     * both values are cut at fixed character offsets, so a shorter line makes substring throw. A
     * missing token still returns the intent, so the images are then fetched with whatever token
     * is stored, while any exception, including a null page, returns null.
     */
    public class DescargoTokenTask extends AsyncTask<Intent, Void, Intent> {


        @Override
        protected Intent doInBackground(Intent... params) {
            String url = "https://www.smn.gob.ar/satelite";
            String Token = null, canales = null;
            try {
                    String jsonStr = getData3(url);

                    BufferedReader lector;
                    lector = new BufferedReader(new StringReader(jsonStr));
                    String linea;
                    while ((linea = lector.readLine()) != null) {
                        if (linea.indexOf("var valor=") != -1) {
                            canales = linea.substring(15, linea.length() - 2);
                        }
                        if (linea.indexOf("localStorage.setItem('token'") != -1) {
                            Token = linea.substring(43, linea.length() - 3);
                            break;
                        }
                    }
                Log.d("DescargoTokenTask", "doInBackground: "+jsonStr.indexOf("localStorage.setItem('token'"));
                Log.d("DescargoTokenTask", "doInBackground: "+(Token != null));
                HashMap<String, String> tokens = new HashMap<>();
                tokens.put("ml", canales);
                tokens.put("tk", Token);

                // Only a found token overwrites the stored one, so the previous value survives a
                // failed scrape.
                if (Token != null) {
                    UpdateWidgetService.Token = Token;
                } else {
                    Log.e("widgetToken", "No se puede obtener el token");
                }

                return params[0];

            } catch (Exception e) {
                Log.e("token doInBackground: ", String.valueOf(e.getMessage()));
            }

            return null;

        }

        /**
         * A null result stops the service without touching the widgets; otherwise the widget
         * update begins on the main thread.
         */
        protected void onPostExecute(Intent intnt) {
            super.onPostExecute(intnt);
            if (intnt != null) {
                descargoImagenes(intnt);

            } else {
                stopSelf();
            }
        }

    }

}
