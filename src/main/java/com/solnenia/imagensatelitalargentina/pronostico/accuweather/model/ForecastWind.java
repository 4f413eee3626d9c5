/*
 * Used by both daily and hourly forecasts; its Speed is a single UnitValue, unlike CurrentWind's
 * MetricImperial pair.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** Wind of a forecast (daily or hourly): the speed comes in the unit asked for. */
public class ForecastWind {

    private Direction Direction;
    private UnitValue Speed;

    public Direction getDirection() {
        return Direction;
    }

    public UnitValue getSpeed() {
        return Speed;
    }
}
