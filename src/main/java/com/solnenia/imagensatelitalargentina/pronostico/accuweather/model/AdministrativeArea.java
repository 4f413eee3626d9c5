/*
 * Only LocalizedName is kept, its field name matching the JSON key; ID and EnglishName are
 * dropped.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** Province of a location: {"ID", "LocalizedName", "EnglishName"}. */
public class AdministrativeArea {

    private String LocalizedName;

    public String getLocalizedName() {
        return LocalizedName;
    }
}
