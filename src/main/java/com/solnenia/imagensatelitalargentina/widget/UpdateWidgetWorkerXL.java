/*
 * Refreshes the app's XL home-screen widgets in the background. doWork first scrapes an access
 * token from a web page into the static Token, then descargoImagenes resets each widget's
 * RemoteViews and starts one DownloadFileFromURL task per configured widget. Each task asks an
 * image-list endpoint for the newest image, saves it to app storage, then crops, overlays and
 * scales it into the widget. If location is allowed and enabled in settings, the current location
 * goes to AccuweatherClient, whose callbacks fill the weather fields and finally write them into
 * every widget in allWIds.
 */
package com.solnenia.imagensatelitalargentina.widget;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Works both as a WorkManager worker and as the MyCallBack for AccuweatherClient, so the weather
 * callbacks share this instance's fields with the download code.
 */
public class UpdateWidgetWorkerXL extends Worker implements MyCallBack {


    // UPDATE WIDGET
    private static final String TAG = "UpdateWidgetWorkerXL";
    /**
     * Size of each read chunk when the image is copied to disk. Progress is published once per
     * chunk.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Static, so tasks started later (update, descargoImagenes) read the token found by the most
     * recent tarea call on any instance.
     */
    private static String Token;
    private String token = "";
    /**
     * Widget IDs taken from the work's input data. descargoImagenes loops over them.
     */
    int[] allWidgetIds;
    // ACCUWEATHER
    private Boolean muestroAccuweather = true;
    /**
     * Set again by getLastKnownLocation and obtenerDatosGPS. comenzarLocalizacion uses it to
     * register and remove the listener.
     */
    private LocationManager locManager;
    private LocationListener locListener;
    private String localidadWG;
    /**
     * localidadWG, descWG, tempWG and iconoWG hold values from earlier callbacks until
     * ActualizarPronostico writes them into the widgets. Any that are still unset are written as
     * they are.
     */
    private String descWG;
    private String tempWG;
    private int iconoWG;
    /**
     * Created in obtenerDatosGPS. ActualizarLocalidad and the location listener depend on it being
     * set first.
     */
    AccuweatherClient ac;
    /**
     * Channel ID used by createNotificationChannel.
     */
    String CHANNEL_ID ="isa_channel_03";


