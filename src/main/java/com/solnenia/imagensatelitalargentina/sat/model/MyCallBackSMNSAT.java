/*
 * Gathers every answer the SAT map screen receives. SMNSATClient calls seven of these methods, all
 * except ActualizarGeorefSMN and ActualizarResultadosBusquedaSMN.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

import com.solnenia.imagensatelitalargentina.pronosmn.model.Busqueda;
import com.solnenia.imagensatelitalargentina.pronosmn.model.EstacionesSMN;
import com.solnenia.imagensatelitalargentina.pronosmn.model.Georef;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers of SMNSATClient, always on the main thread. A failed request answers null.
 */
public interface MyCallBackSMNSAT {

    /**
     * Gets the "name" value of the area, or null when the request failed.
     */
    void ActualizarInfoLocalidad(String nombreLoc);

    void ActualizarTodasAlertasSMN(ArrayList<Area> areas);

    void ActualizarHeatsSMN(ArrayList<Area> areas);

    void ActualizarColdSMN(ArrayList<Area> areas);

    void ActualizarAlertasSMN(Area area);

    void ActualizarLocalidadSMN(EstacionesSMN estacion);

    /**
     * Gets one notice for the stored place; null means either a failed request or no notice over
     * the place.
     */
    void ActualizarACPSMN(Shortterm shortterm);

    void ActualizarGeorefSMN(Georef georef);

    void ActualizarResultadosBusquedaSMN(List<Busqueda> listaBusqueda);
}
