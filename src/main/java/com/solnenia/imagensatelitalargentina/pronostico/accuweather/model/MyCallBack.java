/*
 * Callback for the AccuWeather answers. An implementer provides all six methods and checks each
 * argument for null before reading it.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/**
 * Answers of AccuweatherClient, one method per request type. Every method may get null when the
 * request or its parsing failed.
 */
public interface MyCallBack {

    void ActualizarDatosActuales(WeatherDataCurrent current);

    void ActualizarPronostico(WeatherDataForecast5Day dataForecast);

    void ActualizarPronostico24(WeatherDataForecast24 dataForecast);

    void ActualizarLocalidad(LocationData location);

    void ActualizarDatosLocalidad(LocationData location);

    /**
     * Gets the place list of an autocomplete search, read through countLocalidades and
     * obtenerLocalidad.
     */
    void ActualizarResultadosBusqueda(ResultadosBusqueda data);
}
