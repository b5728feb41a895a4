// Stand-in for the ad network, which is not rebuilt here: every request is filled with a blank
// interstitial that is shown and closed at once. failToFill and failToShow make it fail instead.
package com.adnetwork;

public class BlankInterstitial {

    public static boolean failToFill = false;
    public static boolean failToShow = false;

    public interface Listener {
        void onLoaded(BlankInterstitial ad);

        void onFailedToLoad();

        void onOpened();

        void onFailedToShow();

        void onClosed();
    }

    private final Listener listener;
    private boolean loaded = false;

    public BlankInterstitial(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = !failToFill;
        if (loaded) {
            listener.onLoaded(this);
        } else {
            listener.onFailedToLoad();
        }
    }

    public void show() {
        if (!loaded || failToShow) {
            listener.onFailedToShow();
        } else {
            listener.onOpened();
            listener.onClosed();
        }
    }
}
