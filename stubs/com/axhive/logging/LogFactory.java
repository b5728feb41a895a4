// Replacement of the outside logging library com.axhive.logging (no registry serves it):
// only what this app calls, handed on to android.util.Log.
package com.axhive.logging;

import android.util.Log;

public final class LogFactory {

    private static final LogFactory INSTANCE = new LogFactory();

    public static LogFactory get() {
        return INSTANCE;
    }

    public void i(Class<?> source, String message) {
        Log.i(source.getSimpleName(), message);
    }
}
