// Stand-in for the ws1.smn.gob.ar JSON API (alerts, warnings, short-term notices, places). Every
// request needs "Authorization: JWT <token>" with the token the SMN page (SmnWeb) handed out, else
// 401. Answers are worked out from the data folder (smn/, described in stubs/data/smn/FORMATO.md):
//   GET /v1/georef/location/coord?lat=L&lon=M  the place (station) nearest to L,M:
//                                              {"stationId","name","province","lat","lon","area_id"}
//   GET /v1/georef/area/{id}                   {"id","name","province"} of an area (zone gid or station id)
//   GET /v1/warning/area/{id}                  one Area: area_id, updated, reports, warnings of today
//                                              and the two next days (id = zone gid or station id)
//   GET /v1/warning/date/{yyyy-MM-dd}          every Area (area_id, warnings) for that date and the two next days
//   GET /v1/warning/heat, /v1/warning/cold     [{"area_id","level","updated"}] of the areas with a heat / cold level
//   GET /v1/warning/shortterm                  every short-term notice [{"id","title","severity","date",
//                                              "zones","geometry":{"type":"Polygon","coordinates":[[[lon,lat],...]]}}]
//   GET /v1/warning/shortterm/station/{id}     the newest notice whose outline holds the station, or null
// Times are today's (Argentina, -0300) at the data's hour: yyyy-MM-dd'T'HH:mm:ss-0300.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;

/**
 * Unlike the live service, whose readings change, these answers are fixed by the files in smn/ and
 * only their dates move. An unknown route, an unknown id or a path with extra or missing segments
 * gives 404. A missing file, a missing query parameter or an unparsable value throws, and the
 * server turns that into a 500.
 */
public class SmnApi extends Sitio {

    static final ZoneOffset ARGENTINA = ZoneOffset.ofHours(-3);
    private static final String[] PARTES = {"early_morning", "morning", "afternoon", "night"};

    public SmnApi(StandInServer servidor) {
        super(servidor);
    }

