/*
 * Reads the station JSON from a raw resource once, on create, and uses it twice: it is wrapped in
 * a StationProfile for settings lookups, and it is handed to a BlockFactory that builds the home
 * screen cells into the main_cells container. The screen also exposes the injected audio
 * controller and the profile to the cells it hosts.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;

import com.google.inject.Inject;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.StationProfile;
import com.mirabex.tunekast3.verticalui.BlockFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import roboguice.activity.RoboActivity;

/**
 * The home screen: the cells built from the station data.
 */
public class MainActivity extends RoboActivity {

    @Inject private AudioServiceController audioServiceController;

    private StationProfile stationProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Runs after setContentView so that findViewById can find the container. The profile is
        // assigned before the cells are built, so a cell that asks getStationProfile() while it is
        // being built gets the profile rather than null.
        JSONObject stationData = readStationData();
        stationProfile = new StationProfile(stationData);
        new BlockFactory(this).buildCells(stationData, findViewById(R.id.main_cells));
    }

    private JSONObject readStationData() {
        try (InputStream in = getResources().openRawResource(R.raw.station)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            // Any read or parse failure ends onCreate with this unchecked exception.
            throw new IllegalStateException("unreadable station data", e);
        }
    }

    public AudioServiceController getAudioServiceController() {
        return audioServiceController;
    }

    public StationProfile getStationProfile() {
        return stationProfile;
    }
}
