/*
 * Checks the MainActivity home screen built from the station data. It covers which cells exist,
 * what carousel clicks broadcast and which audio they pause, and how a video start affects the
 * radio while it prepares. It also covers how images come from the cache or from Glide, and which
 * corners ColorChanger rounds. CellsTest shares launch, cells and CLICKED. Audio tests register
 * ShadowMediaPlayer media info before playing and idle the main looper so preparation finishes
 * before the raw state is read.
 */
package com.mirabex.tunekast3.verticalui;

import static com.mirabex.tunekast3.LocalBroadcasts.extras;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.LocalBroadcasts;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.activities.VideoActivity;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.controllers.AudioServiceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    static final String CLICKED = "com.mirabex.KLOSFM.sliderOrCurrentMasterItemClicked";
    private static final String URL = "https://station.example.com/";

    /**
     * Runs the tasks already due on the main looper without advancing the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Keeps only the children of main_cells that are instances of type, in layout order. Indexes
     * into the result therefore count matching cells only.
     */
    static <T> List<T> cells(MainActivity activity, Class<T> type) {
        ViewGroup container = activity.findViewById(R.id.main_cells);
        List<T> cells = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                cells.add(type.cast(container.getChildAt(i)));
            }
        }
        return cells;
    }

    @Test
    public void theHomeScreenHoldsACellForEachItemOfTheStationData() {
        MainActivity activity = launch();
        List<VerticalViewCarouselCell> carousel = cells(activity, VerticalViewCarouselCell.class);
        assertEquals(2, carousel.size());
        for (int i = 0; i < 2; i++) {
            // The counter reads position over total, so the first of two carousel items shows "1 /
            // 2".
            assertEquals((i == 0 ? "Live session: Harbour Lights " : "Win tickets to the summer festival ") + (i + 1) + " / 2",
                    carousel.get(i).getTitleView().getText() + " " + carousel.get(i).getCounterView().getText());
        }
        assertEquals(1, cells(activity, VerticalViewCurrentPlayingCell.class).size());
        assertEquals(3, cells(activity, VerticalViewMoreCell.class).size());
    }

    @Test
    public void aCarouselClickBroadcastsTheItem() {
        List<VerticalViewCarouselCell> carousel = cells(launch(), VerticalViewCarouselCell.class);
        LocalBroadcasts broadcasts = new LocalBroadcasts(CLICKED);
        carousel.get(0).performClick();
        carousel.get(1).performClick();
        // A key missing from an intent appears as "null" in the joined extras, as the last three
        // values of the first item show.
        String[] keys = {"action_type", "action_url", "line2", "line3", "next_screen_title", "img_url", "img_md5",
                "com.mirabex.KLOSFM.EXTRA_ANALYTIC_EVENT", "login_title", "login_url", "login_type"};
        assertEquals("video|" + URL + "video/harbour-lights.mp4|Harbour Lights play live in studio 2|Live session|"
                        + "Live session|" + URL + "img/harbour-lights.jpg|0a8b7c6d5e4f30211f2e3d4c5b6a7980|"
                        + "carousel_live_session|null|null|null", extras(broadcasts.received().get(0), keys));
        assertEquals("web|" + URL + "contest|Answer three questions to enter|Details|Details|" + URL
                        + "img/contest.jpg|9e8d7c6b5a4f3e2d1c0b9a8f7e6d5c4b|null|Sign in to enter|" + URL + "login|club",
                extras(broadcasts.received().get(1), keys));
    }

    @Test
    public void aCarouselClickPausesTheRadioElseTheEpisode() {
        MainActivity activity = launch();
        VerticalViewCarouselCell cell = cells(activity, VerticalViewCarouselCell.class).get(0);
        CarouselBlockData blockData = (CarouselBlockData) cell.getData().getData();
        AudioServiceController audio = activity.getAudioServiceController();
        // Media info for "audio" lets both the episode and the radio below prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("audio"), new ShadowMediaPlayer.MediaInfo(1000, 0));

        // With nothing playing, a click leaves the state at 0 and sets neither paused flag.
        cell.performClick();
        assertEquals(0, audio.getRawAudioServiceState());
        assertFalse(blockData.radioWasPaused || blockData.episodeWasPaused);

        audio.playEpisode("audio");
        idle();
        // While an episode plays, a click pauses it, moves the state to 3 and sets only
        // episodeWasPaused.
        cell.performClick();
        assertEquals(3, audio.getRawAudioServiceState());
        assertTrue(blockData.episodeWasPaused);
        assertFalse(blockData.radioWasPaused);

        audio.playRadio("audio");
        idle();
        assertTrue(audio.isRadioPlaying());
        // While the radio plays, the click pauses it instead and sets radioWasPaused.
        cell.performClick();
        assertFalse(audio.isRadioPlaying());
        assertTrue(blockData.radioWasPaused);
    }

    @Test
    public void aVideoStartWhileTheRadioPreparesKeepsItPaused() {
        AudioServiceController audio = launch().getAudioServiceController();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("radio"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Without idle() the radio is still preparing, at state 1. A video start in that window
        // leaves state 3 once the looper runs.
        audio.playRadio("radio");
        assertEquals(1, audio.getRawAudioServiceState());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(VideoActivity.VIDEO_START_ACTION));
        idle();
        assertEquals(3, audio.getRawAudioServiceState());
    }

    @Test
    public void imagesComeFromTheCacheWhenTheirMd5MatchesElseFromGlide() {
        MainActivity activity = launch();
        VerticalViewCarouselCell cell = cells(activity, VerticalViewCarouselCell.class).get(0);
        VerticalUiController ui = cell.controller;
        Map<String, Pair<String, Drawable>> cache = ui.getCarouselMasterAtlasCache();
        Drawable cached = new ColorDrawable(Color.RED);
        cache.put("logo", Pair.create("md5-1", cached));

        ImageView view = new ImageView(activity);
        // The md5 matches the cached pair, so the cached drawable is set on the view as is.
        ui.checkAndLoadImage("logo", URL + "logo.png", "md5-1", view, cache, null, null, true);
        assertSame(cached, view.getDrawable());

        // A different md5 skips the cache, and Glide tags the view with a request target whose
        // text names the url as model.
        ui.checkAndLoadImage("logo", URL + "logo.png", "md5-2", view, cache, null, null, true);
        assertTrue(String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                .contains("[model=" + URL + "logo.png"));

        cell.clearBlockData();
        assertEquals("", cell.getTitleView().getText().toString());
        assertEquals("", cell.getCounterView().getText().toString());
        assertNull(cell.getData());
    }

    @Test
    public void roundedDrawablesRoundOnlyTheEnabledCorners() {
        // The four booleans choose corners. Radii come in x,y pairs for top-left, top-right,
        // bottom-right and bottom-left, so true,false,true,false gives 8,8,0,0,8,8,0,0.
        GradientDrawable drawable = (GradientDrawable) ColorChanger.buildRoundedDrawable(
                RuntimeEnvironment.getApplication(), 8, Color.WHITE, true, false, true, false);
        assertArrayEquals(new float[]{8, 8, 0, 0, 8, 8, 0, 0}, drawable.getCornerRadii(), 0);
    }
}
