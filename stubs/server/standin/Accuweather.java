// Stand-in for api.accuweather.com (the AccuWeather REST API the forecast screen, the home list and
// the widgets call). It answers from <data>/accuweather/:
//   lugares.json       array of locations as AccuWeather gives them (Key, LocalizedName, EnglishName,
//                      AdministrativeArea, Country, GeoPosition);
//   tiempo/<Key>.json  the weather of one location in short form:
//     "actual": {WeatherText, WeatherIcon, Temperature, RealFeelTemperature, RelativeHumidity,
//                WindDegrees, WindSpeed (km/h), Pressure (mb)}
//     "dias":   one array per day from today: [max, min, iconDay, iconNight, rainDay, rainNight (mm),
//                windDegreesDay, windDay, windDegreesNight, windNight (km/h)]
//     "horas":  one array per hour from the next one: [icon, temperature, rain (mm), windDegrees, wind]
// Dates are worked out from the clock (Argentina time); the full AccuWeather JSON shapes (Metric and
// Imperial values, compass directions) are built from the short form. Endpoints:
//   /locations/v1/cities/geoposition/search.json?q=lat,lon   nearest location
//   /locations/v1/<key>.json                                  location by key (404 if unknown)
//   /locations/v1/cities/autocomplete?q=<prefix>              locations whose name starts so
//   /currentconditions/v1/<key>.json                          [current conditions]
//   /forecasts/v1/daily/<n>day/<key>.json                     {Headline, DailyForecasts[n]}
//   /forecasts/v1/hourly/<n>hour/<key>.json                   [n hours]
// Every call needs an apikey (401 otherwise).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Accuweather extends Sitio {

    private static final ZoneId ZONA = ZoneId.of("America/Argentina/Buenos_Aires");
    private static final String[] RUMBOS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final Pattern LUGAR = Pattern.compile("/locations/v1/([^/]+?)(\\.json)?");
    private static final Pattern DATOS = Pattern.compile(
            "/(currentconditions/v1|forecasts/v1/daily/(\\d+)day|forecasts/v1/hourly/(\\d+)hour)/([^/]+?)(\\.json)?");

    public Accuweather(StandInServer servidor) {
        super(servidor);
    }

    @Override
    public void atender(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String apikey = q.get("apikey");
        // Any non-empty key is accepted here, whereas the real API rejects keys it did not issue.
        if (apikey == null || apikey.isEmpty()) {
            responder(ex, 401, "application/json", "{\"Code\":\"Unauthorized\",\"Message\":\"Api Authorization failed\"}");
            return;
        }
        String path = ex.getRequestURI().getPath();
        JsonArray lugares = JsonParser.parseString(leer("accuweather/lugares.json")).getAsJsonArray();
        if (path.equals("/locations/v1/cities/geoposition/search.json") || path.equals("/locations/v1/cities/geoposition/search")) {
            String[] latLon = q.getOrDefault("q", "").split(",");
            if (latLon.length != 2) {
                responder(ex, 400, "application/json", "{\"Code\":\"400\",\"Message\":\"Invalid q\"}");
                return;
            }
            // Picks the entry of lugares.json with the smallest great-circle distance, however far
            // away it is, whereas the real service gives the location that contains the point.
            json(ex, masCercano(lugares, Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])).toString());
            return;
        }
        if (path.equals("/locations/v1/cities/autocomplete")) {
            String prefijo = normalizar(q.getOrDefault("q", ""));
            JsonArray encontrados = new JsonArray();
            for (JsonElement e : lugares) {
                JsonObject lugar = e.getAsJsonObject();
                // The language parameter is ignored, so names always come as written in
                // lugares.json.
                if (!prefijo.isEmpty() && normalizar(lugar.get("LocalizedName").getAsString()).startsWith(prefijo)
                        && encontrados.size() < 10) {
                    JsonObject r = lugar.deepCopy();
                    r.remove("GeoPosition");
                    r.remove("EnglishName");
                    encontrados.add(r);
                }
            }
            json(ex, encontrados.toString());
            return;
        }
        Matcher m = LUGAR.matcher(path);
        if (m.matches()) {
            JsonObject lugar = porClave(lugares, m.group(1));
            if (lugar == null) noEncontrado(ex);
            else json(ex, lugar.toString());
            return;
        }
        m = DATOS.matcher(path);
        Path archivo = m.matches() ? datos("accuweather/tiempo/" + m.group(4) + ".json") : null;
        if (archivo == null || porClave(lugares, m.group(4)) == null || !Files.exists(archivo)) {
            noEncontrado(ex);
            return;
        }
        JsonObject tiempo = JsonParser.parseString(Files.readString(archivo)).getAsJsonObject();
        // Only the daily and hourly forecasts read metric; details is ignored, so Wind,
        // TotalLiquid and the other detail fields are always sent, whereas the real API gives them
        // only with details=true.
        boolean metrico = "true".equals(q.get("metric"));
        if (m.group(2) != null) {
            // Any count is accepted and cut to the entries in the file (10day with 7 days on file
            // gives 7), whereas the real API serves only its fixed lengths.
            json(ex, diario(tiempo.getAsJsonArray("dias"), Integer.parseInt(m.group(2)), metrico).toString());
        } else if (m.group(3) != null) {
            json(ex, horario(tiempo.getAsJsonArray("horas"), Integer.parseInt(m.group(3)), metrico).toString());
        } else {
            json(ex, "[" + actual(tiempo.getAsJsonObject("actual")) + "]");
        }
    }

    private static String normalizar(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static JsonObject porClave(JsonArray lugares, String clave) {
        for (JsonElement e : lugares) {
            if (e.getAsJsonObject().get("Key").getAsString().equals(clave)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject masCercano(JsonArray lugares, double lat, double lon) {
        JsonObject mejor = null;
        double menor = Double.MAX_VALUE;
        for (JsonElement e : lugares) {
            JsonObject geo = e.getAsJsonObject().getAsJsonObject("GeoPosition");
            double la = Math.toRadians(geo.get("Latitude").getAsDouble());
            double lo = Math.toRadians(geo.get("Longitude").getAsDouble());
            double a = Math.pow(Math.sin((la - Math.toRadians(lat)) / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat))
                    * Math.pow(Math.sin((lo - Math.toRadians(lon)) / 2), 2);
            double d = Math.asin(Math.sqrt(a));
            if (d < menor) {
                menor = d;
                mejor = e.getAsJsonObject();
            }
        }
        return mejor;
    }

    private static JsonObject valor(double v, String unidad, int tipo) {
        JsonObject o = new JsonObject();
        o.addProperty("Value", Math.round(v * 10) / 10.0);
        o.addProperty("Unit", unidad);
        o.addProperty("UnitType", tipo);
        return o;
    }

    private static JsonObject temperatura(double c, boolean metrico) {
        return metrico ? valor(c, "C", 17) : valor(c * 9 / 5 + 32, "F", 18);
    }

    private static JsonObject metricoImperial(JsonObject metrico, JsonObject imperial) {
        JsonObject o = new JsonObject();
        o.add("Metric", metrico);
        o.add("Imperial", imperial);
        return o;
    }

    private static JsonObject direccion(int grados) {
        JsonObject o = new JsonObject();
        String rumbo = RUMBOS[(int) Math.round(((grados % 360 + 360) % 360) / 22.5) % 16];
        o.addProperty("Degrees", grados);
        // Localized always uses the Spanish letters, W turned into O (WSW gives OSO), whatever
        // language the request asks for, whereas the real API localizes by its language parameter.
        o.addProperty("Localized", rumbo.replace('W', 'O'));
        o.addProperty("English", rumbo);
        return o;
    }

    private static JsonObject viento(int grados, double kmh, boolean metrico) {
        JsonObject o = new JsonObject();
        o.add("Speed", metrico ? valor(kmh, "km/h", 7) : valor(kmh / 1.609344, "mi/h", 9));
        o.add("Direction", direccion(grados));
        return o;
    }

    private static JsonObject lluvia(double mm, boolean metrico) {
        return metrico ? valor(mm, "mm", 3) : valor(mm / 25.4, "in", 1);
    }

    private static String fecha(ZonedDateTime t) {
        return t.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static JsonObject actual(JsonObject a) {
        // Every location gets Argentina's time zone here, whereas the real API uses the location's
        // own zone.
        ZonedDateTime ahora = ZonedDateTime.now(ZONA).truncatedTo(ChronoUnit.MINUTES);
        JsonObject o = new JsonObject();
        o.addProperty("LocalObservationDateTime", fecha(ahora));
        o.addProperty("EpochTime", ahora.toEpochSecond());
        o.addProperty("WeatherText", a.get("WeatherText").getAsString());
        o.addProperty("WeatherIcon", a.get("WeatherIcon").getAsInt());
        // Daytime is fixed at 7:00 to 20:00 here, whereas the real API follows the location's
        // sunrise and sunset.
        o.addProperty("IsDayTime", ahora.getHour() >= 7 && ahora.getHour() < 20);
        double t = a.get("Temperature").getAsDouble();
        double st = a.get("RealFeelTemperature").getAsDouble();
        o.add("Temperature", metricoImperial(temperatura(t, true), temperatura(t, false)));
        o.add("RealFeelTemperature", metricoImperial(temperatura(st, true), temperatura(st, false)));
        o.addProperty("RelativeHumidity", a.get("RelativeHumidity").getAsInt());
        int grados = a.get("WindDegrees").getAsInt();
        double kmh = a.get("WindSpeed").getAsDouble();
        JsonObject v = new JsonObject();
        v.add("Direction", direccion(grados));
        v.add("Speed", metricoImperial(valor(kmh, "km/h", 7), valor(kmh / 1.609344, "mi/h", 9)));
        o.add("Wind", v);
        double mb = a.get("Pressure").getAsDouble();
        o.add("Pressure", metricoImperial(valor(mb, "mb", 14), valor(mb * 0.02953, "inHg", 12)));
        return o;
    }

    private static JsonObject diaNoche(int icono, double mm, int grados, double kmh, boolean metrico) {
        JsonObject o = new JsonObject();
        o.addProperty("Icon", icono);
        o.addProperty("HasPrecipitation", mm > 0);
        o.add("Wind", viento(grados, kmh, metrico));
        o.add("TotalLiquid", lluvia(mm, metrico));
        return o;
    }

    private static JsonObject diario(JsonArray dias, int cantidad, boolean metrico) {
        ZonedDateTime hoy = ZonedDateTime.now(ZONA).truncatedTo(ChronoUnit.DAYS).withHour(7);
        JsonArray lista = new JsonArray();
        for (int i = 0; i < Math.min(cantidad, dias.size()); i++) {
            JsonArray d = dias.get(i).getAsJsonArray();
            ZonedDateTime dia = hoy.plusDays(i);
            JsonObject o = new JsonObject();
            o.addProperty("Date", fecha(dia));
            o.addProperty("EpochDate", dia.toEpochSecond());
            JsonObject t = new JsonObject();
            t.add("Minimum", temperatura(d.get(1).getAsDouble(), metrico));
            t.add("Maximum", temperatura(d.get(0).getAsDouble(), metrico));
            o.add("Temperature", t);
            o.add("Day", diaNoche(d.get(2).getAsInt(), d.get(4).getAsDouble(), d.get(6).getAsInt(), d.get(7).getAsDouble(), metrico));
            o.add("Night", diaNoche(d.get(3).getAsInt(), d.get(5).getAsDouble(), d.get(8).getAsInt(), d.get(9).getAsDouble(), metrico));
            lista.add(o);
        }
        // The headline carries only EffectiveDate here, whereas the real one also has text,
        // severity and category.
        JsonObject headline = new JsonObject();
        headline.addProperty("EffectiveDate", fecha(hoy));
        JsonObject r = new JsonObject();
        r.add("Headline", headline);
        r.add("DailyForecasts", lista);
        return r;
    }

    private static JsonArray horario(JsonArray horas, int cantidad, boolean metrico) {
        ZonedDateTime proxima = ZonedDateTime.now(ZONA).truncatedTo(ChronoUnit.HOURS).plusHours(1);
        JsonArray lista = new JsonArray();
        for (int i = 0; i < Math.min(cantidad, horas.size()); i++) {
            JsonArray h = horas.get(i).getAsJsonArray();
            ZonedDateTime hora = proxima.plusHours(i);
            JsonObject o = new JsonObject();
            o.addProperty("DateTime", fecha(hora));
            o.addProperty("EpochDateTime", hora.toEpochSecond());
            o.addProperty("WeatherIcon", h.get(0).getAsInt());
            o.addProperty("IsDaylight", hora.getHour() >= 7 && hora.getHour() < 20);
            o.add("Temperature", temperatura(h.get(1).getAsDouble(), metrico));
            o.add("Wind", viento(h.get(3).getAsInt(), h.get(4).getAsDouble(), metrico));
            o.add("TotalLiquid", lluvia(h.get(2).getAsDouble(), metrico));
            lista.add(o);
        }
        return lista;
    }
}
