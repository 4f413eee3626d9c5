/*
 * Tests a point against a GeoJSON polygon by ray casting each ring. containsLocation walks the
 * rings, and enAnillo counts the edges north of the point. latitudEn finds where an edge sits at
 * the point's longitude by interpolating on the Mercator scale. A point on any edge, outline or
 * hole, ends the search as inside.
 */
package com.solnenia.imagensatelitalargentina.utilidades;

import com.google.android.gms.maps.model.LatLng;
import com.solnenia.imagensatelitalargentina.sat.model.Shortterm;

import java.util.List;

/**
 * Decides whether a location lies in the area of a short-term notice (its GeoJSON Polygon).
 */
public class PoligonoAviso {

    /** Distance in degrees under which a point counts as lying on an edge. */
    private static final double TOLERANCIA = 1e-9;

    /** avisos: the notices the worker has accepted so far; deciding needs only the point and the polygon. */
    public PoligonoAviso(List<Shortterm> avisos) {
    }

    /**
     * coordinates: the rings of a GeoJSON Polygon, each a list of [lon, lat] points; the first ring
     * is the outline and the others are holes. The area is closed: a point on the outline or on the
     * edge of a hole counts as inside. Edges are lines that are straight on the Mercator map
     * (rhumb lines); geodesic is not used (the worker passes false).
     */
    public boolean containsLocation(LatLng point, List<List<List<Double>>> coordinates, boolean geodesic) {
        if (coordinates == null || coordinates.isEmpty()) {
            return false;
        }
        // Example: an outline with one hole. A point inside the outline and outside the hole
        // passes both rings and returns true; a point inside the hole returns false at the second
        // ring.
        for (int r = 0; r < coordinates.size(); r++) {
            Boolean enAnillo = enAnillo(point, coordinates.get(r));
            if (enAnillo == null) {
                return true; // sobre un borde
            }
            if (r == 0 ? !enAnillo : enAnillo) {
                return false; // fuera del contorno o dentro de un agujero
            }
        }
        return true;
    }

    /**
     * Casts a ray from the point towards the north and counts the edges it crosses. Returns null
     * when the point lies on an edge.
     */
    private static Boolean enAnillo(LatLng p, List<List<Double>> anillo) {
        boolean dentro = false;
        for (int i = 0; i < anillo.size(); i++) {
            List<Double> a = anillo.get(i);
            // The modulo joins the last point to the first. With GeoJSON's repeated closing point
            // that edge has zero length and matters only when the point sits on that vertex.
            List<Double> b = anillo.get((i + 1) % anillo.size());
            double lon1 = a.get(0), lat1 = a.get(1), lon2 = b.get(0), lat2 = b.get(1);
            // An edge whose longitudes do not span the point's cannot cross the northward ray.
            if (p.longitude < Math.min(lon1, lon2) || p.longitude > Math.max(lon1, lon2)) {
                continue;
            }
            if (lon1 == lon2) { // tramo sobre un meridiano: sólo puede contener al punto
                if (p.latitude >= Math.min(lat1, lat2) && p.latitude <= Math.max(lat1, lat2)) {
                    return null;
                }
                continue;
            }
            double lat = latitudEn(p.longitude, lon1, lat1, lon2, lat2);
            if (Math.abs(lat - p.latitude) < TOLERANCIA) {
                return null;
            }
            // Half-open on longitude, so a vertex the ray passes through is counted once.
            if ((lon1 > p.longitude) != (lon2 > p.longitude) && lat > p.latitude) {
                dentro = !dentro;
            }
        }
        return dentro;
    }

    /** Latitude of the edge (lon1,lat1)-(lon2,lat2) at the given longitude. */
    private static double latitudEn(double lon, double lon1, double lat1, double lon2, double lat2) {
        double l = Math.toRadians(lon), l1 = Math.toRadians(lon1), l2 = Math.toRadians(lon2);
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2);
        double y1 = mercator(f1), y2 = mercator(f2);
        // Linear in Mercator y against longitude, which makes the edge a rhumb line; equal end
        // latitudes give back that same latitude.
        double y = y1 + (y2 - y1) * (l - l1) / (l2 - l1);
        // Inverse of mercator, turning y back into degrees of latitude.
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }

    private static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }
}