    public UpdateWidgetWorkerXL(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * tarea catches its own exceptions, so a failed token fetch still returns Result.success().
     * Only errors escaping descargoImagenes give failure.
     */
    @NonNull
    @Override
    public Result doWork() {

        // May be null if the work was queued without the IDs extra. The loop in descargoImagenes
        // then throws, and doWork reports failure.
        allWidgetIds = getInputData().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        Log.d(TAG, "doWork: "+allWidgetIds);
        try {
            // Order matters: the token must be in the static Token before descargoImagenes passes
            // it to the download tasks as params[3].
            tarea();
            descargoImagenes();
            return Result.success();
        } catch (Exception e) {
            Log.e("WIDGET_XL", "Error en doWork");
            return Result.failure();
        }
    }

    /**
     * Registers the channel only on API 26 and up. On older versions the method does nothing.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "isa_widget4x4";
            String description = "canal para actualizar widget";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Downloads the page line by line, stops at the first line that stores the token, and keeps
     * the token text from that line.
     */
    private void tarea() {

        try {

            HTTPDownloadUtil downloadUtil = new HTTPDownloadUtil();
            String url = "https://www.smn.gob.ar/satelite";
            downloadUtil.downloadFile(url);
            InputStream inputStream;
            String linea;
            inputStream = downloadUtil.getInputStream();
            BufferedReader lector = new BufferedReader(new InputStreamReader(inputStream));
            try {
                while ((linea = lector.readLine()) != null) {
                    if (linea.indexOf("localStorage.setItem('token'") != -1) {
                        // se quita el texto anterior al token y los 3 caracteres finales "');"
                        linea = linea.substring(43, linea.length() - 3);
                        break;

                    }
                }
            } finally {
                // Disconnects in finally, so the connection closes even if a read throws.
                downloadUtil.disconnect();
            }
            HashMap<String, String> usu = new HashMap<>();
            usu.put("tk", linea);
            // If no line matched, linea is null after the loop, so both token fields become null
            // and the log reports no token.
            Token = token = (usu.get("tk"));
            Log.d("UpdateWidgetWorkerXL", "tarea: " + (token != null ? "token obtenido" : "sin token"));

        } catch (Exception e) {
            // Any failure is only logged, and Token keeps its previous value.
            Log.e("ServicioSAT: ", String.valueOf(e.getMessage()));
        }


    }

    /**
     * Checks fine location only. descargoImagenes turns off the weather panel when this returns
     * false.
     */
    private boolean checkLocationPermission() {
        int result = this.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }




    /**
     * Starts one image download for a single widget. It passes an empty third parameter and the
     * current static Token, and any exception from starting the task is swallowed.
     */
    public void update(Context context, RemoteViews views, AppWidgetManager WidgetManager, int appWidgetId, String url, String tipo){
        try{
            DownloadFileFromURL m = new DownloadFileFromURL(context.getApplicationContext(),views,appWidgetId,WidgetManager);
            m.execute(url,tipo,"",Token);
            Log.d("DESCARGANDO", "Desde update..............................");
        }
        catch (Exception e) {
        }
    }


    @Override
    public void ActualizarDatosActuales(WeatherDataCurrent dac) {

        if (dac != null)
        {
            // The icon number is turned into a drawable name "a<n>_p". getIdentifier returns 0
            // when no such drawable exists.
            int icono = dac.getWeatherIcon();
            iconoWG = getApplicationContext().getResources().getIdentifier("a" + String.valueOf(icono) + "_p","drawable", getApplicationContext().getPackageName());
            // DecimalFormat("##") rounds half-even to a whole number. For example, 22.5 becomes
            // "22", 23.5 becomes "24" and -3.4 becomes "-3". A degree sign is then appended.
            tempWG = new DecimalFormat("##").format(dac.getTemperature().getMetric().getValue()) + "\u00B0";
            descWG = dac.getWeatherText();
        }

    }

    @Override
    public void ActualizarDatosLocalidad(LocationData dl) {
    }

    @Override
    public void ActualizarLocalidad(LocationData dl) {
    // Once the location is resolved, the current-conditions and forecast requests start. Their
    // results arrive through ActualizarDatosActuales and ActualizarPronostico.
    if (dl != null)
    {
        localidadWG = dl.getLocalizedName();
        ac.requestCurrent();
        ac.requestForecast();
    }
}

    @Override
    public void ActualizarPronostico(WeatherDataForecast5Day daf5){


        // Writes into every widget in allWIds, which descargoImagenes sets before any location
        // lookup starts.
        if (daf5 != null){

            AppWidgetManager WidgetManager = AppWidgetManager.getInstance(getApplicationContext());

            for (int widgetId : allWIds) {


                // Uses a fresh RemoteViews with partiallyUpdateAppWidget, so only the views set
                // here change and the satellite image set earlier stays.
                RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_main);


                Intent intent = new Intent(getApplicationContext(), MiwidgetXL.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWIds);

                // Same broadcast as in descargoImagenes: a tap on the image sends
                // ACTION_APPWIDGET_UPDATE for all IDs to MiwidgetXL. Request code 0 with
                // FLAG_UPDATE_CURRENT means all widgets share one PendingIntent whose extras are
                // replaced.
                views.setOnClickPendingIntent(R.id.imgIconoSplash, PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                DecimalFormat df = new DecimalFormat("##");
                views.setImageViewResource(R.id.imgIconoWG,iconoWG);
                views.setTextViewText(R.id.txtTempWG, tempWG);
                views.setTextViewText(R.id.txtLugarWG, localidadWG);
                views.setTextViewText(R.id.txtDescWG, descWG);

                // Forecast entry 0 gives today's max and min. Entry 1 gives the next day's icon,
                // max and min. Both are rounded the same way as the current temperature.
                views.setTextViewText(R.id.txtMaxWG,df.format(daf5.obtenerPronostico(0).getTemperature().getMaximum().getValue())+"\u00B0");
                views.setTextViewText(R.id.txtMinWG,df.format(daf5.obtenerPronostico(0).getTemperature().getMinimum().getValue())+"\u00B0");
                String idc = String.valueOf(daf5.obtenerPronostico(1).getDay().getIcon());
                views.setImageViewResource(R.id.imgPronoWG,getApplicationContext().getResources().getIdentifier("a"+idc+"_p","drawable",getApplicationContext().getPackageName()));
                views.setTextViewText(R.id.txtPronoMaxWG,df.format(daf5.obtenerPronostico(1).getTemperature().getMaximum().getValue())+"\u00B0");
                views.setTextViewText(R.id.txtPronoMinWG,df.format(daf5.obtenerPronostico(1).getTemperature().getMinimum().getValue())+"\u00B0");

                // Makes the weather panel visible, undoing a GONE set earlier for the same widget.
                views.setViewVisibility(R.id.panelTiempoWG,View.VISIBLE);
                views.setTextViewText(R.id.txtStatus,getApplicationContext().getResources().getText(R.string.app_name));
                WidgetManager.partiallyUpdateAppWidget(widgetId, views);

            }
        }

    }

    @Override
    public void ActualizarPronostico24(WeatherDataForecast24 dap24) {

    }

    @Override
    public void ActualizarResultadosBusqueda(ResultadosBusqueda rb) {  }

    /**
     * Does nothing when offline. Otherwise it uses the best last-known fix at once, or, failing
     * that, asks for a GPS fix only if the GPS provider is on. If neither exists, no weather data
     * arrives.
     */
    private void obtenerDatosGPS() {
     if (isOnline()) {
            locManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            ac = new AccuweatherClient(getApplicationContext(), this);

            Location loc = getLastKnownLocation();

                    if (loc != null) {

                    ac.init(loc.getLatitude(), loc.getLongitude());

                } else {

                    if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

                    comenzarLocalizacion();
                    }
                }

        }
    }

