/*
 * A single class plays two roles: the places of the answer, each with its own fields, and one
 * container built with new that collects them in order.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One place of the city autocomplete answer; the object made with new also holds the list of
 * places found.
 */
public class ResultadosBusqueda {

    private String Key;
    private String LocalizedName;
    private AdministrativeArea AdministrativeArea;

    /**
     * Marked transient, so it takes no part in the JSON mapping and exists only on the container
     * instance.
     */
    private transient List<ResultadosBusqueda> localidades = new ArrayList<>();

    public String getKey() {
        return Key;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public AdministrativeArea getAdministrativeArea() {
        return AdministrativeArea;
    }

    public void agregarLocalidad(ResultadosBusqueda localidad) {
        localidades.add(localidad);
    }

    public int countLocalidades() {
        return localidades.size();
    }

    /**
     * Valid positions run from 0 to countLocalidades() - 1; any other position throws
     * IndexOutOfBoundsException.
     */
    public ResultadosBusqueda obtenerLocalidad(int posicion) {
        return localidades.get(posicion);
    }
}
