package com.mirabex.tunekast3.verticalui;

/**
 * The state of a carousel block: which audio its clicks paused.
 */
public class CarouselBlockData {

    boolean radioWasPaused = false;
    boolean episodeWasPaused = false;

    public void setRadioWasPaused(boolean radioWasPaused) {
        this.radioWasPaused = radioWasPaused;
    }

    public void setEpisodeWasPaused(boolean episodeWasPaused) {
        this.episodeWasPaused = episodeWasPaused;
    }
}
