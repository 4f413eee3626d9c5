// Stand-in for one remote host the app calls (part of the stand-in web server, see StandInServer).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the real hosts, every answer here is built from files in the server's data folder or from
 * the request itself; query keeps only the last value of a repeated key, and an empty body goes
 * out with no length.
 */
public abstract class Sitio {

    protected final StandInServer servidor;

    protected Sitio(StandInServer servidor) {
        this.servidor = servidor;
    }

    /** Answers one request; answer 404 for what the host doesn't serve. */
    public abstract void atender(HttpExchange ex) throws IOException;

    protected Path datos(String relativo) {
        return servidor.datos.resolve(relativo);
    }

    protected String leer(String relativo) throws IOException {
        return Files.readString(datos(relativo), StandardCharsets.UTF_8);
    }

    protected static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String par : raw.split("&")) {
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            String v = i < 0 ? "" : par.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    protected static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    protected static void responder(HttpExchange ex, int codigo, String tipo, String cuerpo) throws IOException {
        responder(ex, codigo, tipo + "; charset=utf-8", cuerpo.getBytes(StandardCharsets.UTF_8));
    }

    protected static void json(HttpExchange ex, String cuerpo) throws IOException {
        responder(ex, 200, "application/json", cuerpo);
    }

    protected static void noEncontrado(HttpExchange ex) throws IOException {
        responder(ex, 404, "text/plain", "not found");
    }
}
