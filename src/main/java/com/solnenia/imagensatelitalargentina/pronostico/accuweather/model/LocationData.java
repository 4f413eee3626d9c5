/*
 * Mirrors the location response with capitalised field names. Key identifies the location for the
 * lookup by key. The two names, the province and the coordinates describe the place.
 */
package com.solnenia.imagensatelitalargentina.pronostico.accuweather.model;

/** An AccuWeather location, as answered by the geoposition search and by the lookup by key. */
public class LocationData {

    private String Key;
    private String LocalizedName;
    private String EnglishName;
    private AdministrativeArea AdministrativeArea;
    private GeoPosition GeoPosition;

    public String getKey() {
        return Key;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public AdministrativeArea getAdministrativeArea() {
        return AdministrativeArea;
    }

    public GeoPosition getGeoPosition() {
        return GeoPosition;
    }
}
