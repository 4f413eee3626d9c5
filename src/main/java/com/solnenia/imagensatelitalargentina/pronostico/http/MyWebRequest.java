/*
 * Holds the URL that WebWorker opens, stored once and never changed.
 */
package com.solnenia.imagensatelitalargentina.pronostico.http;

/** A GET request for one URL. */
public class MyWebRequest {

    private final String url;

    public MyWebRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
