package com.mirabex.tunekast3.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.mirabex.tunekast3.R;

/**
 * Colours and fonts of the station's theme.
 */
public class UiManager {

    private final Context context;

    public UiManager(Context context) {
        this.context = context;
    }

    public int getThemeColor() {
        return context.getResources().getColor(R.color.theme_color);
    }

    /**
     * The theme colour at the given opacity, in percent.
     */
    public int asColor(int percent) {
        int color = getThemeColor();
        return Color.argb(255 * percent / 100, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * No custom font ships with the app, so every font is the default one.
     */
    public Typeface getCustomFont(int fontIndex) {
        return Typeface.DEFAULT;
    }
}
