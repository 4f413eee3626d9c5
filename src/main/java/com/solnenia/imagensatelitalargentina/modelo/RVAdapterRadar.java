/*
 * Reuses RVAdapterSat unchanged. A Radar is a Satelite, so the parent binds radar rows, stars and
 * taps the same way.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import android.content.Context;

import java.util.List;

/**
 * Rows of radars, shown like the satellite products' rows.
 */
public class RVAdapterRadar extends RVAdapterSat {

    public RVAdapterRadar(Context context, List<Radar> itemList) {
        super(context, itemList);
    }
}