    /**
     * The listener starts the weather client from the first fix and then unregisters itself.
     */
    private void comenzarLocalizacion() {

        locListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                ac.init(location.getLatitude(), location.getLongitude());
                // One fix is enough: the worker has already finished.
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
        try {
            // Minimum interval 30*60*1000 = 1,800,000 ms (30 min), minimum distance 0 m. A
            // SecurityException here means no location and no Accuweather data. The worker's
            // thread has no Looper, so the fix is delivered on the main one.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 60 * 1000, 0, locListener, Looper.getMainLooper());
        } catch (SecurityException ex) {
        }
    }

    /**
     * Counts a network that is still connecting as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Looks only at enabled providers and keeps the fix with the smallest accuracy radius. For
     * example, a 20 m fix beats a 100 m fix.
     */
    private Location getLastKnownLocation() {
        locManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = null;

                // A provider that throws SecurityException is skipped like one with no fix.
                try {
                    l = locManager.getLastKnownLocation(provider);
                } catch (SecurityException ex) {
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
     * Output has bmp1's size and config. bmp2 is drawn at the top-left corner over it, and any
     * part of bmp2 beyond bmp1's edges is clipped.
     */
    private static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    /**
     * The target height is in dp and is multiplied by screen density. Width keeps the aspect ratio
     * using integer math. For example, height 400 at density 2.0 gives 800 px, and a 1000x500
     * photo then becomes 1600x800.
     */
    public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;
        newHeight = (int) (newHeight * densityMultiplier);

        // Multiplication is done before division, so the ratio is not truncated to 0 or 1 first.
        int newWidth = photo.getWidth() * newHeight / photo.getHeight();

        photo = Bitmap.createScaledBitmap(photo, newWidth, newHeight, true);
        return photo;
    }


    /********************************************* WIDGET***************************************/
    int[] allWIds;
    /**
     * Downloads one widget image. params are the list endpoint, the image type, an extra value and
     * the token. Errors update the widget's status text, and a null result leaves the image
     * unchanged.
     */
    public class DownloadFileFromURL extends AsyncTask<String, Integer, Bitmap> {
        String url ="";
        String tipo;
        private RemoteViews views;
        private int WidgetID;
        private AppWidgetManager WidgetManager;
        private Context mContext;

        private String TAG = "WidgetDownloadFile";

        public DownloadFileFromURL(Context context, RemoteViews views,int appWidgetId, AppWidgetManager awm) {
            this.views = views;
            WidgetID = appWidgetId;
            WidgetManager = awm;
            mContext = context;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try{
                BufferedReader in = null;
                String imagenURL="";
                // url is stored in the field because onPostExecute chooses its crop by this value.
                this.url = params[0];
                this.tipo = params[1];
                HTTPDownloadUtil downloadUtil = new HTTPDownloadUtil();
                HttpURLConnection con = null;
                try {
                    /**OBTENGO LA URL DE LA IMAGEN MAS RECIENTE***/
                    URL obj = new URL(url+tipo);
                    con = (HttpURLConnection) obj.openConnection();
                    con.setRequestProperty("Authorization","JWT "+params[3]);
                    con.connect();
                    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String itemLinea;
                    StringBuffer response = new StringBuffer();
                    while ((itemLinea = in.readLine()) != null) {
                        response.append(itemLinea + "\n");
                        Log.d("Response: ", "> " + itemLinea);
                    }

                    /** HASTA ACA**********************/
                    con.disconnect();
                    String result = response.toString();

                    try {
                        // The response must be a JSON object with a "list" array. Only element 0
                        // is used, and its quotes are stripped to give a file name under the radar
                        // or satellite base.
                        JsonObject json = (JsonObject) new JsonParser().parse(result);
                        JsonArray Jarray = json.get("list").getAsJsonArray();
                        if (url.equals("https://ws1.smn.gob.ar/v1/images/radar/")) {
                            imagenURL = "https://estaticos.smn.gob.ar/vmsr/radar/"+Jarray.get(0).toString().replaceAll("\"","");
                        } else {
                            imagenURL = "https://estaticos.smn.gob.ar/vmsr/satelite/"+Jarray.get(0).toString().replaceAll("\"","");
                        }
                        Log.d(TAG, "OK!");
                    } catch (Exception e) {
                        views.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                        views.setTextColor(R.id.txtStatus, Color.RED);
                        WidgetManager.updateAppWidget(WidgetID, views);
                        Log.e("JSON Widget","Error al parsear");
                    }
                    /***fin  json***************/
                }catch (MalformedURLException e2)
                {
                    Log.e(TAG,"Malformed: "+e2.getMessage());
                    views.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    views.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.updateAppWidget(WidgetID, views);
                    Log.e("IMG!","Nula");
                }catch (IOException e) {
                    Log.e(TAG,"IOExc: "+e.getMessage());
                    views.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    views.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.updateAppWidget(WidgetID, views);
                    Log.e("IMG!","Nula");
                }finally {
                    // The connection may already be closed after the read. This covers the
                    // exception paths, and the reader is closed separately.
                    if (con!=null){con.disconnect();}
                    try{if (in != null) {in.close();}}catch (IOException e){Log.e(TAG,"IOExc: "+e.getMessage());}
                }



                downloadUtil.downloadFile(imagenURL);// ordena descargar la url
                InputStream inputStream =  downloadUtil.getInputStream();//se ordena descargar la imagen
                // Monitorear el progreso de descarga
                int bytesRead = -1;
                byte[] buffer = new byte[BUFFER_SIZE];
                long contentLength = downloadUtil.getContentLength();
                long totalBytesRead = 0;
                int percentCompleted = 0;

                // Each widget type writes to its own file "<tipo>_x.jpg" under ImgSatArg in
                // internal storage. The file is overwritten on every run and then read back to
                // decode.
                File carpeta = new File(mContext.getFilesDir() + "/ImgSatArg");
                if (!carpeta.exists()){carpeta.mkdir();}
                Log.e("control: ","antes del fileoutput");
                FileOutputStream outputStream = new FileOutputStream(carpeta + "/" + tipo + "_x.jpg");
                Log.e("control: ","despues del fileoutput");

                views.setTextColor(R.id.txtStatus, Color.GRAY);


                try {
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        totalBytesRead += bytesRead;
                        // Percent is computed in long arithmetic before the cast, e.g. 50000 of
                        // 200000 bytes gives 25. Without a length from the server it stays 0.
                        if (contentLength > 0) percentCompleted = (int) (totalBytesRead * 100 / contentLength);

                        outputStream.write(buffer, 0, bytesRead);
                        this.publishProgress(percentCompleted);
                    }
                } finally {
                    outputStream.close();
                    downloadUtil.disconnect();
                }
                // Decoding from the saved file rather than the stream means a partial or
                // undecodable file gives null, which onPostExecute reports as a failure.
                return BitmapFactory.decodeFile(carpeta + "/" + tipo + "_x.jpg");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // actualizo la vista
            views.setTextViewText(R.id.txtStatus, "Descargando imagen: " + values[0] + "%");
            views.setProgressBar(R.id.progBar, 100, values[0], false);
            WidgetManager.updateAppWidget(WidgetID, views);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("xxx","cancelado");
        }

        // Cuando termina en onPostExecute va a setear la imagen en el widget
        @Override
        protected void onPostExecute(Bitmap img) {
            if (img != null) {

                Log.e("TIPO",tipo.toString());
                // Satellite images get a caption strip cut from x 286, y 0 (300x15) and stretched
                // to 800x40. For four known types the body is also cropped before the caption is
                // drawn over its top-left corner.
                if(url.equals("https://ws1.smn.gob.ar/v1/images/satellite/")) {
                    Log.e("URL...","Argentina");
                    Bitmap captionbmp = Bitmap.createBitmap(img, 286, 0, 300, 15);
                    captionbmp = Bitmap.createScaledBitmap(captionbmp, 800, 40, false);
                    Bitmap subImg = img;
                    if(tipo.equals("VIS_C02_ARG_ALTA") || tipo.equals("TOP_C13_ARG_ALTA")) {
                        subImg = Bitmap.createBitmap(img, 80, 20, 741, 685);//VIS_C02_ARG_ALTA
                    }else
                        if(tipo.equals("TOP_C13_NOR_ALTA") || (tipo.equals("TOP_C13_CEN_ALTA"))) {subImg = Bitmap.createBitmap(img, 50, 19, 750, 613);}

                    img = overlay(subImg , captionbmp);
                    img = scaleDownBitmap(img,400,mContext);
                    Log.e("Tam",""+ img.getHeight()*img.getWidth()*4);
                    views.setImageViewBitmap(R.id.imgIconoSplash,img);
                    views.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                    views.setTextColor(R.id.txtStatus, Color.WHITE);
                    WidgetManager.updateAppWidget(WidgetID, views);
                    Log.e("IMG","no nula");}else
                    if(url.equals("https://ws1.smn.gob.ar/v1/images/radar/"))
                    {
                        // Radar images keep their full body. A caption strip from x 320, y 6
                        // (350x25) is stretched to 685x45 and drawn over the top-left corner.
                        Bitmap captionbmp = Bitmap.createBitmap(img, 320, 6, 350, 25);
                        captionbmp = Bitmap.createScaledBitmap(captionbmp, 685, 45, false);
                        img = overlay(img , captionbmp);
                        img = scaleDownBitmap(img,400,mContext);
                        Log.e("Tam",""+ img.getHeight()*img.getWidth()*4);
                        views.setImageViewBitmap(R.id.imgIconoSplash,img);
                        views.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                        views.setTextColor(R.id.txtStatus, Color.WHITE);
                        WidgetManager.updateAppWidget(WidgetID, views);
                        Log.e("IMG","no nula");
                    }else
                    {
                        // Any other endpoint only gets scaled to 400 dp high.
                        Log.e("URL","Desde IMAGEN");
                        img = scaleDownBitmap(img,400,mContext);
                        views.setImageViewBitmap(R.id.imgIconoSplash,img);
                        views.setTextViewText(R.id.txtStatus, mContext.getResources().getText(R.string.app_name));
                        views.setTextColor(R.id.txtStatus, Color.WHITE);
                        WidgetManager.updateAppWidget(WidgetID, views);
                        Log.e("IMG","no nulaa");
                    }

                // Shows that weather data is pending. ActualizarPronostico later replaces this
                // status with the app name.
                if (muestroAccuweather) {
                    views.setTextViewText(R.id.txtStatus, "Descargando datos Accuweather");
                    WidgetManager.updateAppWidget(WidgetID, views);
                }
            } else {// si da null si es desde la imagen de fondo
                // A short url means the task failed before reading its parameters, so no error is
                // shown for it.
                if (url.length()>10) {
                    views.setTextViewText(R.id.txtStatus, "No se pudo descargar la imagen");
                    views.setTextColor(R.id.txtStatus, Color.RED);
                    WidgetManager.updateAppWidget(WidgetID, views);
                    Log.e("IMG!","Nula");
                }
            }
        }
    }

    /**
     * For each widget, reads its endpoint, type and extra value from the "urls.conf" preferences
     * keyed by widget ID. It pushes a reset layout at once, then starts the download only when a
     * type is configured.
     */
    public void descargoImagenes(){// mando a descargar la imagen de cada widget

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("urls.conf", Context.MODE_PRIVATE);
        // Weather display comes from the default preferences key "accu" and defaults to on. Below,
        // it can still be turned off if location permission is missing.
        muestroAccuweather = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("accu", true);
        AppWidgetManager WidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] allWidgetIds = this.allWidgetIds;
        // Stored so ActualizarPronostico can update the same widgets later.
        allWIds = allWidgetIds;

        for (int widgetId : allWidgetIds) {

            String url = preferences.getString("url_" + widgetId, "");
            String tipo = preferences.getString("tipo_" + widgetId, "");
            String barra = preferences.getString("barra_" + widgetId, "");
            Log.e("onStart_url_id_abrir", url + "_" + widgetId);

            RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_main);
            Intent intentw = new Intent(getApplicationContext(), MiwidgetXL.class);
            intentw.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentw.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
            views.setOnClickPendingIntent(R.id.imgIconoSplash, PendingIntent.getBroadcast(getApplicationContext(), 0, intentw, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            views.setProgressBar(R.id.progBar, 100,0, false);
            views.setTextViewText(R.id.txtStatus,"Intentando descargar imagen...");
            views.setTextColor(R.id.txtStatus, Color.GRAY);
            // Cambio de tamaños

            float scale = getApplicationContext().getResources().getDisplayMetrics().density;
            // Sizes are given in pixels times density, which works like dp. For example, at
            // density 3 the status text is 36 px.
            views.setTextViewTextSize(R.id.txtStatus, TypedValue.COMPLEX_UNIT_PX, 12*scale);
            views.setTextViewTextSize(R.id.txtTempWG,TypedValue.COMPLEX_UNIT_PX,30*scale);
            views.setTextViewTextSize(R.id.txtLugarWG,TypedValue.COMPLEX_UNIT_PX,8*scale);
            views.setTextViewTextSize(R.id.txtDescWG,TypedValue.COMPLEX_UNIT_PX,8*scale);
            views.setTextViewTextSize(R.id.txtMaxWG,TypedValue.COMPLEX_UNIT_PX,8*scale);
            views.setTextViewTextSize(R.id.txtMinWG,TypedValue.COMPLEX_UNIT_PX,8*scale);
            views.setTextViewTextSize(R.id.txtPronoMaxWG,TypedValue.COMPLEX_UNIT_PX,8*scale);
            views.setTextViewTextSize(R.id.txtPronoMinWG,TypedValue.COMPLEX_UNIT_PX,8*scale);
            views.setTextViewTextSize(R.id.txtPronoManana,TypedValue.COMPLEX_UNIT_PX,8*scale);
            // Padding is cast to int. For example, 4 × 1.5 gives 6 px.
            views.setViewPadding(R.id.imgIconoWG,((int) (4*scale)),0,0,0);
            views.setViewPadding(R.id.txtTempWG,((int) (4*scale)),0,0,0);

            views.setViewPadding(R.id.panelCiudadDescMaxMin,((int) (4*scale)),0,((int) (4*scale)),0);

            if (!muestroAccuweather) {
                // Si se ocultan los datos de Accuweather.
                views.setViewVisibility(R.id.panelTiempoWG, View.GONE);
            }
            // The reset is shown before the download starts, so the user sees the attempt message
            // even if the type is empty.
            WidgetManager.updateAppWidget(widgetId, views);

            if (!tipo.equals("")) {
                // Each task gets the same RemoteViews just pushed, so its later updates keep these
                // sizes and settings.
                DownloadFileFromURL m =new DownloadFileFromURL(getApplicationContext(),views,widgetId,WidgetManager);
                m.execute(url,tipo,barra,Token);
                Log.d("DESCARGANDO", "Desde onStart..............................");
                Log.e("url",url);
                Log.e("tipo",tipo);
                Log.e("barra",barra);
                Log.e("widgetId", widgetId+"");
            }

        }

        // This check runs after the downloads start. Without fine location, the weather lookup is
        // skipped for this run.
        if (!checkLocationPermission()) {
            // No se puede acceder a la ubicacion de momento...
            muestroAccuweather = false;
        }
        if (muestroAccuweather) {

            obtenerDatosGPS();
        }

    }

}
