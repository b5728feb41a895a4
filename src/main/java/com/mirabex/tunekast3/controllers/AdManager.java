package com.mirabex.tunekast3.controllers;

import android.app.Activity;

public class AdManager {

    /**
     * A place in the app where an interstitial shows, and which ad provider it tries next.
     */
    public static class AdInterstitialPlace {

        public final String name;
        public final String type;
        public final Activity activity;
        public int nextProvider = 0;

        public AdInterstitialPlace(String name, String type, Activity activity) {
            this.name = name;
            this.type = type;
            this.activity = activity;
        }
    }
}
