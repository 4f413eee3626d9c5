/*
 * Builds the list by adding each Shortterm in order; SMNSATAlertasClient.requestAllShortterm fills
 * it after a successful request.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

import java.util.ArrayList;

/**
 * Every short-term notice in force, in the order the server sent them.
 */
public class ListadoShortterm {

    private ArrayList<Shortterm> avisos = new ArrayList<>();

    public void agregarShortterm(Shortterm shortterm) {
        avisos.add(shortterm);
    }

    public int countAvisos() {
        return avisos.size();
    }

    /**
     * Valid indexes run from 0 to countAvisos() - 1; any other index throws
     * IndexOutOfBoundsException.
     */
    public Shortterm getShortterm(int i) {
        return avisos.get(i);
    }
}
