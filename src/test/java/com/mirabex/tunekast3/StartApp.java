/*
 * Runs the app under Robolectric and prints what it shows instead of asserting anything. With no
 * uri property it builds the manifest's launcher activity and prints every child of main_cells.
 * With a uri it opens a video screen on that address and feeds the VideoView's prepared and
 * completion listeners a player that ShadowMediaPlayer can prepare. It then prints the result
 * code, the finishing flag and every intent the application broadcast.
 */
package com.mirabex.tunekast3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirabex.tunekast3.activities.VideoActivity;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.verticalui.VerticalViewMoreCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Not a test: starts the app in Robolectric, its host here (see README). It launches the
 * manifest's launcher and prints each cell with its texts; given
 * -Duri=..., it opens VideoActivity (with -Dpreroll=true, VideoPrerollActivity) on that video by
 * intent instead and prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The empty default sends a missing -Duri down the launcher branch, the same as -Duri=
        // with nothing after it.
        String uri = System.getProperty("uri", "");
        if (uri.isEmpty()) {
            // The launch intent comes from the package manager, so the screen printed is whichever
            // activity the manifest marks as launcher. asSubclass throws ClassCastException if
            // that class is not an Activity.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() runs create, start, post-create, resume and visible, so the cells already
            // exist when main_cells is read.
            Activity main = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            ViewGroup cells = main.findViewById(R.id.main_cells);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                System.out.println(cell.getClass().getSimpleName() + texts(cell)
                        + (cell instanceof VerticalViewMoreCell ? " " + ((VerticalViewMoreCell) cell).getLine1() : ""));
            }
            return;
        }
        ShadowLog.stream = System.out;
        // Boolean.getBoolean is true only when the property equals "true", ignoring case. An
        // absent or other value opens VideoActivity.
        boolean preroll = Boolean.getBoolean("preroll");
        Class<? extends Activity> screen = preroll ? VideoPrerollActivity.class : VideoActivity.class;
        Intent intent = new Intent(app, screen).putExtra(VideoActivity.URI_PARAMETER, uri)
                .putExtra(VideoActivity.FINISH_ON_COMPLETION_PARAMETER, true);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        if (video.getOnPreparedListener() != null) {
            // ShadowMediaPlayer prepares a source from the media info registered for it. A 30000
            // ms duration with zero preparation delay lets prepare() return at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(30000, 0));
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(uri);
            player.prepare();
            video.getOnPreparedListener().onPrepared(player);
            System.out.println("prepared: " + video.getVideoURIString() + ", progress bar "
                    + (activity.findViewById(R.id.video_progressbar).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            video.getOnCompletionListener().onCompletion(player);
            System.out.println("completed: result " + shadowOf(activity).getResultCode() + ", finishing " + activity.isFinishing());
        }
        // This loop runs only on the video branch, because the launcher branch returned above.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast " + sent.getAction() + " " + sent.getExtras());
        }
    }

    /**
     * Collects texts depth first. A TextView gives its text in brackets and stops there, a group
     * joins its children's results in order, and any other view gives "". A group holding
     * TextViews reading A and B gives " [A] [B]".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
