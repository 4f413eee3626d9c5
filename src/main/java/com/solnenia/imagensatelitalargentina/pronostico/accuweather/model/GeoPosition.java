/*
 * Both coordinates start at 0.0, so a position that was never filled in reads as 0, 0.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** Coordinates of a location: {"Latitude", "Longitude"}. */
public class GeoPosition {

    private double Latitude;
    private double Longitude;

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }
}
