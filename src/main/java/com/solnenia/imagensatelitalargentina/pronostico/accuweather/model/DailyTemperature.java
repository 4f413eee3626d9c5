/*
 * Both bounds are UnitValue objects, and the capitalised field names mirror the JSON keys named
 * above.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** Temperature of a forecast day: {"Minimum", "Maximum"}. */
public class DailyTemperature {

    private UnitValue Minimum;
    private UnitValue Maximum;

    public UnitValue getMinimum() {
        return Minimum;
    }

    public UnitValue getMaximum() {
        return Maximum;
    }
}
