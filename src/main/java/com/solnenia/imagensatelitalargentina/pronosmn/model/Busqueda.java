package com.solnenia.imagensatelitalargentina.pronosmn.model;

/**
 * One result of a place search of the SMN API; no request answers with it yet.
 */
public class Busqueda {
}
