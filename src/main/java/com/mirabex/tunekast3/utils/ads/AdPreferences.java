/*
 * Keeps ad settings in a private SharedPreferences file named ads. It hands out a LongPreference
 * per key, and each one reads and writes through that shared file.
 */
package com.mirabex.tunekast3.utils.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings kept in SharedPreferences.
 */
public class AdPreferences {

    private final SharedPreferences preferences;

    public AdPreferences(Context context) {
        preferences = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }

    /**
     * When the last episode preroll video closed, in milliseconds.
     */
    public LongPreference videoEpisodePreRollVideoLastPlayTime() {
        // A new wrapper is made on each call, but every wrapper for the same key shares the one
        // stored value.
        return new LongPreference("videoEpisodePreRollVideoLastPlayTime");
    }

    public class LongPreference {

        private final String key;

        LongPreference(String key) {
            this.key = key;
        }

        public long get() {
            // A key that was never set reads as 0.
            return preferences.getLong(key, 0);
        }

        public void set(long value) {
            // apply() writes to disk in the background, but a get() called right after still sees
            // the new value.
            preferences.edit().putLong(key, value).apply();
        }
    }
}
