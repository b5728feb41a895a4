/*
 * A test helper that, on construction, registers itself with the Robolectric application's
 * LocalBroadcastManager for the given actions and records each matching intent in the order it
 * arrives. LocalBroadcastManager delivers through the main looper, so received() idles that looper
 * before returning the list. extras() joins chosen extras into one string for comparison in
 * assertions.
 */
package com.mirabex.tunekast3;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the local broadcasts of the given actions.
 */
public class LocalBroadcasts extends BroadcastReceiver {

    private final List<Intent> received = new ArrayList<>();

    public LocalBroadcasts(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
    }

    /**
     * What was received, once the main looper has delivered what is pending.
     */
    public List<Intent> received() {
        // Idling runs every task already queued on the main looper, which delivers any pending
        // broadcasts into the list.
        shadowOf(Looper.getMainLooper()).idle();
        return received;
    }

    /** The values of the given extras, joined by "|". */
    public static String extras(Intent intent, String... keys) {
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            // A separator goes before every value except the first. For example, keys a and b with
            // values 1 and null give 1|null.
            values.append(values.length() > 0 ? "|" : "").append(intent.getExtras().get(key));
        }
        return values.toString();
    }
}
