/*
 * Only the metric half of the pair is mapped; there is no field for the imperial half.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** AccuWeather value given in both systems: {"Metric", "Imperial"}. */
public class MetricImperial {

    private UnitValue Metric;

    public UnitValue getMetric() {
        return Metric;
    }
}
