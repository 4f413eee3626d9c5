/*
 * SMNSATAlertasClient calls only ActualizarAlertasSMN, ActualizarACPSMN and
 * ActualizarLocalidadSMN. The implementer must move to the main thread before touching views.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

import com.solnenia.imagensatelitalargentina.pronosmn.model.EstacionesSMN;
import com.solnenia.imagensatelitalargentina.pronosmn.model.Georef;

/**
 * Answers of SMNSATAlertasClient, on a background thread. A failed request answers null.
 */
public interface MyCallBackAlertasSMN {

    void ActualizarAlertasSMN(Area area);

    void ActualizarACPSMN(ListadoShortterm listadoShortterm);

    void ActualizarGeorefSMN(Georef georef);

    void ActualizarInfoLocalidad(String nombreLoc);

    void ActualizarLocalidadSMN(EstacionesSMN estacion);
}
