/*
 * Unit tests of PoligonoAviso.containsLocation, given points as lat, lon and polygons as GeoJSON
 * [lon, lat] rings. A point counts when it lies in the outline and not in a later ring; points on
 * any ring's edge count as inside. Rings are built closed by anillo.
 */
package com.solnenia.imagensatelitalargentina.utilidades;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Whether a location lies in a notice's GeoJSON polygon ([lon, lat] rings, the first one the outline). */
public class PoligonoAvisoTest {

    /**
     * Built with an empty list; every test passes its own rings to containsLocation.
     */
    private final PoligonoAviso poligono = new PoligonoAviso(new ArrayList<>());

    /** A closed ring from lon,lat pairs. */
    private static List<List<Double>> anillo(double... lonLat) {
        List<List<Double>> puntos = new ArrayList<>();
        // Runs one pair past the end, and the modulo wraps it to the first pair, which closes the
        // ring: 8 values give 5 points, the last equal to the first.
        for (int i = 0; i <= lonLat.length; i += 2) {
            puntos.add(Arrays.asList(lonLat[i % lonLat.length], lonLat[(i + 1) % lonLat.length]));
        }
        return puntos;
    }

    // Square lon -60..-58, lat -35..-33 with a hole lon -59.5..-58.5, lat -34.5..-33.5
    private final List<List<List<Double>>> conAgujero = Arrays.asList(
            anillo(-60, -35, -58, -35, -58, -33, -60, -33),
            anillo(-59.5, -34.5, -58.5, -34.5, -58.5, -33.5, -59.5, -33.5));

    /**
     * Swaps the argument order into LatLng's lat, lon.
     */
    private boolean contiene(double lat, double lon, List<List<List<Double>>> coordenadas) {
        return poligono.containsLocation(new LatLng(lat, lon), coordenadas, false);
    }

    @Test
    public void dentroDelContornoYFueraDelAgujero() {
        assertTrue(contiene(-34.8, -59.8, conAgujero));
        assertFalse(contiene(-32.0, -59.0, conAgujero)); // al norte
        assertFalse(contiene(-34.0, -57.0, conAgujero)); // al este
        assertFalse(contiene(-34.0, -59.0, conAgujero)); // en el agujero
        // el rayo hacia el norte pasa justo por un vértice del rombo: cuenta una vez
        assertTrue(contiene(-34.5, -59.0, Arrays.asList(anillo(-59, -33, -58, -34, -59, -35, -60, -34))));
        // No rings at all means no area, so the point is outside.
        assertFalse(contiene(-34.0, -59.0, new ArrayList<>()));
    }

    @Test
    public void elBordeEsParteDelArea() {
        assertTrue(contiene(-34.0, -60.0, conAgujero)); // lado oeste
        assertTrue(contiene(-35.0, -59.0, conAgujero)); // lado sur
        assertTrue(contiene(-33.0, -58.0, conAgujero)); // vértice
        assertTrue(contiene(-34.5, -59.0, conAgujero)); // borde del agujero
        // Just south of the southern side, so outside.
        assertFalse(contiene(-35.0001, -59.0, conAgujero));
    }
}
