/*
 * Reads the whole body into memory as UTF-8 text, so it suits small JSON answers. Only the first
 * request passed to execute is used, and the same listener, taskId and tag go back with the
 * answer.
 */
package com.solnenia.imagensatelitalargentina.pronostico.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads the body of a request off the main thread and hands it to the listener on the main
 * thread. Tasks run one after another (AsyncTask's serial executor), so answers come back in the
 * order they were asked for. A failed request or an answer other than 2xx gives null.
 */
public class WebWorker extends AsyncTask<MyWebRequest, Integer, String> {

    private final MyAsyncTaskListener<String> listener;
    private final int taskId;
    private final String tag;

    public WebWorker(MyAsyncTaskListener<String> listener, int taskId, String tag) {
        this.listener = listener;
        this.taskId = taskId;
        this.tag = tag;
    }

    @Override
    protected String doInBackground(MyWebRequest... requests) {
        HttpURLConnection conexion = null;
        try {
            // Extra requests passed to execute are ignored; an empty call throws here, is caught
            // below and answers null.
            conexion = (HttpURLConnection) new URL(requests[0].getUrl()).openConnection();
            // Fifteen seconds to connect and fifteen seconds between reads. A timeout throws, is
            // caught below and gives null.
            conexion.setConnectTimeout(15000);
            conexion.setReadTimeout(15000);
            // Checks the status class by integer division: 404 / 100 is 4 and returns null, while
            // 204 / 100 is 2 and goes on to read a possibly empty body as "".
            if (conexion.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
            try (InputStream in = conexion.getInputStream()) {
                byte[] buffer = new byte[8192];
                int leidos;
                while ((leidos = in.read(buffer)) != -1) {
                    cuerpo.write(buffer, 0, leidos);
                }
            }
            publishProgress(100);
            return new String(cuerpo.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.d("WebWorker", tag + ": " + e);
            return null;
        } finally {
            // Runs on every path, including the early return for a non-2xx status, so the
            // connection is always released.
            if (conexion != null) conexion.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progreso) {
        // AsyncTask runs this and onPostExecute on the main thread, so the listener may touch
        // views.
        listener.onTaskProgress(taskId, progreso[0], tag);
    }

    @Override
    protected void onPostExecute(String resultado) {
        listener.onTaskComplete(resultado, taskId, tag);
    }
}
