/*
 * Holds one warning area read from JSON. Which fields carry data depends on the request that built
 * it, so each reader checks for null.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

import java.util.List;

/**
 * One SMN warning area (a zone of json_zonas_smn.json or the area of a station). The lists of all
 * areas carry area_id and the three days of warnings; the heat and cold lists carry area_id, level
 * and updated and no warnings; one area's own answer adds its reports and updated.
 */
public class Area {

    /**
     * An absent key leaves this at 0.
     */
    private int area_id;
    private String updated;
    private int level;
    /**
     * Left null in the heat and cold lists, so code that lists warnings must check for null first.
     */
    private List<Warning> warnings;
    private List<Report> reports;

    public int getArea_id() {
        return area_id;
    }

    public String getUpdated() {
        return updated;
    }

    public int getLevel() {
        return level;
    }

    public List<Warning> getWarnings() {
        return warnings;
    }

    public List<Report> getReports() {
        return reports;
    }
}
