package com.solnenia.imagensatelitalargentina.modelo;

/**
 * One radar: its favourite key, what the row shows, the SMN image list the widgets
 * read (list URL + tipo) and the page that a tap opens.
 */
public class Radar {

    private String clave;
    private String nombre;
    private String descripcion;
    private int icono;
    private String urlLista;
    private String tipo;
    private String urlPagina;

    public Radar(String clave, String nombre, String descripcion, int icono, String urlLista, String tipo, String urlPagina) {
        this.clave = clave;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.icono = icono;
        this.urlLista = urlLista;
        this.tipo = tipo;
        this.urlPagina = urlPagina;
    }

    public String getClave() {
        return clave;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getIcono() {
        return icono;
    }

    public String getUrlLista() {
        return urlLista;
    }

    public String getTipo() {
        return tipo;
    }

    public String getUrlPagina() {
        return urlPagina;
    }
}
