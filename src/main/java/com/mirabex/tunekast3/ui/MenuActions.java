package com.mirabex.tunekast3.ui;

/**
 * Menu names and analytics events of the menu screens.
 */
public class MenuActions {

    public static final String WEATHER_MENU_NAME = "weather";
    public static final String EVENT_WEATHER = "Weather";
    public static final String TRAFFIC_NAME = "traffic";
    public static final String EVENT_TRAFFIC = "Traffic";
}
