package com.solnenia.imagensatelitalargentina.pronosmn.model;

/**
 * A geographic reference of the SMN API; no request answers with it yet.
 */
public class Georef {
}
