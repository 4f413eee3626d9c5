/*
 * Holds one finished row for the daily list, so the list only copies strings and drawables into
 * views and does no formatting itself. Every field is final and set once in the constructor, so a
 * row never changes after it is built; a changed forecast needs new rows.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

import android.graphics.drawable.Drawable;

/** One row of the daily forecast list, with its texts already formatted. */
public class PronosticoDiario {

    private final String dia;
    private final String fecha;
    private final String maxima;
    private final String minima;
    /**
     * The Drawable objects are stored as given, not copied. A row that shares a drawable with
     * another row also shares any change made to it.
     */
    private final Drawable iconoDia;
    private final Drawable iconoNoche;
    private final Drawable vientoDiaIcono;
    /**
     * The degrees belong to the wind icon just above and travel with it. The int is kept exactly
     * as passed.
     */
    private final int vientoDiaGrados;
    private final String vientoDia;
    private final Drawable vientoNocheIcono;
    private final int vientoNocheGrados;
    private final String vientoNoche;
    private final String precipitacion;

    /**
     * Thirteen positional parameters, several of them String or Drawable in a row. A call that
     * swaps maxima and minima, or the day and night wind values, still compiles and shows the
     * wrong text, so keep the argument order in step with this list.
     */
    public PronosticoDiario(String dia, String fecha, String maxima, String minima,
                            Drawable iconoDia, Drawable iconoNoche,
                            Drawable vientoDiaIcono, int vientoDiaGrados, String vientoDia,
                            Drawable vientoNocheIcono, int vientoNocheGrados, String vientoNoche,
                            String precipitacion) {
        this.dia = dia;
        this.fecha = fecha;
        this.maxima = maxima;
        this.minima = minima;
        this.iconoDia = iconoDia;
        this.iconoNoche = iconoNoche;
        this.vientoDiaIcono = vientoDiaIcono;
        this.vientoDiaGrados = vientoDiaGrados;
        this.vientoDia = vientoDia;
        this.vientoNocheIcono = vientoNocheIcono;
        this.vientoNocheGrados = vientoNocheGrados;
        this.vientoNoche = vientoNoche;
        this.precipitacion = precipitacion;
    }

    public String getDia() {
        return dia;
    }

    public String getFecha() {
        return fecha;
    }

    public String getMaxima() {
        return maxima;
    }

    public String getMinima() {
        return minima;
    }

    public Drawable getIconoDia() {
        return iconoDia;
    }

    public Drawable getIconoNoche() {
        return iconoNoche;
    }

    public Drawable getVientoDiaIcono() {
        return vientoDiaIcono;
    }

    public int getVientoDiaGrados() {
        return vientoDiaGrados;
    }

    public String getVientoDia() {
        return vientoDia;
    }

    public Drawable getVientoNocheIcono() {
        return vientoNocheIcono;
    }

    public int getVientoNocheGrados() {
        return vientoNocheGrados;
    }

    public String getVientoNoche() {
        return vientoNoche;
    }

    public String getPrecipitacion() {
        return precipitacion;
    }
}
