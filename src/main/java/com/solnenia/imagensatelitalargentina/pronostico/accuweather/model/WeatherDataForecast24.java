/*
 * One class plays two roles: each hour read from the answer, and one container built with new that
 * collects the hours in the order agregarPronostico is called.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One hour of the hourly forecast; the object made with new also holds the hours of the answer
 * in order.
 */
public class WeatherDataForecast24 {

    private String DateTime;
    private long EpochDateTime;
    private int WeatherIcon;
    private UnitValue Temperature;
    private UnitValue TotalLiquid;
    private ForecastWind Wind;

    /**
     * Marked transient, so it is never filled from the JSON; only the container instance adds to
     * it.
     */
    private transient List<WeatherDataForecast24> pronosticos = new ArrayList<>();

    public String getDateTime() {
        return DateTime;
    }

    public long getEpochDateTime() {
        return EpochDateTime;
    }

    public int getWeatherIcon() {
        return WeatherIcon;
    }

    public UnitValue getTemperature() {
        return Temperature;
    }

    public UnitValue getTotalLiquid() {
        return TotalLiquid;
    }

    public ForecastWind getWind() {
        return Wind;
    }

    public void agregarPronostico(WeatherDataForecast24 pronostico) {
        pronosticos.add(pronostico);
    }

    public int countHours() {
        return pronosticos.size();
    }

    /**
     * The index is a position in the list, not a clock hour. Valid values run from 0 to
     * countHours() - 1, and anything else throws IndexOutOfBoundsException.
     */
    public WeatherDataForecast24 obtenerPronosticoHorario(int hora) {
        return pronosticos.get(hora);
    }
}
