/*
 * Refreshes the large home-screen widget in a foreground service. A start first fetches the
 * satellite web page and scrapes an authorization token into the static Token. Then, for each
 * widget id in the start intent, it reads that widget's stored base URL and image type and fetches
 * a JSON image list with the token. It downloads the first listed image to a file, crops and
 * scales it, and pushes it into the widget. When the forecast option is on and fine location is
 * granted, it also locates the device and asks AccuweatherClient for locality, current conditions
 * and the 5-day forecast, which arrive through the MyCallBack methods. The counter pendientes
 * counts downloads and lookups still running, and the code that ends one decrements it and stops
 * the service at zero.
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
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Also the callback target of AccuweatherClient, so the forecast results come back into this same
 * instance that holds the widget ids and the pending count.
 */
public class UpdateWidgetServiceXL extends Service implements MyCallBack {

    private static final String TAG = "UpdateWidgetXLService";
    private static final int BUFFER_SIZE = 4096;
    /**
     * Static, so a token scraped in one run stays in the process and is reused by later runs if a
     * new scrape finds none; null until the first success.
     */
    private static String Token;

    /**
     * Filled by ActualizarDatosActuales and ActualizarLocalidad, then read only when
     * ActualizarPronostico writes all widgets.
     */
    private int iconoWG;
    private String tempWG;
    private String descWG;
    private String localidadWG;

    /**
     * Set by descargoImagenes from the start intent; ActualizarPronostico writes every id in it.
     */
    int [] allWIds;
    /** Downloads and forecast lookups still running: the service stops when the last one ends. */
    private int pendientes;

