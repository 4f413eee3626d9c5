/*
 * Holds one level description read from the "description" key, unchanged.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

public class LevelEvent {

    private String description;

    public String getDescription() {
        return description;
    }
}
