/*
 * Adds no fields or behaviour to Satelite: the constructor passes every argument through
 * unchanged, so a Radar binds and converts exactly as a Satelite does.
 */
package com.solnenia.imagensatelitalargentina.modelo;

/**
 * One radar: the same data as a satellite product (its favourite key, what the row shows, the SMN
 * image list the widgets read and the page that a tap opens).
 */
public class Radar extends Satelite {

    public Radar(String clave, String nombre, String descripcion, int icono, String urlLista, String tipo, String urlPagina) {
        super(clave, nombre, descripcion, icono, urlLista, tipo, urlPagina);
    }
}
