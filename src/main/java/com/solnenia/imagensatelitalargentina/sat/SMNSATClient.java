/*
 * Serves the SAT map screen. Each request runs on the shared pool and its answer is posted to the
 * main thread through a Handler, so the callback may update views directly. init must answer
 * before requestWarnings or requestShortterm, because both read the place that init stores.
 */
package com.solnenia.imagensatelitalargentina.sat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solnenia.imagensatelitalargentina.pronosmn.model.EstacionesSMN;
import com.solnenia.imagensatelitalargentina.sat.model.Area;
import com.solnenia.imagensatelitalargentina.sat.model.MyCallBackSMNSAT;
import com.solnenia.imagensatelitalargentina.sat.model.Shortterm;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * SMN early-warning data for the SAT map. Every answer comes later, on the main thread, null when
 * the request failed.
 */
public class SMNSATClient extends ClienteSMN {

    /**
     * One Type for the three requests that answer a list of areas, built once because the
     * anonymous TypeToken subclass is only there to keep the generic type.
     */
    private static final Type LISTA_AREAS = new TypeToken<ArrayList<Area>>() {}.getType();

    private final MyCallBackSMNSAT mCallBack;
    /**
     * Bound to the main Looper, so this client can be created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The place found by init, for requestWarnings and requestShortterm. */
    private EstacionesSMN estacion;

    public SMNSATClient(Context context, MyCallBackSMNSAT mCallBack, String token) {
        super(token);
        this.mCallBack = mCallBack;
    }

    @Override
    <T> void entregar(Respuesta<T> respuesta, T dato) {
        // Answers are posted, so they arrive later and never inside the call that asked for them,
        // even when the request failed at once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                respuesta.recibir(dato);
            }
        });
    }

    /** Every area with its warnings for the date (yyyy-MM-dd) and the two days after it. */
    public void requestAllWarnings(String date) {
        // The date is appended as given, with no check of its format.
        pedir("warning/date/" + date, LISTA_AREAS, new Respuesta<ArrayList<Area>>() {
            @Override
            public void recibir(ArrayList<Area> areas) {
                mCallBack.ActualizarTodasAlertasSMN(areas);
            }
        });
    }

    /** The heat level of each area. */
    public void requestHeatWarnings() {
        pedir("warning/heat", LISTA_AREAS, new Respuesta<ArrayList<Area>>() {
            @Override
            public void recibir(ArrayList<Area> areas) {
                mCallBack.ActualizarHeatsSMN(areas);
            }
        });
    }

    /** The cold level of each area. */
    public void requestColdWarnings() {
        pedir("warning/cold", LISTA_AREAS, new Respuesta<ArrayList<Area>>() {
            @Override
            public void recibir(ArrayList<Area> areas) {
                mCallBack.ActualizarColdSMN(areas);
            }
        });
    }

    /** The name of the area (zone gid or station id). */
    public void requestLocalInfo(String id) {
        pedir("georef/area/" + id, JsonObject.class, new Respuesta<JsonObject>() {
            @Override
            public void recibir(JsonObject info) {
                // Only the "name" member is read from the object; a failed request passes null on.
                mCallBack.ActualizarInfoLocalidad(info == null ? null : info.get("name").getAsString());
            }
        });
    }

    /** One area with its reports and warnings. */
    public void requestLocalWarnings(String id) {
        pedirArea(id, new Respuesta<Area>() {
            @Override
            public void recibir(Area area) {
                mCallBack.ActualizarAlertasSMN(area);
            }
        });
    }

    /** The SMN place nearest to the position, kept for requestWarnings and requestShortterm. */
    public void init(double latitude, double longitude) {
        // The place is stored before the callback runs, so the callback may call requestWarnings
        // or requestShortterm right away.
        pedirLocalidad(latitude, longitude, new Respuesta<EstacionesSMN>() {
            @Override
            public void recibir(EstacionesSMN e) {
                // A failed lookup stores null here, so later calls to requestWarnings and
                // requestShortterm do nothing until a new init succeeds.
                estacion = e;
                mCallBack.ActualizarLocalidadSMN(e);
            }
        });
    }

    /** The area of the place found by init; nothing before init found one. */
    public void requestWarnings() {
        // Before init has answered, this returns with no request and no callback at all.
        if (estacion != null) {
            requestLocalWarnings(String.valueOf(estacion.getStationId()));
        }
    }

    /** The newest short-term notice over the place found by init (null when none covers it). */
    public void requestShortterm() {
        if (estacion != null) {
            // A station id of 123, for example, gives the path "warning/shortterm/station/123".
            // The single notice arrives as one Shortterm, not as a list.
            pedir("warning/shortterm/station/" + estacion.getStationId(), Shortterm.class, new Respuesta<Shortterm>() {
                @Override
                public void recibir(Shortterm shortterm) {
                    mCallBack.ActualizarACPSMN(shortterm);
                }
            });
        }
    }
}
