/*
 * Immutable value for one favourites row. The constructor sets every field and no method changes
 * them, so a row stays as ListaSatelites, ListaRadares or ListaSMN built it.
 */
package com.solnenia.imagensatelitalargentina.modelo;

/**
 * One row of the favourites screen. tipo: 1 satellite, 2 radar, 3 Accuweather forecast,
 * 4 SMN forecast, 5 SMN product. valor is the page URL of a product, the place name of an
 * Accuweather forecast ("Name (Area)") or "id|name" of an SMN forecast; clave is its key in the
 * "favoritos" preferences.
 */
public class Favorito {

    /**
     * RVAdapterFavorito.abrir branches on this: 3 opens AccuweatherActivity, 4 builds an SMN
     * forecast URL from valor, and any other value opens valor as a page.
     */
    private int tipo;
    private String titulo;
    private String nombre;
    private String descripcion;
    /**
     * A drawable resource id, passed unchanged to ImageView.setImageResource.
     */
    private int icono;
    private String valor;
    private String clave;

    public Favorito(int tipo, String titulo, String nombre, String descripcion, int icono, String valor, String clave) {
        this.tipo = tipo;
        this.titulo = titulo;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.icono = icono;
        this.valor = valor;
        this.clave = clave;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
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

    public String getValor() {
        return valor;
    }

    public String getClave() {
        return clave;
    }
}
