/*
 * Holds one finished cell of the hourly strip. All fields are final and set once in the
 * constructor, and the view only reads them.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

import android.graphics.drawable.Drawable;

/** One cell of the hourly forecast strip, with its texts already formatted. */
public class PronosticoHorario {

    private final String hora;
    private final String temperatura;
    /**
     * The drawables are kept as the same objects the caller passed, so cells that share one
     * drawable also share any change made to it.
     */
    private final Drawable icono;
    private final Drawable vientoIcono;
    private final int vientoGrados;
    private final String viento;
    private final String precipitacion;

    /**
     * Positional parameters: hora, temperatura, viento and precipitacion are all String, so
     * swapping them compiles but shows the wrong text.
     */
    public PronosticoHorario(String hora, String temperatura, Drawable icono, Drawable vientoIcono,
                             int vientoGrados, String viento, String precipitacion) {
        this.hora = hora;
        this.temperatura = temperatura;
        this.icono = icono;
        this.vientoIcono = vientoIcono;
        this.vientoGrados = vientoGrados;
        this.viento = viento;
        this.precipitacion = precipitacion;
    }

    public String getHora() {
        return hora;
    }

    public String getTemperatura() {
        return temperatura;
    }

    public Drawable getIcono() {
        return icono;
    }

    public Drawable getVientoIcono() {
        return vientoIcono;
    }

    public int getVientoGrados() {
        return vientoGrados;
    }

    public String getViento() {
        return viento;
    }

    public String getPrecipitacion() {
        return precipitacion;
    }
}
