/*
 * Runs every request on a shared pool of daemon threads. pedir fetches the token on first use,
 * downloads the JSON for the path under API_URL, parses it with Gson into the requested type and
 * always ends with one call to entregar. Each subclass decides, through entregar, on which thread
 * the callback runs.
 */
package com.solnenia.imagensatelitalargentina.sat;

import android.util.Log;

import com.google.gson.Gson;
import com.solnenia.imagensatelitalargentina.pronosmn.model.EstacionesSMN;
import com.solnenia.imagensatelitalargentina.sat.model.Area;
import com.solnenia.imagensatelitalargentina.utilidades.DescargoTokenTask;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * What SMNSATClient and SMNSATAlertasClient share: the requests to the SMN API with the token of
 * the SMN page, made on a thread of their own so the caller needs no Looper, and their JSON read
 * with Gson. A failed request (no connection, an answer other than 200, JSON that does not fit)
 * answers null.
 */
abstract class ClienteSMN {

    static final String API_URL = "https://ws1.smn.gob.ar/v1/";

    /**
     * Cached pool: an idle thread is reused, and a new one starts when every thread is busy. The
     * threads are daemons, so pending requests never keep the process alive.
     */
    private static final ExecutorService hilos = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread hilo = new Thread(r, "ClienteSMN");
            hilo.setDaemon(true);
            return hilo;
        }
    });

    interface Respuesta<T> {
        void recibir(T dato);
    }

    /**
     * Shared by every request of this client, across the pool threads.
     */
    final Gson gson = new Gson();
    /** Read from the SMN page on the first request when the caller had none yet. */
    volatile String token;

    ClienteSMN(String token) {
        this.token = token;
    }

    /** Hands an answer to the callback; SMNSATClient moves it to the main thread. */
    abstract <T> void entregar(Respuesta<T> respuesta, T dato);

    /** The SMN place nearest to the position. */
    void pedirLocalidad(double latitude, double longitude, Respuesta<EstacionesSMN> respuesta) {
        // The doubles are joined with Java's default text, so a latitude of -34.6 and a longitude
        // of -58.4 give the path "georef/location/coord?lat=-34.6&lon=-58.4".
        pedir("georef/location/coord?lat=" + latitude + "&lon=" + longitude, EstacionesSMN.class, respuesta);
    }

    /** One area with its reports and its three days of warnings; the id is a zone gid or a station id. */
    void pedirArea(String id, Respuesta<Area> respuesta) {
        pedir("warning/area/" + id, Area.class, respuesta);
    }

    <T> void pedir(final String ruta, final Type tipo, final Respuesta<T> respuesta) {
        hilos.execute(new Runnable() {
            @Override
            public void run() {
                T dato = null;
                try {
                    // The token is fetched before the data request that needs it; when the fetch
                    // fails it stays null and the next request tries again.
                    if (token == null) {
                        token = DescargoTokenTask.leoPagina().get("tk");
                    }
                    String json = DescargoTokenTask.getData3(API_URL + ruta, token);
                    if (json != null) {
                        dato = gson.fromJson(json, tipo);
                    }
                } catch (Exception e) {
                    Log.e("ClienteSMN", ruta + ": " + e);
                }
                // Outside the try, so the callback runs exactly once per request, with null on any
                // failure.
                entregar(respuesta, dato);
            }
        });
    }
}
