/*
 * Only Degrees and English are kept; the Localized text named above is dropped.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** Wind direction: {"Degrees", "Localized", "English"}. */
public class Direction {

    private int Degrees;
    private String English;

    public int getDegrees() {
        return Degrees;
    }

    public String getEnglish() {
        return English;
    }
}
