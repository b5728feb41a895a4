/*
 * Reads the weather and traffic URLs from the station JSON it keeps. Either value is an empty
 * string when its key is missing.
 */
package com.mirabex.tunekast3.controllers;

import org.json.JSONObject;

/**
 * The station's settings, from its station data.
 */
public class StationProfile {

    private final JSONObject stationData;

    public StationProfile(JSONObject stationData) {
        this.stationData = stationData;
    }

    public String getWeatherUrl() {
        return stationData.optString("weather_url");
    }

    public String getTrafficUrl() {
        return stationData.optString("traffic_url");
    }
}
