// Stand-in for api.weather.com / api2.weather.com (the weather.com tile server of the satellite
// layer on the maps). It answers from <data>/weathercom/productos.json, one entry per product:
//   "<product>": {"intervalo": seconds between frames, "frames": how many are kept,
//                 "maxZoom": deepest zoom, "tile": image file (in weathercom/) served as each tile}
// The frames are worked out from the clock: the newest is the current time cut down to the interval.
//   /v3/TileServer/series/productSet?apiKey=..&filter=a,b   {"seriesInfo": {"a": {"series": [{"ts"}..]}}}
//   /v3/TileServer/tile?product=..&ts=..&xyz=x:y:z&apiKey=..  the tile (404 for an unknown product,
//                                                              a ts not in the series or x, y, z out of range)
// Every call needs an apiKey (401 otherwise).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public class WeatherCom extends Sitio {

    public WeatherCom(StandInServer servidor) {
        super(servidor);
    }

    @Override
    public void atender(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        if (q.getOrDefault("apiKey", "").isEmpty()) {
            responder(ex, 401, "application/json", "{\"errors\":[{\"error\":{\"code\":\"CDN-0001\"}}]}");
            return;
        }
        JsonObject productos = JsonParser.parseString(leer("weathercom/productos.json")).getAsJsonObject();
        long ahora = System.currentTimeMillis() / 1000;
        String path = ex.getRequestURI().getPath();
        if (path.equals("/v3/TileServer/series/productSet")) {
            JsonObject info = new JsonObject();
            for (String nombre : q.getOrDefault("filter", "").split(",")) {
                JsonObject p = productos.getAsJsonObject(nombre);
                if (p == null) continue;
                long intervalo = p.get("intervalo").getAsLong();
                JsonArray series = new JsonArray();
                for (int i = 0; i < p.get("frames").getAsInt(); i++) {
                    JsonObject frame = new JsonObject();
                    frame.addProperty("ts", (ahora / intervalo - i) * intervalo);
                    series.add(frame);
                }
                JsonObject capa = new JsonObject();
                capa.add("series", series);
                capa.addProperty("maxZoom", p.get("maxZoom").getAsInt());
                info.add(nombre, capa);
            }
            JsonObject r = new JsonObject();
            r.add("seriesInfo", info);
            json(ex, r.toString());
        } else if (path.equals("/v3/TileServer/tile")) {
            JsonObject p = productos.getAsJsonObject(q.getOrDefault("product", ""));
            String[] xyz = q.getOrDefault("xyz", "").split(":");
            if (p == null || xyz.length != 3 || !q.getOrDefault("ts", "").matches("\\d+")) {
                noEncontrado(ex);
                return;
            }
            long ts = Long.parseLong(q.get("ts"));
            long intervalo = p.get("intervalo").getAsLong();
            boolean enSerie = ts % intervalo == 0 && ts <= ahora
                    && ts > (ahora / intervalo - p.get("frames").getAsInt()) * intervalo;
            int x = Integer.parseInt(xyz[0]);
            int y = Integer.parseInt(xyz[1]);
            int z = Integer.parseInt(xyz[2]);
            if (!enSerie || z < 0 || z > p.get("maxZoom").getAsInt() || x < 0 || y < 0 || x >= (1 << z) || y >= (1 << z)) {
                noEncontrado(ex);
                return;
            }
            responder(ex, 200, "image/png", Files.readAllBytes(datos("weathercom/" + p.get("tile").getAsString())));
        } else {
            noEncontrado(ex);
        }
    }
}
