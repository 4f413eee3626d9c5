/*
 * Builds the fixed radar catalogue in its constructor and finds a favourite by its key. All three
 * radars share URL_LISTA, the INTA page and the radar icon; only the key, texts and tipo differ.
 * favRadar scans the list in order and wraps the first match as a tipo 2 Favorito.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import com.solnenia.imagensatelitalargentina.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The INTA weather radars. The list URL and tipo are the SMN image list that the widgets
 * download; the page is what a tap on the row opens.
 */
public class ListaRadares {

    /**
     * Shared by every radar; each radar's tipo picks its entry in this image list.
     */
    public static final String URL_LISTA = "https://ws1.smn.gob.ar/v1/images/radar/";
    private static final String PAGINA_INTA = "http://radar.inta.gob.ar/";

    private List<Radar> radaresINTA = new ArrayList<>();

    public ListaRadares() {
        radaresINTA.add(new Radar("radar_anguil", "Radar Anguil", "INTA Anguil, La Pampa: reflectividad, 240 km", R.drawable.producto_radar, URL_LISTA, "INTA_ANGUIL", PAGINA_INTA));
        radaresINTA.add(new Radar("radar_parana", "Radar Paran\u00e1", "INTA Paran\u00e1, Entre R\u00edos: reflectividad, 240 km", R.drawable.producto_radar, URL_LISTA, "INTA_PARANA", PAGINA_INTA));
        radaresINTA.add(new Radar("radar_pergamino", "Radar Pergamino", "INTA Pergamino, Buenos Aires: reflectividad, 240 km", R.drawable.producto_radar, URL_LISTA, "INTA_PERGAMINO", PAGINA_INTA));
    }

    public List<Radar> getRadaresINTA() {
        // Returns the live list, not a copy, so a caller's changes also reach favRadar.
        return radaresINTA;
    }

    /** The favourite for a stored key, or null when no radar has it. */
    public Favorito favRadar(String clave) {
        for (Radar radar : radaresINTA) {
            // equals is called on the stored key, so a null argument just misses and the method
            // returns null.
            if (radar.getClave().equals(clave)) {
                // The title is fixed. valor is the INTA page, which RVAdapterFavorito opens as a
                // URL because tipo 2 falls to its default branch.
                return new Favorito(2, "Radar INTA", radar.getNombre(), radar.getDescripcion(), radar.getIcono(), radar.getUrlPagina(), radar.getClave());
            }
        }
        return null;
    }
}
