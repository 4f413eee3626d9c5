/*
 * Lets code without a Looper ask SMN for alerts. Each public method queues one request on the
 * shared pool and forwards its answer to the matching callback method, on the pool thread.
 */
package com.solnenia.imagensatelitalargentina.sat;

import com.google.gson.reflect.TypeToken;
import com.solnenia.imagensatelitalargentina.pronosmn.model.EstacionesSMN;
import com.solnenia.imagensatelitalargentina.sat.model.Area;
import com.solnenia.imagensatelitalargentina.sat.model.ListadoShortterm;
import com.solnenia.imagensatelitalargentina.sat.model.MyCallBackAlertasSMN;
import com.solnenia.imagensatelitalargentina.sat.model.Shortterm;

import java.util.ArrayList;

/**
 * SMN alerts for the notification workers and the home screen. Requests never block and need no
 * Looper; the answers come on a background thread, null when the request failed.
 */
public class SMNSATAlertasClient extends ClienteSMN {

    private final MyCallBackAlertasSMN mCallBack;

    public SMNSATAlertasClient(MyCallBackAlertasSMN mCallBack, String token) {
        super(token);
        this.mCallBack = mCallBack;
    }

    @Override
    <T> void entregar(Respuesta<T> respuesta, T dato) {
        // Calls the callback directly on the pool thread; the callback must move to the main
        // thread itself before it touches views.
        respuesta.recibir(dato);
    }

    /** Answers ActualizarLocalidadSMN with the SMN place nearest to the position. */
    public void init(double latitude, double longitude) {
        pedirLocalidad(latitude, longitude, new Respuesta<EstacionesSMN>() {
            @Override
            public void recibir(EstacionesSMN estacion) {
                mCallBack.ActualizarLocalidadSMN(estacion);
            }
        });
    }

    /** Answers ActualizarAlertasSMN with the area of the station (or zone) id. */
    public void requestLocalWarnings(String id) {
        pedirArea(id, new Respuesta<Area>() {
            @Override
            public void recibir(Area area) {
                mCallBack.ActualizarAlertasSMN(area);
            }
        });
    }

    /** Answers ActualizarACPSMN with every short-term notice in force. */
    public void requestAllShortterm() {
        // The TypeToken keeps the generic element type, so Gson builds Shortterm objects instead
        // of untyped maps.
        pedir("warning/shortterm", new TypeToken<ArrayList<Shortterm>>() {}.getType(),
                new Respuesta<ArrayList<Shortterm>>() {
                    @Override
                    public void recibir(ArrayList<Shortterm> avisos) {
                        // A failed request gives null, while an answer with no notices gives an
                        // empty ListadoShortterm, so a caller can tell the two cases apart.
                        ListadoShortterm listado = null;
                        if (avisos != null) {
                            listado = new ListadoShortterm();
                            // Copies the notices in the order Gson read them from the array.
                            for (Shortterm aviso : avisos) {
                                listado.agregarShortterm(aviso);
                            }
                        }
                        mCallBack.ActualizarACPSMN(listado);
                    }
                });
    }
}
