/*
 * Holds the current conditions read from the answer. The field names match the JSON keys exactly,
 * capitals included, so renaming a field breaks the mapping.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** Current conditions of a location (element of the currentconditions answer, details=true). */
public class WeatherDataCurrent {

    private String WeatherText;
    /**
     * An icon number as sent, with no conversion here.
     */
    private int WeatherIcon;
    private MetricImperial Temperature;
    private MetricImperial RealFeelTemperature;
    /**
     * An int field left unset stays 0, so a missing humidity cannot be told apart from 0 percent.
     */
    private int RelativeHumidity;
    private CurrentWind Wind;
    private MetricImperial Pressure;

    public String getWeatherText() {
        return WeatherText;
    }

    public int getWeatherIcon() {
        return WeatherIcon;
    }

    public MetricImperial getTemperature() {
        return Temperature;
    }

    public MetricImperial getRealFeelTemperature() {
        return RealFeelTemperature;
    }

    public int getRelativeHumidity() {
        return RelativeHumidity;
    }

    public CurrentWind getWind() {
        return Wind;
    }

    public MetricImperial getPressure() {
        return Pressure;
    }
}
