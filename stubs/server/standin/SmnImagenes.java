// Stand-in for ws1.smn.gob.ar /v1/images/ lists and estaticos.smn.gob.ar images.
// Lists: GET /v1/images/satellite/<tipo> and /v1/images/radar/<tipo> (Authorization: JWT <token>)
// -> {"list":[newest file first, ...]} of the files <tipo>_<yyyyMMdd>_<HHmm>Z.jpg in
// <data>/imagenes/satelite/ or <data>/imagenes/radar/; 404 when the type has none.
// Images: GET /vmsr/satelite/<file> and /vmsr/radar/<file> -> the file's bytes.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SmnImagenes extends Sitio {

    private static final Pattern LISTA = Pattern.compile("/v1/images/(satellite|radar)/([A-Za-z0-9_]+)");
    private static final Pattern IMAGEN = Pattern.compile("/vmsr/(satelite|radar)/([A-Za-z0-9_]+\\.jpg)");

    public SmnImagenes(StandInServer servidor) {
        super(servidor);
    }

    @Override
    public void atender(HttpExchange ex) throws IOException {
        String ruta = ex.getRequestURI().getPath();
        Matcher lista = LISTA.matcher(ruta);
        Matcher imagen = IMAGEN.matcher(ruta);
        if (lista.matches()) {
            if (!("JWT " + servidor.token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                responder(ex, 401, "application/json", "{\"detail\":\"token invalido\"}");
                return;
            }
            List<String> archivos = deTipo(lista.group(1).equals("radar") ? "radar" : "satelite", lista.group(2));
            if (archivos.isEmpty()) {
                noEncontrado(ex);
                return;
            }
            json(ex, archivos.stream().map(a -> "\"" + a + "\"").collect(Collectors.joining(",", "{\"list\":[", "]}")));
        } else if (imagen.matches() && Files.isRegularFile(datos("imagenes/" + imagen.group(1) + "/" + imagen.group(2)))) {
            responder(ex, 200, "image/jpeg", Files.readAllBytes(datos("imagenes/" + imagen.group(1) + "/" + imagen.group(2))));
        } else {
            noEncontrado(ex);
        }
    }

    /** The type's files in the folder, newest first (the time stamp follows the type in the name). */
    private List<String> deTipo(String carpeta, String tipo) throws IOException {
        Path dir = datos("imagenes/" + carpeta);
        if (!Files.isDirectory(dir)) return List.of();
        Pattern nombre = Pattern.compile(Pattern.quote(tipo) + "_\\d{8}_\\d{4}Z\\.jpg");
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(p -> p.getFileName().toString())
                    .filter(n -> nombre.matcher(n).matches())
                    .sorted(Comparator.reverseOrder())
                    .collect(Collectors.toList());
        }
    }
}
