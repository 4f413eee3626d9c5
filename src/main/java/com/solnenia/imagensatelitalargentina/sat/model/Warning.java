/*
 * Holds one day of an area's alerts as read-only data: the date text, the highest level that day
 * and the events, each with its own levels.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

import java.util.List;

/**
 * One day (yyyy-MM-dd) of an area: its highest level and the events with their levels.
 */
public class Warning {

    private String date;
    private int max_level;
    private List<Event> events;

    public String getDate() {
        return date;
    }

    public int getMax_level() {
        return max_level;
    }

    public List<Event> getEvents() {
        return events;
    }
}
