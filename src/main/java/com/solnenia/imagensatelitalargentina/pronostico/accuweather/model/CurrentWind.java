/*
 * Unlike ForecastWind, Speed is a MetricImperial holding both units, while Direction is the same
 * type the forecast winds use.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** Wind of the current conditions: the speed comes in both systems. */
public class CurrentWind {

    private Direction Direction;
    private MetricImperial Speed;

    public Direction getDirection() {
        return Direction;
    }

    public MetricImperial getSpeed() {
        return Speed;
    }
}
