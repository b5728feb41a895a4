package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;
import android.app.Application;

import com.adnetwork.BlankInterstitial;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mirabex.tunekast3.controllers.AdManager;

/**
 * Requests interstitials for an ad place from its next ad provider and reports each status to a
 * listener. The ad network's interstitial is the one provider.
 */
@Singleton
public class InterstitialController {

    private static final int PROVIDER_COUNT = 1;
    private static final int SHOW = 101;

    private final AdPreferences preferences;

    @Inject
    public InterstitialController(Application application) {
        preferences = new AdPreferences(application);
    }

    public AdPreferences prefs() {
        return preferences;
    }

    public AdManager.AdInterstitialPlace createAdInterstitialPlace(String name, String type, Activity activity) {
        return new AdManager.AdInterstitialPlace(name, type, activity);
    }

    /**
     * Tries the place's next provider: 9 when none is left, 2 when it fails to fill, else 1, and
     * when the listener answers 101 the ad shows: 5 then 6, or 4 when it fails to show.
     */
    public void createInterstitial(final AdManager.AdInterstitialPlace place, final AdStatusListener listener) {
        if (place.nextProvider >= PROVIDER_COUNT) {
            listener.onStatusChanged(Status.NO_MORE_PROVIDERS, place);
            return;
        }
        place.nextProvider++;
        new BlankInterstitial(new BlankInterstitial.Listener() {
            @Override
            public void onLoaded(BlankInterstitial ad) {
                if (listener.onStatusChanged(Status.RECEIVED, place) == SHOW) {
                    ad.show();
                }
            }

            @Override
            public void onFailedToLoad() {
                listener.onStatusChanged(Status.FAILED_TO_RECEIVE, place);
            }

            @Override
            public void onOpened() {
                listener.onStatusChanged(Status.STARTED, place);
            }

            @Override
            public void onFailedToShow() {
                listener.onStatusChanged(Status.FAILED_TO_SHOW, place);
            }

            @Override
            public void onClosed() {
                listener.onStatusChanged(Status.CLOSED, place);
            }
        }).load();
    }
}
