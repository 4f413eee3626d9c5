/*
 * One class plays two roles: each day read from "DailyForecasts", and one container built with new
 * that collects the days in the order agregarPronostico is called.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the daily forecast ("DailyForecasts" element); the object made with new also holds
 * the days of the answer in order.
 */
public class WeatherDataForecast5Day {

    private String Date;
    private long EpochDate;
    private DailyTemperature Temperature;
    private DayNight Day;
    private DayNight Night;

    /**
     * Marked transient, so it stays out of the JSON mapping and only the container fills it.
     */
    private transient List<WeatherDataForecast5Day> pronosticos = new ArrayList<>();

    public String getDate() {
        return Date;
    }

    public long getEpochDate() {
        return EpochDate;
    }

    public DailyTemperature getTemperature() {
        return Temperature;
    }

    public DayNight getDay() {
        return Day;
    }

    public DayNight getNight() {
        return Night;
    }

    public void agregarPronostico(WeatherDataForecast5Day pronostico) {
        pronosticos.add(pronostico);
    }

    public int countDays() {
        return pronosticos.size();
    }

    /**
     * The index is a position in the list: 0 is the first day added. Valid values run from 0 to
     * countDays() - 1.
     */
    public WeatherDataForecast5Day obtenerPronostico(int dia) {
        return pronosticos.get(dia);
    }
}
