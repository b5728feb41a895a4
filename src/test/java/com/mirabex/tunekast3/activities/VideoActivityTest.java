/*
 * Checks VideoActivity under Robolectric: when its preroll ad is shown, how ad failures fall
 * through to the video, how ad requests wait on the audio player, and how empty addresses, back
 * presses and completion end the screen. start clears ShadowLog before each launch, so adLog sees
 * only the launch being checked. BlankInterstitial's static failure flags are shared by every test
 * and are reset after each one.
 */
package com.mirabex.tunekast3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.adnetwork.BlankInterstitial;
import com.mirabex.tunekast3.LocalBroadcasts;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.utils.ads.AdPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    static final String VIDEO = "https://station.example.com/video/clip.mp4";
    static final String RADIO = "https://station.example.com/stream";

    /**
     * The flags are static, so a test that sets them would otherwise leave later tests with
     * failing ads.
     */
    @After
    public void resetAdNetwork() {
        BlankInterstitial.failToFill = false;
        BlankInterstitial.failToShow = false;
    }

    static Intent intent(Class<? extends Activity> activity, String uri) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(VideoActivity.URI_PARAMETER, uri);
    }

    private static ActivityController<VideoActivity> start(Intent intent) {
        ShadowLog.clear();
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    /**
     * Only these two values differ between calls. Type 0 with delay 0 always shows the ad, and
     * type 1 with delay 300 skips it while the last preroll is under 300 s old.
     */
    private static VideoActivity start(int type, int delaySeconds) {
        return start(intent(VideoActivity.class, VIDEO).putExtra(VideoActivity.PREROLL_VIDEO_TYPE, type)
                .putExtra(VideoActivity.PREROLL_VIDEO_RESET_TIMEOUT, delaySeconds)).get();
    }

    static ShadowVideoView video(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.video_view));
    }

    /**
     * Playing means the shadow is in its START state and holds VIDEO, so a screen started on any
     * other address fails this check.
     */
    private static boolean playing(Activity activity) {
        return video(activity).getCurrentVideoState() == ShadowVideoView.START
                && VIDEO.equals(video(activity).getVideoURIString());
    }

    private static String adLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialController")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    private static AdPreferences.LongPreference lastPrerollTime() {
        return new AdPreferences(RuntimeEnvironment.getApplication()).videoEpisodePreRollVideoLastPlayTime();
    }

    @Test
    public void typeMinusOneShowsTheAdThenPlaysTheVideoUntilClosed() {
        // The receiver is registered before the launch so that the start broadcast sent during
        // setup is captured.
        LocalBroadcasts broadcasts = new LocalBroadcasts(VideoActivity.VIDEO_START_ACTION, VideoActivity.VIDEO_STOP_ACTION);
        ActivityController<VideoActivity> controller = start(intent(VideoActivity.class, VIDEO));
        VideoActivity activity = controller.get();

        assertTrue(adLog(), adLog().contains("Ad Video Interstitial closed"));
        assertTrue(playing(activity));
        // With no type extra the ad is shown, yet the last preroll time stays 0, unlike type 0
        // below.
        assertEquals(0, lastPrerollTime().get());
        assertEquals(1, broadcasts.received().size());
        assertEquals(VideoActivity.VIDEO_START_ACTION, broadcasts.received().get(0).getAction());

        View close = activity.findViewById(R.id.video_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
        controller.pause();
        assertEquals(VideoActivity.VIDEO_STOP_ACTION, broadcasts.received().get(1).getAction());
    }

    @Test
    public void typesZeroAndOneShareTheTimeOfTheLastClosedPreroll() {
        assertTrue(playing(start(0, 0)));
        assertTrue(adLog().contains("closed"));
        // A closed type 0 preroll stores the current time in milliseconds.
        long stored = lastPrerollTime().get();
        assertTrue(stored > 0);

        // The time stored just above is under 300 s old, so type 1 skips the ad and the log stays
        // empty.
        assertTrue(playing(start(1, 300)));
        assertEquals("", adLog());

        // 301000 ms puts the last preroll one second past the 300 s window, so the ad shows again
        // and a time no earlier is stored.
        lastPrerollTime().set(System.currentTimeMillis() - 301000);
        assertTrue(playing(start(1, 300)));
        assertTrue(adLog().contains("closed"));
        assertTrue(lastPrerollTime().get() >= stored);

        // Type 2 shows no ad even with the stored time at 0.
        lastPrerollTime().set(0);
        assertTrue(playing(start(2, 0)));
        assertEquals("", adLog());
    }

    @Test
    public void adFailuresAskTheNextProviderAndPlayTheVideoOnceNoneIsLeft() {
        // Each pass sets exactly one flag. "Fail to receive" makes load fail, while "Fail to show"
        // lets the ad load and then fail when shown.
        for (String failure : new String[]{"Fail to receive", "Fail to show"}) {
            BlankInterstitial.failToFill = failure.contains("receive");
            BlankInterstitial.failToShow = !BlankInterstitial.failToFill;
            assertTrue(playing(start(0, 0)));
            assertTrue(adLog().contains(failure) && adLog().contains("No more ad providers"));
            // A single "video url=" line means the video starts once after the providers run out.
            // The stored time stays 0 because no preroll closed.
            assertEquals(1, ShadowLog.getLogsForTag("VideoActivity").stream()
                    .filter(item -> item.msg.startsWith("video url=")).count());
            assertEquals(0, lastPrerollTime().get());
        }
    }

    @Test
    public void adRequestsWaitUntilThePlayerIsStopped() {
        // The media info lets the radio stream prepare, and idling the main looper completes that
        // preparation so the state reads 2.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioServiceController audio = RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(AudioServiceController.class);
        audio.playRadio(RADIO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, audio.getRawAudioServiceState());
        VideoActivity activity = start(intent(VideoActivity.class, VIDEO)).get();
        assertEquals(3, audio.getRawAudioServiceState());
        assertTrue(playing(activity));

        ((VideoView) activity.findViewById(R.id.video_view)).pause();
        audio.playRadio(RADIO);
        // An array holds the count because a lambda may only capture effectively final locals.
        final int[] runs = {0};
        Runnable request = () -> runs[0]++;
        activity.addAdRequest(request);
        // While the radio plays again, two seconds pass without the request running. One second
        // after pauseRadio it has run exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, runs[0]);
        audio.pauseRadio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, runs[0]);

        activity.finish();
        // A request added after finish() never runs, so the count stays 1.
        activity.addAdRequest(request);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, runs[0]);
    }

    @Test
    public void emptyUriBackAndCompletion() {
        assertTrue(start(intent(VideoActivity.class, "")).get().isFinishing());
        assertTrue(start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)).get().isFinishing());

        // Only create() has run here. A back press before the main looper idles leaves the screen
        // open, and one after idle() finishes it.
        ActivityController<VideoActivity> controller =
                Robolectric.buildActivity(VideoActivity.class, intent(VideoActivity.class, VIDEO)).create();
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());

        VideoActivity activity = start(2, 0);
        // Without FINISH_ON_COMPLETION_PARAMETER, completion sets RESULT_OK but leaves the
        // activity open. The next case adds the extra, and completion finishes the activity.
        video(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());

        activity = start(intent(VideoActivity.class, VIDEO).putExtra(VideoActivity.FINISH_ON_COMPLETION_PARAMETER, true)).get();
        video(activity).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }
}
