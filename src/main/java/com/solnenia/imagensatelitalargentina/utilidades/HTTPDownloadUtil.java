/*
 * Wraps one HttpURLConnection. downloadFile must run first, and only after it succeeds do the
 * stream, the length and disconnect refer to a live connection. The caller reads the stream and
 * then calls disconnect.
 */
package com.solnenia.imagensatelitalargentina.utilidades;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens an HTTP(S) download and keeps its stream and its length at hand. It serves images and
 * pages alike: it does not look at the content type.
 */
public class HTTPDownloadUtil {

    private HttpURLConnection httpConn;
    private InputStream inputStream;
    private long contentLength;

    /**
     * Connects to the url; throws IOException when the server does not answer 200.
     */
    public void downloadFile(String fileURL) throws IOException {
        URL url = new URL(fileURL);
        httpConn = (HttpURLConnection) url.openConnection();
        // Asking for the code opens the connection. Any status but 200 counts as failure,
        // including 206 and a redirect the connection did not follow.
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

    /** Length given by the server, -1 when it gives none. */
    public long getContentLength() {
        return contentLength;
    }

    public void disconnect() {
        httpConn.disconnect();
    }
}
