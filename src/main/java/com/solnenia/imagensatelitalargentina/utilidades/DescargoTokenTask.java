/*
 * Fetches the SMN satellite page off the main thread, takes the token from the first line that
 * stores it, and passes it to MainActivity on the main thread. leoPagina and getData3 are static,
 * so other code can call them without a task. All calls share one OkHttpClient and send a browser
 * User-Agent.
 */
package com.solnenia.imagensatelitalargentina.utilidades;

import android.os.AsyncTask;
import android.util.Log;

import com.solnenia.imagensatelitalargentina.MainActivity;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Scrapes the SMN satellite page for the API token, like the widgets and the notification workers
 * do, and hands it to MainActivity, which keeps it for getToken() and starts looking up the alerts.
 * One instance runs once; a retry makes a new one.
 */
public class DescargoTokenTask extends AsyncTask<Void, Void, HashMap<String, String>> {

    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    /**
     * Shared by every task and every static call, so connections and threads are pooled instead of
     * rebuilt for each request.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    private final MainActivity mainActivity;

    public DescargoTokenTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params) {
        return leoPagina();
    }

    @Override
    protected void onPostExecute(HashMap<String, String> tokens) {
        super.onPostExecute(tokens);
        // tokens is never null, since leoPagina always returns a map, but the token in it is null
        // when the page lacked it or failed, and MainActivity then gets that null.
        mainActivity.tokenDescargado(tokens.get("tk"));
    }

    /**
     * "tk": the token, cut at the fixed columns the workers use; a page that lacks it, or an
     * unreachable page, leaves it null.
     */
    public static HashMap<String, String> leoPagina() {
        HashMap<String, String> tokens = new HashMap<>();
        try {
            // A failed GET returns null and the StringReader then throws; the catch logs it and
            // the map comes back empty.
            String data = getData3("https://www.smn.gob.ar/satelite", null);
            BufferedReader reader = new BufferedReader(new StringReader(data));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.indexOf("localStorage.setItem('token'") != -1) {
                    // Drops the first 43 characters and the last 3. A matching line shorter than
                    // 46 characters makes substring throw, which the catch logs, leaving tk
                    // absent.
                    tokens.put("tk", line.substring(43, line.length() - 3));
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("DescargoTokenTask", "No se puede obtener el token: " + e);
        }
        return tokens;
    }

    /**
     * GET with the browser User-Agent, and with the JWT header when a token is given. The body of
     * a 2xx answer, else null.
     */
    public static String getData3(String url, String token) {
        Request.Builder request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", USER_AGENT);
        if (token != null) {
            // header replaces any Authorization already present instead of adding a second one.
            request.header("Authorization", "JWT " + token);
        }
        // try-with-resources closes the response, and its body with it, on every path, including
        // the early return.
        try (Response response = okHttpClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                Log.e("DescargoTokenTask", url + ": " + response.code());
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            Log.e("DescargoTokenTask", "error: " + e.getMessage());
            return null;
        }
    }
}
