/*
 * Read-only station id and name. Nothing in the class sets the fields, so their values must be
 * filled from outside, for example by reflection.
 */
package com.solnenia.imagensatelitalargentina.pronosmn.model;

/**
 * The SMN place nearest to a position; its station id names its warning area.
 */
public class EstacionesSMN {

    private int stationId;
    private String name;

    public int getStationId() {
        return stationId;
    }

    public String getName() {
        return name;
    }
}
