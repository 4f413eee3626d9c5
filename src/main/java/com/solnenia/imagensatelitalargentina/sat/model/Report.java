/*
 * Holds one event's id with its level entries, exposed only through getters, with no way to set
 * them here.
 */
package com.solnenia.imagensatelitalargentina.sat.model;

import java.util.List;

/**
 * The text the SMN issued for one event of an area, one entry per level.
 */
public class Report {

    private int event_id;
    private List<LevelEvent> levels;

    public int getEvent_id() {
        return event_id;
    }

    public List<LevelEvent> getLevels() {
        return levels;
    }
}
