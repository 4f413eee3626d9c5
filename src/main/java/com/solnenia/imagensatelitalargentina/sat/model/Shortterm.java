/*
 * Carries one short-term notice as read-only data through getters: id, title, severity, issue
 * date, the zones it names and its geometry.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

import java.util.List;

/**
 * A short-term notice (aviso a corto plazo): its polygon, the zones it names and when it was
 * issued (yyyy-MM-dd'T'HH:mm:ss-0300).
 */
public class Shortterm {

    private int id;
    private String title;
    private String severity;
    /**
     * Kept as text; the offset written in it lets a parser with pattern yyyy-MM-dd'T'HH:mm:ssZ
     * recover the same instant whatever the device's time zone.
     */
    private String date;
    private List<String> zones;
    private Geometry geometry;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSeverity() {
        return severity;
    }

    public String getDate() {
        return date;
    }

    public List<String> getZones() {
        return zones;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
