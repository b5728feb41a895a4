package com.mirabex.tunekast3.verticalui;

import org.json.JSONObject;

/**
 * Binds the items of a carousel block into their cells.
 */
public class CarouselBlockController {

    private final BlockFactory factory;

    public CarouselBlockController(BlockFactory factory) {
        this.factory = factory;
    }

    public BlockFactory getFactory() {
        return factory;
    }

    /**
     * Binds the item at index (from 0) of count items into the cell.
     */
    public void bind(VerticalViewCarouselCell cell, JSONObject item, int index, int count, boolean pauseAudio) {
        cell.setTitleText(item.optString("title"));
        cell.setCounterText(index + 1, count);
        cell.setDestType(item.optString("action_type"));
        cell.setUrl(item.optString("url"));
        cell.setLine1(item.optString("line1"));
        cell.setNextScreenTitle(item.optString("next_screen_title"));
        cell.setImgUrl(item.optString("image_url"));
        cell.setImgMd5(item.optString("image_md5"));
        cell.setImageLogicalName(item.optString("image_name"));
        cell.setPauseAudio(pauseAudio);
        cell.setCarouselController(this);
        cell.loadImageFromCache();
    }
}
