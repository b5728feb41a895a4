/*
 * Wraps a show's JSON object in a CurrentPlayingDisplayableItem. Each getter reads one key of that
 * object on every call, because the anonymous class keeps a reference to the object rather than
 * copied values.
 */
package com.mirabex.tunekast3.controllers;

import org.json.JSONObject;

/**
 * Makes the displayable item of the show playing now.
 */
public class CurrentMasterFactory {

    /**
     * The fields a current playing cell reads: the action type and URL, the title and description,
     * and the image URL with its md5.
     */
    public interface CurrentPlayingDisplayableItem {
        String playDisplayableGetCellAtmType();

        String playDisplayableGetCellAtmUrl();

        String playDisplayableGetTitle();

        String playDisplayableGetDescription();

        String playDisplayableGetCellImageUrl();

        String playDisplayableGetCellImageMd5();
    }

    /**
     * The item of the current playing show, from its station data.
     */
    public CurrentPlayingDisplayableItem createItem(final JSONObject show) {
        // Each getter uses optString, so a missing key gives an empty string rather than an
        // exception.
        return new CurrentPlayingDisplayableItem() {
            public String playDisplayableGetCellAtmType() {
                return show.optString("action_type");
            }

            public String playDisplayableGetCellAtmUrl() {
                return show.optString("action_url");
            }

            public String playDisplayableGetTitle() {
                return show.optString("title");
            }

            public String playDisplayableGetDescription() {
                return show.optString("description");
            }

            public String playDisplayableGetCellImageUrl() {
                return show.optString("image_url");
            }

            public String playDisplayableGetCellImageMd5() {
                return show.optString("image_md5");
            }
        };
    }
}
