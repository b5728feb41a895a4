/*
 * Checks VideoPrerollActivity by calling the VideoView shadow's listeners directly. Each
 * VIDEO_STOP_ACTION broadcast is read back as a "success/displayed" string. Preparing starts the
 * player and hides the progress bar and text, and completion finishes the screen. An error before
 * completion, a back press followed by finish(), and an empty address each report "false/false".
 */
package com.mirabex.tunekast3.activities;

import static com.mirabex.tunekast3.activities.VideoActivityTest.VIDEO;
import static com.mirabex.tunekast3.activities.VideoActivityTest.intent;
import static com.mirabex.tunekast3.activities.VideoActivityTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.mirabex.tunekast3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPrerollActivityTest {

    private static ActivityController<VideoPrerollActivity> start(String uri) {
        return Robolectric.buildActivity(VideoPrerollActivity.class, intent(VideoPrerollActivity.class, uri)).setup();
    }

    /** The reports sent as VIDEO_STOP_ACTION: "success/displayed" each. */
    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (VideoPrerollActivity.VIDEO_STOP_ACTION.equals(intent.getAction())) {
                // getBooleanExtra defaults to false, so a missing extra reads as false in the
                // report.
                reports.add(intent.getBooleanExtra("success", false) + "/" + intent.getBooleanExtra("displayed", false));
            }
        }
        return reports;
    }

    private static MediaPlayer preparedPlayer() throws Exception {
        // A 30000 ms duration with no preparation delay lets prepare() finish at once, so the
        // returned player is ready for onPrepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(VIDEO);
        player.prepare();
        return player;
    }

    @Test
    public void playsOncePreparedAndReportsTheCompletion() throws Exception {
        ActivityController<VideoPrerollActivity> controller = start(VIDEO);
        VideoPrerollActivity activity = controller.get();
        assertEquals(VIDEO, video(activity).getVideoURIString());

        MediaPlayer player = preparedPlayer();
        video(activity).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.video_progressbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_textview).getVisibility());

        video(activity).getOnCompletionListener().onCompletion(player);
        assertTrue(activity.isFinishing());
        // The rest of the lifecycle runs before the reports are read, and exactly one report
        // results.
        controller.pause().stop().destroy();
        assertEquals(List.of("true/true"), reports());
    }

    @Test
    public void completionAfterAnErrorReportsNotDisplayed() {
        VideoPrerollActivity activity = start(VIDEO).get();
        // An error before completion makes both success and displayed false.
        video(activity).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("false/false"), reports());
    }

    @Test
    public void anExitBeforeCompletionReportsFailure() {
        ActivityController<VideoPrerollActivity> controller = start(VIDEO);
        // A back press alone leaves the screen running, so finish() ends it.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals(List.of("false/false"), reports());

        controller = start("");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The shadow application's broadcasts accumulate within a test, so the second run appends
        // its report rather than replacing the first.
        assertEquals(List.of("false/false", "false/false"), reports());
    }
}
