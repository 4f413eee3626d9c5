package com.solnenia.imagensatelitalargentina.modelo;

import com.solnenia.imagensatelitalargentina.sat.model.Area;
import com.solnenia.imagensatelitalargentina.sat.model.Event;
import com.solnenia.imagensatelitalargentina.sat.model.LevelEvent;
import com.solnenia.imagensatelitalargentina.sat.model.Report;
import com.solnenia.imagensatelitalargentina.sat.model.Warning;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One report of the SMN for the device's area, made readable: its event as title ("Alerta por
 * lluvia"), the highest level of that event in the area's days as status, the report's texts as
 * description and the time the area's alerts were issued as date and hour.
 */
public class Alerta {

    private final int idAlert;
    private final String title;
    private final String status;
    private final List<String> zonas;
    private final String description;
    private String date = "";
    private String hour = "";

    public Alerta(Report report, Area area, List<String> zonas) {
        this.idAlert = report.getEvent_id();
        this.title = nombreEvento(idAlert);
        int nivel = 1;
        for (Warning w : area.getWarnings()) {
            for (Event e : w.getEvents()) {
                if (e.getId() == idAlert && e.getMax_level() > nivel) {
                    nivel = e.getMax_level();
                }
            }
        }
        this.status = "Nivel " + nombreNivel(nivel);
        this.zonas = zonas;
        String texto = "";
        for (LevelEvent le : report.getLevels()) {
            texto += (texto.isEmpty() ? "" : "\n") + le.getDescription();
        }
        this.description = texto;
        // Same formats as the short-term notices of AlertasFragment; an unreadable time stays empty.
        try {
            Date emitida = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.US).parse(area.getUpdated());
            date = new SimpleDateFormat("EEEE d 'de' MMMM 'de' yyyy").format(emitida);
            hour = new SimpleDateFormat("HH:mm 'hs'").format(emitida);
        } catch (ParseException e) {
            // Sin fecha válida se muestra vacía
        }
    }

    /** Alerts are the events 37, 39, 41, 42 and 47; the others are warnings (advertencias). */
    public boolean esAlerta() {
        return idAlert == 37 || idAlert == 39 || idAlert == 41 || idAlert == 42 || idAlert == 47;
    }

    private static String nombreEvento(int event_id) {
        switch (event_id) {
            case 37: return "Alerta por lluvia";
            case 39: return "Alerta por viento";
            case 40: return "Advertencia por niebla";
            case 41: return "Alerta por tormenta";
            case 42: return "Alerta por nevada";
            case 43: return "Advertencia por altas temperaturas";
            case 44: return "Advertencia por bajas temperaturas";
            case 45: return "Advertencia por ceniza volcánica";
            case 46: return "Advertencia por polvo";
            case 47: return "Alerta por viento zonda";
            case 54: return "Advertencia por humo";
        }
        return "";
    }

    private static String nombreNivel(int nivel) {
        switch (nivel) {
            case 2: return "violeta";
            case 3: return "amarillo";
            case 4: return "naranja";
            case 5: return "rojo";
        }
        return "verde";
    }

    public int getIdAlert() {
        return idAlert;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getZonas() {
        return zonas;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }
}
