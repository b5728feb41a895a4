/*
 * Turns the station JSON into cells, added in order to one container: the current playing cell,
 * then one cell per carousel item, then one per more item. addCell inflates each layout, fills in
 * the fields every cell shares, and calls initialize() before adding the view. Each block then
 * sets its own fields on the cell that addCell returns. All cells share one VerticalUiController,
 * so the image cache and theme helpers exist once per factory.
 */
package com.mirabex.tunekast3.verticalui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the cells of the vertical home screen from the station data: the current playing show,
 * the carousel and the more items.
 */
public class BlockFactory {

    private final MainActivity mainActivity;
    private final VerticalUiController verticalUiController;

    public BlockFactory(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        verticalUiController = new VerticalUiController(mainActivity);
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public VerticalUiController verticalUi() {
        return verticalUiController;
    }

    /**
     * Reverses the local id packing by integer division, which drops the index. For example, 4002
     * / 1000 = 4. This holds only while the index stays below 1000.
     */
    public static int getItemTypeFromLocalId(int localId) {
        return localId / 1000;
    }

    public void buildCells(JSONObject stationData, ViewGroup container) {
        // optJSONObject returns null for a missing key, so a station without a current show gets
        // no cell for it.
        JSONObject show = stationData.optJSONObject("current_playing");
        if (show != null) {
            // The show is the only item in its block, so its local id is its type times 1000 with
            // index 0. The layout's root must be a VerticalViewCurrentPlayingCell, or the cast
            // throws.
            VerticalViewCurrentPlayingCell cell = (VerticalViewCurrentPlayingCell) addCell(
                    R.layout.vertical_view_current_playing_cell, container, show, show.optInt("type") * 1000, null);
            cell.setDisplayableItem(new CurrentMasterFactory().createItem(show));
        }

        JSONObject carousel = stationData.optJSONObject("carousel");
        if (carousel != null) {
            CarouselBlockController carouselController = new CarouselBlockController(this);
            // A single block data object is shared by every carousel cell, so whatever one cell
            // records there, all of them see.
            CarouselBlockData blockData = new CarouselBlockData();
            JSONArray items = carousel.optJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                VerticalViewCarouselCell cell = (VerticalViewCarouselCell) addCell(
                        R.layout.vertical_view_carousel_cell, container, item, carousel.optInt("type") * 1000 + i, blockData);
                carouselController.bind(cell, item, i, items.length(), carousel.optBoolean("pause_audio"));
            }
        }

        JSONArray more = stationData.optJSONArray("more");
        // The null check is part of the loop condition, so a missing more array ends the loop
        // before any cell is added.
        for (int i = 0; more != null && i < more.length(); i++) {
            JSONObject item = more.optJSONObject(i);
            VerticalViewMoreCell cell = (VerticalViewMoreCell) addCell(
                    R.layout.vertical_view_more_cell, container, item, item.optInt("type") * 1000 + i, null);
            cell.setDestType(item.optString("action_type"));
            cell.setUrl(item.optString("url"));
            cell.setSrcUrl(item.optString("src_url"));
            cell.setLine1(item.optString("title"));
            cell.setNextScreenTitle(item.optString("next_screen_title"));
            // The cell is marked ready only after all its fields are set.
            cell.setReady(true);
        }
    }

    private VerticalItemView addCell(int layoutId, ViewGroup container, JSONObject item, int localId, Object blockData) {
        // attachToRoot is false, so the container's layout parameters apply but the view is not
        // yet attached. It is added only after initialize() has run.
        VerticalItemView cell = (VerticalItemView) LayoutInflater.from(mainActivity).inflate(layoutId, container, false);
        cell.controller = verticalUiController;
        cell.data = new VerticalItem(localId, blockData);
        cell.analyticsEvent = new AnalyticsEvent(item.optString("analytics_event"));
        // The default null, rather than an empty string, marks a login field that is missing.
        cell.loginTitle = item.optString("login_title", null);
        cell.loginUrl = item.optString("login_url", null);
        cell.loginType = item.optString("login_type", null);
        cell.loginCheckToken = item.optString("login_check_token", null);
        cell.initialize();
        container.addView(cell);
        return cell;
    }
}
