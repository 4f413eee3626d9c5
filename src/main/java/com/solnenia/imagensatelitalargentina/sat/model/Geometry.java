/*
 * Holds the polygon as nested lists, unchecked; take get(0) for the outline, and each point's
 * index 0 is its longitude.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

import java.util.List;

/**
 * GeoJSON Polygon of a short-term notice: coordinates are [ring][point][lon, lat], the first ring
 * being the outline.
 */
public class Geometry {

    private List<List<List<Double>>> coordinates;

    public List<List<List<Double>>> getCoordinates() {
        return coordinates;
    }
}
