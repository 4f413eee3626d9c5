/*
 * Holds the two SMN products as Satelite objects with null list URL and tipo, so only their key,
 * texts, icon and page are used. favSMN finds a product by its favourite key and wraps it as a
 * tipo 5 Favorito, which RVAdapterFavorito opens as a page URL.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import com.solnenia.imagensatelitalargentina.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMN products, shown by SMNFragment with the satellite rows. They have no image list (no
 * widget offers them); the page is what a tap on the row opens.
 */
public class ListaSMN {

    private List<Satelite> productosSMN = new ArrayList<>();

    public ListaSMN() {
        productosSMN.add(new Satelite("smn_radares", "Mosaico de radares SMN", "Red nacional de radares del SMN", R.drawable.smn, null, null, "https://www.smn.gob.ar/radar"));
        productosSMN.add(new Satelite("smn_satelite", "Sat\u00e9lite SMN", "Im\u00e1genes GOES-16 en el sitio del SMN", R.drawable.smn, null, null, "https://www.smn.gob.ar/satelite"));
    }

    public List<Satelite> getProductosSMN() {
        // Returns the live list, not a copy.
        return productosSMN;
    }

    /** The favourite for a stored key, or null when no SMN product has it. */
    public Favorito favSMN(String clave) {
        for (Satelite producto : productosSMN) {
            // A null key never matches, because equals runs on the stored key.
            if (producto.getClave().equals(clave)) {
                return new Favorito(5, "SMN", producto.getNombre(), producto.getDescripcion(), producto.getIcono(), producto.getUrlPagina(), producto.getClave());
            }
        }
        return null;
    }
}
