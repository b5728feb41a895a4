package com.mirabex.tunekast3.activities;

import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;

import roboguice.activity.RoboActivity;

/**
 * A screen that may show ads. Its ad requests wait until its player is stopped.
 */
public abstract class BaseAdActivity extends RoboActivity {

    private static final long RETRY_DELAY_MS = 200;

    @Inject protected InterstitialController interstitialController;

    @Inject protected AudioServiceController audioServiceController;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs the request on the main thread once isPlayerStopped() is true, unless the screen is
     * finishing by then.
     */
    protected void addAdRequest(final Runnable request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (isPlayerStopped()) {
                    request.run();
                } else {
                    handler.postDelayed(this, RETRY_DELAY_MS);
                }
            }
        });
    }

    protected abstract boolean isPlayerStopped();

    protected abstract String getMyName();
}