    @Override
    public void atender(HttpExchange ex) throws IOException {
        if (!("JWT " + servidor.token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            responder(ex, 401, "application/json", "{\"detail\":\"token invalido\"}");
            return;
        }
        String[] p = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        String ruta = String.join("/", java.util.Arrays.copyOfRange(p, 0, Math.min(p.length, 4)));
        String id = p.length > 4 ? p[4] : null;
        JsonElement respuesta = null;
        LocalDate hoy = LocalDate.now(ARGENTINA);
        switch (ruta) {
            case "/v1/georef/location":
                if (p.length == 5 && "coord".equals(id)) respuesta = masCercana(query(ex));
                break;
            case "/v1/georef/area":
                JsonObject area = area(id);
                if (area != null && p.length == 5) {
                    JsonObject info = new JsonObject();
                    info.add("id", area.get("area_id"));
                    info.add("name", area.get("name"));
                    info.add("province", area.get("province"));
                    respuesta = info;
                }
                break;
            case "/v1/warning/area":
                area = area(id);
                if (area != null && p.length == 5) {
                    JsonObject a = warnings(area, hoy);
                    a.addProperty("updated", hora(hoy, area.get("updated").getAsString()));
                    a.add("reports", area.has("reports") ? area.get("reports") : new JsonArray());
                    respuesta = a;
                }
                break;
            case "/v1/warning/date":
                if (p.length == 5) {
                    // Each area's first stored day is reported as this date and the next two
                    // stored days as the following dates, so every date asked gets the same
                    // levels. An id that is not in yyyy-MM-dd form throws and ends as a 500.
                    LocalDate fecha = LocalDate.parse(id);
                    JsonArray todas = new JsonArray();
                    for (JsonElement a : areas()) todas.add(warnings(a.getAsJsonObject(), fecha));
                    respuesta = todas;
                }
                break;
            case "/v1/warning/heat":
            case "/v1/warning/cold":
                if (p.length == 4) respuesta = temperaturas(p[3].equals("heat") ? "heat" : "cold", hoy);
                break;
            case "/v1/warning/shortterm":
                if (p.length == 4) respuesta = avisos(hoy);
                else if (p.length == 6 && "station".equals(id)) respuesta = avisoEnEstacion(p[5], hoy);
                break;
        }
        if (respuesta == null) noEncontrado(ex);
        else json(ex, respuesta.toString());
    }

    /** A missing file throws, so the answers that need it fail (500). */
    private JsonArray leerArray(String archivo) throws IOException {
        return JsonParser.parseString(leer("smn/" + archivo)).getAsJsonArray();
    }

    private JsonArray areas() throws IOException {
        return leerArray("areas.json");
    }

    /** The area with that zone gid, else the area of the station with that id. */
    private JsonObject area(String id) throws IOException {
        if (id == null) return null;
        for (JsonElement a : areas())
            if (a.getAsJsonObject().get("area_id").getAsString().equals(id)) return a.getAsJsonObject();
        for (JsonElement e : leerArray("estaciones.json"))
            if (e.getAsJsonObject().get("stationId").getAsString().equals(id))
                return area(e.getAsJsonObject().get("area_id").getAsString());
        return null;
    }

    private JsonObject masCercana(Map<String, String> q) throws IOException {
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        JsonObject mejor = null;
        double menor = Double.MAX_VALUE;
        for (JsonElement e : leerArray("estaciones.json")) {
            JsonObject est = e.getAsJsonObject();
            double d = distanciaKm(lat, lon, est.get("lat").getAsDouble(), est.get("lon").getAsDouble());
            if (d < menor) {
                menor = d;
                mejor = est.deepCopy();
            }
        }
        if (mejor != null) mejor.addProperty("distance", Math.round(menor * 10) / 10.0);
        return mejor;
    }

    private static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** area_id and the three days from the date, each with its events' levels and maximums. */
    static JsonObject warnings(JsonObject area, LocalDate desde) {
        JsonArray dias = area.has("days") ? area.getAsJsonArray("days") : new JsonArray();
        JsonArray warnings = new JsonArray();
        for (int d = 0; d < 3; d++) {
            JsonArray events = new JsonArray();
            int maxDia = 1;
            if (d < dias.size()) {
                for (JsonElement e : dias.get(d).getAsJsonArray()) {
                    JsonArray niveles = e.getAsJsonObject().getAsJsonArray("levels");
                    JsonObject levels = new JsonObject();
                    int maxEvento = 0;
                    for (int i = 0; i < PARTES.length; i++) {
                        JsonElement n = i < niveles.size() ? niveles.get(i) : JsonNull.INSTANCE;
                        levels.add(PARTES[i], n);
                        if (!n.isJsonNull()) maxEvento = Math.max(maxEvento, n.getAsInt());
                    }
                    JsonObject event = new JsonObject();
                    event.add("id", e.getAsJsonObject().get("id"));
                    event.addProperty("max_level", maxEvento);
                    event.add("levels", levels);
                    events.add(event);
                    maxDia = Math.max(maxDia, maxEvento);
                }
            }
            JsonObject w = new JsonObject();
            w.addProperty("date", desde.plusDays(d).toString());
            w.addProperty("max_level", maxDia);
            w.add("events", events);
            warnings.add(w);
        }
        JsonObject a = new JsonObject();
        a.add("area_id", area.get("area_id"));
        a.add("warnings", warnings);
        return a;
    }

    /** The highest level over every area and day (1 when none is above it); the SMN page shows it. */
    static int nivelNacional(String areasJson) {
        int max = 1;
        for (JsonElement a : JsonParser.parseString(areasJson).getAsJsonArray())
            for (JsonElement w : warnings(a.getAsJsonObject(), LocalDate.now(ARGENTINA)).getAsJsonArray("warnings"))
                max = Math.max(max, w.getAsJsonObject().get("max_level").getAsInt());
        return max;
    }

    private static String hora(LocalDate dia, String hhmm) {
        return dia + "T" + hhmm + ":00-0300";
    }

    private JsonArray temperaturas(String clave, LocalDate hoy) throws IOException {
        JsonArray lista = new JsonArray();
        for (JsonElement e : areas()) {
            JsonObject area = e.getAsJsonObject();
            if (!area.has(clave)) continue;
            JsonObject a = new JsonObject();
            a.add("area_id", area.get("area_id"));
            a.add("level", area.get(clave));
            a.addProperty("updated", hora(hoy, area.get("updated").getAsString()));
            lista.add(a);
        }
        return lista;
    }

    private JsonArray avisos(LocalDate hoy) throws IOException {
        JsonArray lista = new JsonArray();
        for (JsonElement e : leerArray("avisos.json")) {
            JsonObject aviso = e.getAsJsonObject().deepCopy();
            aviso.addProperty("date", hora(hoy, aviso.remove("hora").getAsString()));
            lista.add(aviso);
        }
        return lista;
    }

    private JsonElement avisoEnEstacion(String stationId, LocalDate hoy) throws IOException {
        JsonObject estacion = null;
        for (JsonElement e : leerArray("estaciones.json"))
            if (e.getAsJsonObject().get("stationId").getAsString().equals(stationId)) estacion = e.getAsJsonObject();
        if (estacion == null) return null;
        double lat = estacion.get("lat").getAsDouble(), lon = estacion.get("lon").getAsDouble();
        JsonObject elegido = null;
        for (JsonElement e : avisos(hoy)) {
            JsonObject aviso = e.getAsJsonObject();
            JsonArray contorno = aviso.getAsJsonObject("geometry").getAsJsonArray("coordinates").get(0).getAsJsonArray();
            if (contiene(contorno, lon, lat)
                    && (elegido == null || aviso.get("id").getAsInt() > elegido.get("id").getAsInt())) elegido = aviso;
        }
        return elegido == null ? JsonNull.INSTANCE : elegido;
    }

    /** Ray casting over a ring of [lon, lat] points. */
    private static boolean contiene(JsonArray anillo, double x, double y) {
        boolean dentro = false;
        for (int i = 0, j = anillo.size() - 1; i < anillo.size(); j = i++) {
            double xi = anillo.get(i).getAsJsonArray().get(0).getAsDouble(), yi = anillo.get(i).getAsJsonArray().get(1).getAsDouble();
            double xj = anillo.get(j).getAsJsonArray().get(0).getAsDouble(), yj = anillo.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) dentro = !dentro;
        }
        return dentro;
    }
}
