package com.mirabex.tunekast3.verticalui;

import com.axhive.utils.StringUtils;

/**
 * The analytics event a cell's click reports; an item without one has none to report.
 */
public class AnalyticsEvent {

    private final String name;

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public boolean supported() {
        return StringUtils.isNotEmpty(name);
    }

    public String getAnalyticsEventName() {
        return name;
    }
}
