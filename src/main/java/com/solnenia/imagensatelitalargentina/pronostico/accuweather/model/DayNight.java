/*
 * Keeps three values for the day or night half: the icon number, the wind, and the total liquid
 * precipitation as a UnitValue.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** The "Day" or "Night" part of a forecast day. */
public class DayNight {

    private int Icon;
    private ForecastWind Wind;
    private UnitValue TotalLiquid;

    public int getIcon() {
        return Icon;
    }

    public ForecastWind getWind() {
        return Wind;
    }

    public UnitValue getTotalLiquid() {
        return TotalLiquid;
    }
}
