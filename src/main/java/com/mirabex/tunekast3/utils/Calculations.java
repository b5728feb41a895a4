/*
 * Wraps a context's resources to read a dimension either as a float in pixels or as a whole pixel
 * size.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;

/**
 * Sizes read from the dimension resources.
 */
public class Calculations {

    private final Context context;

    public Calculations(Context context) {
        this.context = context;
    }

    public float dimen(int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    public int dimenInPixels(int dimenId) {
        // getDimensionPixelSize rounds the value, and any nonzero size comes back as at least 1
        // pixel.
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
