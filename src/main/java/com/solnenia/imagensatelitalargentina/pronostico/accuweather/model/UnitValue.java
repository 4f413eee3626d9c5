/*
 * Holds one number and its unit; the field names match the JSON keys, capitals included.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** AccuWeather value with its unit: {"Value", "Unit", "UnitType"}. */
public class UnitValue {

    private double Value;
    private String Unit;

    public double getValue() {
        return Value;
    }

    public String getUnit() {
        return Unit;
    }
}
