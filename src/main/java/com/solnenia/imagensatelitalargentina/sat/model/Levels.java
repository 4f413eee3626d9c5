/*
 * Holds the four day parts as read from JSON, with no checks or defaults.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

/**
 * Level (0 to 5, or null) of an event in each part of the day: madrugada, mañana, tarde, noche.
 */
public class Levels {

    /**
     * Integer rather than int, so a part with no level stays null instead of 0. Unboxing a null
     * into an int throws NullPointerException, so check before comparing.
     */
    private Integer early_morning;
    private Integer morning;
    private Integer afternoon;
    private Integer night;

    public Integer getEarly_morning() {
        return early_morning;
    }

    public Integer getMorning() {
        return morning;
    }

    public Integer getAfternoon() {
        return afternoon;
    }

    public Integer getNight() {
        return night;
    }
}
