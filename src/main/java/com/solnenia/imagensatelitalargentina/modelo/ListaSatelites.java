/*
 * Builds two fixed lists of satellite products, Argentina and Sudamérica, in its constructor, and
 * the getters return those lists themselves. Every product reads the same URL_LISTA and differs by
 * tipo. The page depends on the list: PAGINA_SMN for Argentina and PAGINA_SUDAMERICA for
 * Sudamérica. favSatelite searches both lists for a favourite key and wraps a hit as a tipo 1
 * Favorito.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import com.solnenia.imagensatelitalargentina.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The satellite products of the Argentina and Sudamérica lists. The list URL and tipo are the SMN
 * image list that the widgets download; the page is what a tap on the row opens.
 */
public class ListaSatelites {

    /**
     * Shared by every satellite product; each product's tipo picks its image in this list.
     */
    public static final String URL_LISTA = "https://ws1.smn.gob.ar/v1/images/satellite/";
    private static final String PAGINA_SMN = "https://www.smn.gob.ar/satelite";
    /**
     * Rows in the Sudamérica list open this page instead of PAGINA_SMN.
     */
    private static final String PAGINA_SUDAMERICA = "https://www.star.nesdis.noaa.gov/GOES/sector.php?sat=G16&sector=ssa";

    /**
     * The four Argentina rows: the whole country and the north and centre views.
     */
    private List<Satelite> satArgentina = new ArrayList<>();
    private List<Satelite> satSudamerica = new ArrayList<>();

    public ListaSatelites() {
        satArgentina.add(new Satelite("sat_arg_ir", "Argentina - Infrarrojo", "GOES-16 canal 13: topes nubosos, de d\u00eda y de noche", R.drawable.producto_infrarrojo, URL_LISTA, "TOP_C13_ARG_ALTA", PAGINA_SMN));
        satArgentina.add(new Satelite("sat_arg_vis", "Argentina - Visible", "GOES-16 canal 2: nubes iluminadas por el sol, s\u00f3lo de d\u00eda", R.drawable.producto_visible, URL_LISTA, "VIS_C02_ARG_ALTA", PAGINA_SMN));
        satArgentina.add(new Satelite("sat_nor_ir", "Norte - Infrarrojo", "Topes nubosos sobre el norte del pa\u00eds", R.drawable.producto_infrarrojo, URL_LISTA, "TOP_C13_NOR_ALTA", PAGINA_SMN));
        satArgentina.add(new Satelite("sat_cen_ir", "Centro - Infrarrojo", "Topes nubosos sobre el centro del pa\u00eds", R.drawable.producto_infrarrojo, URL_LISTA, "TOP_C13_CEN_ALTA", PAGINA_SMN));

        satSudamerica.add(new Satelite("sat_sud_ir", "Sudam\u00e9rica - Infrarrojo", "GOES-16 canal 13 sobre Sudam\u00e9rica", R.drawable.producto_infrarrojo, URL_LISTA, "TOP_C13_SUD_ALTA", PAGINA_SUDAMERICA));
        satSudamerica.add(new Satelite("sat_sud_vis", "Sudam\u00e9rica - Visible", "GOES-16 canal 2 sobre Sudam\u00e9rica", R.drawable.producto_visible, URL_LISTA, "VIS_C02_SUD_ALTA", PAGINA_SUDAMERICA));
    }

    public List<Satelite> getSatArgentina() {
        return satArgentina;
    }

    public List<Satelite> getSatSudamerica() {
        return satSudamerica;
    }

    /** The favourite for a stored key, or null when no satellite has it. */
    public Favorito favSatelite(String clave) {
        // A fresh list joins both lists so neither field is changed. The search sees Argentina
        // first, then Sudamérica. The keys are all different, so the order only matters if a
        // duplicate key is added.
        List<Satelite> todos = new ArrayList<>(satArgentina);
        todos.addAll(satSudamerica);
        for (Satelite sat : todos) {
            // A null key never matches, since equals is called on the stored key.
            if (sat.getClave().equals(clave)) {
                // valor gets the product's page, so the favourite opens the same URL as a tap on
                // the product row.
                return new Favorito(1, "Sat\u00e9lite", sat.getNombre(), sat.getDescripcion(), sat.getIcono(), sat.getUrlPagina(), sat.getClave());
            }
        }
        return null;
    }
}
