// Stand-in for www.smn.gob.ar: the satellite page whose script lines carry the national value and the
// API token, laid out at the columns the app cuts them at. The national value is the highest level of
// today over the areas of smn/areas.json (1 when there are none), see SmnApi.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;

public class SmnWeb extends Sitio {

    public SmnWeb(StandInServer servidor) {
        super(servidor);
    }

    @Override
    public void atender(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals("/satelite")) {
            noEncontrado(ex);
            return;
        }
        String valor = Files.exists(datos("smn/areas.json")) ? String.valueOf(SmnApi.nivelNacional(leer("smn/areas.json"))) : "1";
        String pagina = "<html>\n<head>\n<script>\n"
                + "    var valor='" + valor + "';\n"
                + "            localStorage.setItem('token', '" + servidor.token + "');\n"
                + "</script>\n</head>\n<body>Satélite</body>\n</html>\n";
        responder(ex, 200, "text/html", pagina);
    }
}
