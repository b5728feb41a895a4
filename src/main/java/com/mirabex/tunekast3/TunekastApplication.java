package com.mirabex.tunekast3;

import android.app.Application;

import roboguice.RoboGuice;

/**
 * The application: RoboGuice runs without an annotation database, as none is generated.
 */
public class TunekastApplication extends Application {

    static {
        RoboGuice.setUseAnnotationDatabases(false);
    }
}
