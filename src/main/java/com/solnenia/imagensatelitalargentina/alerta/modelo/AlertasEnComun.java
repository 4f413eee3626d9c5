package com.solnenia.imagensatelitalargentina.alerta.modelo;

import java.util.List;

/**
 * One row of the alerts screen: an alert (tipo 1), or a warning or short-term notice (tipo 2).
 */
public class AlertasEnComun {

    private final int tipo;
    private final int id;
    private final String titulo;
    private final String estado;
    private final List<String> zonas;
    private final String descripcion;
    private final String fecha;

    public AlertasEnComun(int tipo, int id, String titulo, String estado, List<String> zonas, String descripcion, String fecha) {
        this.tipo = tipo;
        this.id = id;
        this.titulo = titulo;
        this.estado = estado;
        this.zonas = zonas;
        this.descripcion = descripcion;
        this.fecha = fecha;
    }

    public int getTipo() {
        return tipo;
    }

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getEstado() {
        return estado;
    }

    public List<String> getZonas() {
        return zonas;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }
}
