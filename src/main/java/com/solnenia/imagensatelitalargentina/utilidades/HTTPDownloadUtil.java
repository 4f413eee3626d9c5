package com.solnenia.imagensatelitalargentina.utilidades;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Abre una descarga por HTTP(S) y deja a mano su stream y su largo. Sirve igual para imágenes que
 * para páginas: no mira el tipo de contenido.
 */
public class HTTPDownloadUtil {

    private HttpURLConnection httpConn;
    private InputStream inputStream;
    private long contentLength;

    /**
     * Conecta con la url; si el servidor no contesta 200 lanza IOException.
     */
    public void downloadFile(String fileURL) throws IOException {
        URL url = new URL(fileURL);
        httpConn = (HttpURLConnection) url.openConnection();
        int responseCode = httpConn.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            httpConn.disconnect();
            throw new IOException("El servidor contestó HTTP " + responseCode + " para " + fileURL);
        }
        contentLength = httpConn.getContentLengthLong();
        inputStream = httpConn.getInputStream();
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /** Largo informado por el servidor, -1 si no lo informa. */
    public long getContentLength() {
        return contentLength;
    }

    public void disconnect() {
        httpConn.disconnect();
    }
}