    private LocationListener locListener;
    private LocationManager locManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Goes to the foreground at once with notification id 3; from Android O on, a
     * minimum-importance channel must exist before the notification can be posted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "isa_channel_03";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Widget 4x4 ISA",
                        NotificationManager.IMPORTANCE_MIN);

                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("Widget 4x4 ISA")
                        .setContentText("Se intentó actualizar la imagen del widget")
                        .build();

                startForeground(3, notification);
            } else {
                startForeground(3, new Notification());
            }
        }catch (Exception e){
            Log.e("WIDGET","Error en onCreate");
        }

    }

    /**
     * The token is fetched first because every image request carries it; the downloads are only
     * started from that task's onPostExecute.
     */
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");

        try{

             new DescargoTokenTask().execute(i);

        }catch (Exception e){
            stopSelf();
        }
        return super.onStartCommand(i, flags, startId);
    }

    /**
     * Returns the same start intent on success so onPostExecute can continue with it, or null to
     * stop the service.
     */
    public class DescargoTokenTask extends AsyncTask<Intent, Void, Intent> {

        @Override
        protected Intent doInBackground(Intent...intents) {

            BufferedReader bM = null;
            String resp;
            String ml = null;
            String tk = null;
            String resp1 = null;

            try {

                // The one-argument getData3 returns null on a network failure; the StringReader
                // then throws, and the catch returns null.
                resp1 = getData3("https://www.smn.gob.ar/satelite");

                bM = new BufferedReader(new StringReader(resp1));

                // Scans the page line by line and stops at the first line that sets the token in
                // localStorage.
                while ((resp = bM.readLine()) != null) {
                    if (resp.indexOf("var valor=") != -1) {
                        ml = resp.substring(15,resp.length() - 2);
                    }

                    if (resp.indexOf("localStorage.setItem('token'") != -1) {
                        // The token is cut from that line by fixed character offsets; a line
                        // shorter than the offsets throws StringIndexOutOfBoundsException, which
                        // the catch turns into null.
                        tk = resp.substring(43,resp.length()-3);
                        break;
                    }
                }

                Log.d("DescargoTokenTask", "doInBackground: " + resp1.indexOf("localStorage.setItem('token'"));
                Log.d("DescargoTokenTask", "doInBackground: " + (tk != null));

                Map<String, String> parametrosPost = new HashMap<String, String>();
                parametrosPost.put("ml",ml);
                parametrosPost.put("tk",tk);

                // Token is only overwritten when found, and the intent is returned either way, so
                // downloads still run with the previous Token or with null.
                if(tk != null){
                    Token = tk;
                    Log.d("widgetToken", "Token obtenido");
                }else{
                    Log.e("widgetToken", "No se puede obtener el token");
                }

                return intents[0];

            } catch (Exception e) {
                Log.e("token doInBackground: ", String.valueOf(e.getMessage()) );
                return null;
            }

        }

        /**
         * Runs on the main thread, after doInBackground has finished.
         */
        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);

            if(intent != null){
                descargoImagenes(intent);
            }else{
                stopSelf();
            }
        }


    }

    /**
     * Only fine location is checked; without it the forecast part is turned off in
     * descargoImagenes.
     */
    private boolean checkLocationPermission()
    {
        int checkFineLocationPerm = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

        return (checkFineLocationPerm == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Refreshes a single widget with the current Token and an empty bar value; pendientes is
     * raised before execute so that the task's own decrement balances it.
     */
    public void update(Context cxt, AppWidgetManager mgr, int wID, String URL, String TIPO) {
        Log.d(TAG, "update: ");

        try {
            DownloadFileFromURL dfu = new DownloadFileFromURL(cxt.getApplicationContext(), wID, mgr);
            pendientes++;
            dfu.execute(URL, TIPO, "", Token);
            Log.d("DESCARGANDO", "Desde update..............................");
        }catch (Exception e){
            stopSelf();
        }

    }



    /**
     * Execute arguments are, in order: base URL, image type, bar value and token; indices 0, 1 and
     * 3 are read. Each task owns one widget id and calls stopSelf when it finishes the last
     * pending task.
     */
    public class DownloadFileFromURL extends AsyncTask<String, Integer, Bitmap> {
        private String TAG = "WidgetDownloadFile";
        private Context mContext;
        String url = "";
        String tipo;

        /**
         * Built once per task; status changes made on it only reach the screen when it is pushed
         * with partiallyUpdateAppWidget.
         */
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.widget_main);


        private int WidgetID;
        private AppWidgetManager WidgetManager;

        public DownloadFileFromURL(Context c, int ID, AppWidgetManager WM) {
            WidgetID = ID;
            WidgetManager = WM;
            mContext = c;
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {

            String imgURL = "";
            url = f_url[0];
            tipo = f_url[1];
            String resp;

            try {


                // The image list URL is the base URL with the type appended directly.
                String waux = f_url[0] + f_url[1];

                BufferedReader bM;

                // Network errors throw IOException here and reach the outer catch, so the task
                // returns null.
                String resp2 = getData3(waux,f_url[3]);

                bM = new BufferedReader(new StringReader(resp2));

                //Con este Buffer leo el archivo con todas las imagenes

                HTTPDownloadUtil downloadUtil = new HTTPDownloadUtil();

                try {

                    StringBuffer jsonString = new StringBuffer();
                    while ((resp = bM.readLine()) != null) {
                        jsonString.append(resp + "\n");
                        Log.d("Response: ", "> " + resp);
                    }

                    String json = jsonString.toString();

                    // Si falla el parseo se informa en el widget y se sigue con la URL vacia
                    try {
                        // Expects an object with a "list" array whose first element is a file
                        // name; the quotes of its JSON form are removed, so "\"abc.jpg\"" becomes
                        // abc.jpg.
                        JsonObject root = (JsonObject) new JsonParser().parse(json);
                        JsonArray articles = root.get("list").getAsJsonArray();

                        // The radar base URL selects the radar
                        // static path; every other base uses the satellite path.
                        boolean radar = f_url[0].equals("https://ws1.smn.gob.ar/v1/images/radar/");

                        imgURL = (radar ? "https://estaticos.smn.gob.ar/vmsr/radar/" : "https://estaticos.smn.gob.ar/vmsr/satelite/") +
                                articles.get(0).toString().replaceAll("\"", "");

                        Log.d(TAG, "OK!");
                    } catch (Exception e) {
                        // On a parse failure the widget shows a red message and imgURL stays
                        // empty, yet the code goes on to the download step.
                        remoteViews.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                        remoteViews.setTextColor(R.id.txtStatus, Color.RED);
                        WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);
                        Log.e("JSON Widget", "Error al parsear");
                    }

                } catch (MalformedURLException e) {
                    Log.e(TAG, "Malformed: " + e.getMessage());
                    remoteViews.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    remoteViews.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);
                    Log.e("IMG!", "Nula");
                } catch (IOException e) {
                    Log.e(TAG, "IOExc: " + e.getMessage());
                    remoteViews.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    remoteViews.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);
                    Log.e("IMG!", "Nula");
                } finally {
                    try {

                        bM.close();
                    } catch (IOException e) {
                        Log.e(TAG, "IOExc: " + e.getMessage());
                    }
                }

                downloadUtil.downloadFile(imgURL);


                InputStream input = downloadUtil.getInputStream();


                byte data[] = new byte[BUFFER_SIZE];
                long total = 0;
                int count;

                long length = downloadUtil.getContentLength();

                // Images go to ImgSatArg in internal storage, one file per type named
                // "<type>_x.jpg", overwritten on every run; widgets with the same type share the
                // file.
                File direct = new File(mContext.getFilesDir() + "/ImgSatArg");
                if (!direct.exists()) {
                    direct.mkdir();
                }

                Log.e("control: ", "antes del fileoutput");
                FileOutputStream output = new FileOutputStream(direct + "/" + tipo + "_x.jpg");
                Log.e("control: ", "despues del fileoutput");


                // Only the colour is set here; it shows with the next partial update.
                remoteViews.setTextColor(R.id.txtStatus, Color.GRAY);

                try {
                    // Copies in 4096-byte chunks and reports progress after each chunk.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        output.write(data, 0, count);

                        // Gives a whole percent of the reported content length. For example,
                        // 204800 of 409600 bytes gives 50. Without a length there is none.
                        if (length > 0) publishProgress((int) (total * 100 / length));

                    }
                } finally {
                    // Runs even if reading throws, so the file is closed and the connection
                    // released before the exception reaches the outer catch.
                    output.close();
                    downloadUtil.disconnect();
                }

                // BitmapFactory.decodeFile returns null for an undecodable file, which leads to
                // the failure branch of onPostExecute.
                return BitmapFactory.decodeFile(direct + "/" + tipo + "_x.jpg");

            } catch (Exception e) {
                return null;
            }

        }

        /**
         * Uses a fresh RemoteViews holding only the text and the progress bar; the partial update
         * leaves the image and the other views unchanged.
         */
        protected void onProgressUpdate(Integer... progress) {

            RemoteViews remoteViews = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.widget_main);

            remoteViews.setTextViewText(R.id.txtStatus, "Descargando imagen: " + progress[0] + "%");
            remoteViews.setProgressBar(R.id.progBar, 100, progress[0], false);


            WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("xxx", "cancelado");
        }

        /**
         * Picks the image processing by the exact base URL: satellite and radar copy a strip from
         * the top of the image and draw it over the corner, and any other base is only scaled. In
         * every case the pending count is decremented at the end.
         */
        @Override
        protected void onPostExecute(Bitmap result) {

            if (result != null) {

                Log.e("TIPO", tipo.toString());

                if (url.equals("https://ws1.smn.gob.ar/v1/images/satellite/")) {

                    Log.e("URL...", "Argentina");
                    // Copies the 300x15 region starting at x=286, y=0 and stretches it to 800x40
                    // without filtering.
                    Bitmap RecortaLinea = Bitmap.createBitmap(result, 286, 0, 300, 15);
                    RecortaLinea = Bitmap.createScaledBitmap(RecortaLinea, 800, 40, false);

                    // Only these types are cropped; every other satellite type keeps the full
                    // image under the strip.
                    if (tipo.equals("VIS_C02_ARG_ALTA") || tipo.equals("TOP_C13_ARG_ALTA")) {
                        result = Bitmap.createBitmap(result, 80, 20, 741, 685);
                    }

                    if (tipo.equals("TOP_C13_NOR_ALTA") || tipo.equals("TOP_C13_CEN_ALTA")) {

                        result = Bitmap.createBitmap(result, 50, 19, 750, 613);
                    }

                    // The strip is drawn at the top-left, and any part wider than the image is
                    // clipped, e.g. the 800-pixel strip on a 741-pixel crop.
                    Bitmap rslt = overlay(result, RecortaLinea);
                    rslt = scaleDownBitmap(rslt, 400, mContext);
                    // Logs the size at four bytes per pixel, e.g. 865x800 gives 2768000.
                    Log.e("Tam", "" + (rslt.getHeight() * rslt.getWidth() * 4));

                    remoteViews.setImageViewBitmap(R.id.imgIconoSplash, rslt);
                    remoteViews.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                    remoteViews.setTextColor(R.id.txtStatus, Color.WHITE);

                    WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);
                    Log.e("IMG", "no nula");
                } else if (url.equals("https://ws1.smn.gob.ar/v1/images/radar/")) {
                    Bitmap imgLinea1 = Bitmap.createBitmap(result, 320, 6, 350, 25);
                    imgLinea1 = Bitmap.createScaledBitmap(imgLinea1, 685, 45, false);

                    Bitmap rslt = overlay(result, imgLinea1);
                    rslt = scaleDownBitmap(rslt, 400, mContext);
                    Log.e("Tam", "" + (rslt.getHeight() * rslt.getWidth() * 4));

                    remoteViews.setImageViewBitmap(R.id.imgIconoSplash, rslt);
                    remoteViews.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                    remoteViews.setTextColor(R.id.txtStatus, Color.WHITE);

                    WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);
                    Log.e("IMG", "no nula");

                } else {

                    Log.e("URL", "Desde IMAGEN");
                    result = scaleDownBitmap(result, 400, mContext);
                    remoteViews.setImageViewBitmap(R.id.imgIconoSplash, result);
                    remoteViews.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                    remoteViews.setTextColor(R.id.txtStatus, Color.WHITE);
                    WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);
                    Log.e("IMG", "no nulaa");
                }


                // Reads the flag after descargoImagenes has returned, so a missing location
                // permission has already turned it off.
                if (muestroAccuweather) {
                    remoteViews.setTextViewText(R.id.txtStatus, "Descargando datos Accuweather");
                    WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);
                }

            } else {

                // The red message appears only for a base URL longer than 10 characters, so a task
                // started with an empty base URL fails silently.
                if (url.length() > 10) {
                    remoteViews.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    remoteViews.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.partiallyUpdateAppWidget(WidgetID, remoteViews);
                    Log.e("IMG!", "Nula");
                }
            }
            // Runs on success and failure alike, so every task balances its own increment.
            if (--pendientes == 0) stopSelf();

        }


    }

    /**
     * Created in obtenerDatosGPS; ActualizarLocalidad uses it for the follow-up requests.
     */
    AccuweatherClient ac;

    /**
     * Stores values only; they reach the widgets when ActualizarPronostico writes them.
     */
    @Override
    public void ActualizarDatosActuales(WeatherDataCurrent cc) {
        if (cc != null) {

            int iw = cc.getWeatherIcon();
            // Resolves a drawable named "a<icon>_p", e.g. icon 7 gives a7_p; getIdentifier returns
            // 0 when no such drawable exists.
            iconoWG = this.getResources().getIdentifier("a" + String.valueOf(iw) + "_p", "drawable", this.getPackageName());

            // The "##" pattern prints a whole number with half-even rounding, e.g. 21.6 gives "22"
            // and 22.5 gives "22".
            DecimalFormat df_i = new DecimalFormat("##");
            tempWG = df_i.format(cc.getTemperature().getMetric().getValue()) + "°";
            descWG = cc.getWeatherText();

        }
    }

    @Override
    public void ActualizarDatosLocalidad(LocationData resp) {
    }

    /**
     * On success, the current and forecast requests follow, and the forecast callback does the
     * decrement; on null the lookup ends here.
     */
    @Override
    public void ActualizarLocalidad(LocationData resp) {
        if (resp != null) {
            localidadWG = resp.getLocalizedName();


            ac.requestCurrent();
            ac.requestForecast();

        } else if (--pendientes == 0) stopSelf();
    }

    @Override
    public void ActualizarResultadosBusqueda(ResultadosBusqueda resp) {

    }

    @Override
    public void ActualizarPronostico24(WeatherDataForecast24 resp) {

    }

    /**
     * Writes the same forecast into every widget: today's max and min from entry 0, and tomorrow's
     * icon, max and min from entry 1. The count is decremented even when resp is null.
     */
    @Override
    public void ActualizarPronostico(WeatherDataForecast5Day resp) {
        if (resp != null) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

            for (int WidgetId : allWIds) {
                RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.widget_main);

                Intent intent = new Intent(this, MiwidgetXL.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int ids[] = allWIds;
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

                // Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent whose id
                // list is replaced each time; a tap re-broadcasts an update for all widgets.
                PendingIntent actionPendingIntent = PendingIntent
                        .getBroadcast(this, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                                        | PendingIntent.FLAG_IMMUTABLE);

                // Attach an on-click listener to the icon
                remoteViews.setOnClickPendingIntent(R.id.imgIconoSplash,
                        actionPendingIntent);

                DecimalFormat df_i = new DecimalFormat("##");

                remoteViews.setImageViewResource(R.id.imgIconoWG, iconoWG);
                remoteViews.setTextViewText(R.id.txtTempWG, tempWG);
                remoteViews.setTextViewText(R.id.txtLugarWG, localidadWG);
                remoteViews.setTextViewText(R.id.txtDescWG, descWG);
                remoteViews.setTextViewText(R.id.txtMaxWG, df_i.format(resp.obtenerPronostico(0).getTemperature().getMaximum().getValue()) + "°");
                remoteViews.setTextViewText(R.id.txtMinWG, df_i.format(resp.obtenerPronostico(0).getTemperature().getMinimum().getValue()) + "°");

                String pi = String.valueOf(resp.obtenerPronostico(1).getDay().getIcon());
                int pic = this.getResources().getIdentifier("a" + pi + "_p", "drawable", this.getPackageName());


                remoteViews.setImageViewResource(R.id.imgPronoWG, pic);
                remoteViews.setTextViewText(R.id.txtPronoMaxWG, df_i.format(resp.obtenerPronostico(1).getTemperature().getMaximum().getValue()) + "°");
                remoteViews.setTextViewText(R.id.txtPronoMinWG, df_i.format(resp.obtenerPronostico(1).getTemperature().getMinimum().getValue()) + "°");

                remoteViews.setViewVisibility(R.id.panelTiempoWG, View.VISIBLE);

                remoteViews.setTextViewText(R.id.txtStatus, this.getResources().getText(R.string.app_name));
                appWidgetManager.partiallyUpdateAppWidget(WidgetId, remoteViews);
            }

        }
        if (--pendientes == 0) stopSelf();
    }

    /**
     * Reset from preferences at each descargoImagenes call and turned off there if permission is
     * missing.
     */
    private Boolean muestroAccuweather = true;

    /**
     * Only when online: a last known location starts the lookup at once and counts as pending;
     * otherwise, with GPS enabled, it waits for a fix. With neither, no lookup starts and nothing
     * is counted.
     */
    private void obtenerDatosGPS()
    {
        if(isOnline()) {
            locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            ac = new AccuweatherClient(this, this);

            Location l = getLastKnownLocation();

            if(l != null) {
                 pendientes++;
                 ac.init(l.getLatitude(), l.getLongitude());
            }
            else if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                comenzarLocalizacion();
            }
        }

    }

    /**
     * The listener counts its lookup only when a fix arrives, and removes itself after the first
     * one.
     */
    private void comenzarLocalizacion()
    {
        locListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                pendientes++;
                ac.init(location.getLatitude(),location.getLongitude());
                // One fix is enough: the next update starts its own lookup.
                locManager.removeUpdates(this);
            }

            public void onProviderDisabled(String provider){}

            public void onProviderEnabled(String provider){}

            public void onStatusChanged(String provider, int status, Bundle extras){}

        };

        try {
            // Asks for GPS fixes at most every 30 minutes (1000*60*30 ms) with no minimum
            // distance; a SecurityException is ignored and no lookup starts.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60 * 30, 0, locListener);
        }catch(SecurityException ex){
        }
    }


    /**
     * A network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Picks, among enabled providers, the location with the smallest accuracy radius, e.g. 20 m
     * over 1500 m; providers that throw or have no location are skipped. Also replaces the
     * locManager field.
     */
    private Location getLastKnownLocation() {
        locManager = (LocationManager)getApplicationContext().getSystemService(LOCATION_SERVICE);
        List<String> providers = locManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = null;
            try {
                l = locManager.getLastKnownLocation(provider);
            }catch(SecurityException ex){
            }
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Makes a new bitmap with the first image's size and config, then draws the first image and
     * the second on top, both at the origin.
     */
    private static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * Scales to a fixed height in density-independent pixels, keeping the aspect ratio. For
     * example, at density 2.0 a height of 400 becomes 800 px, and a 741x685 image becomes
     * 741*800/685 = 865 wide. Smaller images are scaled up.
     */
    public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        int newHeight2 = (int) (newHeight * densityMultiplier);




        int finalWidth = (int) ((double) (photo.getWidth() * newHeight2) / photo.getHeight());
        photo = Bitmap.createScaledBitmap(photo, finalWidth, newHeight2, true);
        return photo;

    }

    /**
     * Sends the token as "JWT <token>", so a null token is sent as "JWT null". Network errors
     * throw IOException; try-with-resources closes the response after its body is read.
     */
    String getData3(String URL2, String token) throws IOException {

        Log.d("WebWorker WG DownloadFile", "getData3");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(URL2)
                .header("Authorization", "JWT " + token)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .build();

        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Any exception yields null, and the body of a non-success status is still returned; callers
     * must handle null.
     */
    String getData3(String URL2) {

        Log.d("WebWorker DescargoTokenTask", "getData3");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(URL2)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
                .build();

        try (Response response = client.newCall(request).execute()) {
            Log.d("WebWorker", "getData3: " + response.code());
            return response.body().string();
        } catch (Exception e) {
            Log.e("WebWorker", "error: " + e.getMessage());
            return null;
        }
    }

    /**
     * For each widget, reads keys "url_<id>", "tipo_<id>" and "barra_<id>" from urls.conf, resets
     * the layout and starts a download only when a type is stored. Then it decides on the forecast
     * lookup and stops the service if nothing is pending.
     */
    public void descargoImagenes(Intent i) {

        SharedPreferences sps = getSharedPreferences("urls.conf", Context.MODE_PRIVATE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        muestroAccuweather = prefs.getBoolean("accu", true);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] allWidgetIds = i.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        allWIds = allWidgetIds;

        for (int WidgetId : allWidgetIds) {

            String url = sps.getString("url_" + WidgetId, "");
            String tipo = sps.getString("tipo_" + WidgetId, "");

            String barra = sps.getString("barra_" + WidgetId, "");

            Log.e("onStart_url_id_abrir", url + "_" + WidgetId);

            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_main);
            Intent intent2 = new Intent(this, MiwidgetXL.class);
            intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int ids2[] = allWidgetIds;
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
            PendingIntent actionPendingIntent = PendingIntent
                    .getBroadcast(this, 0, intent2,
                            PendingIntent.FLAG_UPDATE_CURRENT
                                    | PendingIntent.FLAG_IMMUTABLE);
            // Attach an on-click listener to the icon
            remoteViews.setOnClickPendingIntent(R.id.imgIconoSplash,
                    actionPendingIntent);

            remoteViews.setProgressBar(R.id.progBar, 100, 0, false);
            remoteViews.setTextViewText(R.id.txtStatus, "Intentando descargar imagen...");
            remoteViews.setTextColor(R.id.txtStatus, Color.GRAY);

            final float densityMultiplier = this.getResources().getDisplayMetrics().density;
            // Text sizes are given in raw pixels scaled by density, e.g. 12 at density 3.0 gives
            // 36 px for the status.
            remoteViews.setTextViewTextSize(R.id.txtStatus, TypedValue.COMPLEX_UNIT_PX, 12 * densityMultiplier);
            remoteViews.setTextViewTextSize(R.id.txtTempWG, TypedValue.COMPLEX_UNIT_PX, 30 * densityMultiplier);
            remoteViews.setTextViewTextSize(R.id.txtLugarWG, TypedValue.COMPLEX_UNIT_PX, 8 * densityMultiplier);
            remoteViews.setTextViewTextSize(R.id.txtDescWG, TypedValue.COMPLEX_UNIT_PX, 8 * densityMultiplier);

            remoteViews.setTextViewTextSize(R.id.txtMaxWG, TypedValue.COMPLEX_UNIT_PX, 8 * densityMultiplier);
            remoteViews.setTextViewTextSize(R.id.txtMinWG, TypedValue.COMPLEX_UNIT_PX, 8 * densityMultiplier);

            remoteViews.setTextViewTextSize(R.id.txtPronoMaxWG, TypedValue.COMPLEX_UNIT_PX, 8 * densityMultiplier);
            remoteViews.setTextViewTextSize(R.id.txtPronoMinWG, TypedValue.COMPLEX_UNIT_PX, 8 * densityMultiplier);

            remoteViews.setTextViewTextSize(R.id.txtPronoManana, TypedValue.COMPLEX_UNIT_PX, 8 * densityMultiplier);

            // Padding of 4 density units, e.g. 11 px at density 2.75 after truncation.
            int lp = (int) (densityMultiplier * 4);

            remoteViews.setViewPadding(R.id.imgIconoWG, lp, 0, 0, 0);
            remoteViews.setViewPadding(R.id.txtTempWG, lp, 0, 0, 0);
            remoteViews.setViewPadding(R.id.panelCiudadDescMaxMin, lp, 0, lp, 0);

            if (!muestroAccuweather)
                remoteViews.setViewVisibility(R.id.panelTiempoWG, View.GONE);

            // A full update replaces the whole layout, so later partial updates start from this
            // reset state.
            appWidgetManager.updateAppWidget(WidgetId, remoteViews);

            if (!tipo.equals(""))
            {
                DownloadFileFromURL dfu = new DownloadFileFromURL(getApplicationContext(), WidgetId, appWidgetManager);
                pendientes++;
                dfu.execute(url, tipo, barra, Token);
                Log.d("DESCARGANDO", "Desde onStart..............................");
                Log.e("url", url);
                Log.e("tipo", tipo);
                Log.e("barra", barra);
                Log.e("widgetId", "" + WidgetId);

            }


        }

            // The permission check comes after the downloads start, but it still reaches their
            // onPostExecute, since those run later on this same thread.
            if(!checkLocationPermission())
            {
                muestroAccuweather = false;
            }

            if(muestroAccuweather)
                obtenerDatosGPS();

        // The service stays while a download or the forecast lookup runs; the last to end stops it.
        if (pendientes == 0) stopSelf();

    }


}
