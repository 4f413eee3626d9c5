// Stand-in for api.weather.com / api2.weather.com (the weather.com tile server of the satellite
// layer on the maps). It serves only the product list the app asks for (the app builds the tile
// URLs from it; the stand-in map fetches no tile). It answers from <data>/weathercom/productos.json,
// one entry per product:
//   "<product>": {"intervalo": seconds between frames, "frames": how many are kept, "maxZoom": deepest zoom}
// The frames are worked out from the clock: the newest is the current time cut down to the interval.
//   /v3/TileServer/series/productSet?apiKey=..&filter=a,b   {"seriesInfo": {"a": {"series": [{"ts"}..]}}}
// Every call needs an apiKey (401 otherwise).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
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
        // Every other path gives 404 here, tile requests included, unlike api.weather.com, which
        // also serves the tiles whose URLs the app builds from this list.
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
        } else {
            noEncontrado(ex);
        }
    }
}
