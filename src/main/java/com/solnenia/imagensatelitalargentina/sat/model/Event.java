/*
 * Holds one event as sent; max_level is read from JSON, not computed here from levels.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

/**
 * One event of a day (37 lluvia, 39 viento, 40 niebla, 41 tormenta, 42 nevada, 43 temperaturas
 * altas, 44 temperaturas bajas, 45 ceniza, 46 polvo, 47 zonda, 54 humo) with its level per part of
 * the day.
 */
public class Event {

    private int id;
    private int max_level;
    /**
     * Null when the key is absent, so check it before reading any part of the day.
     */
    private Levels levels;

    public int getId() {
        return id;
    }

    public int getMax_level() {
        return max_level;
    }

    public Levels getLevels() {
        return levels;
    }
}
