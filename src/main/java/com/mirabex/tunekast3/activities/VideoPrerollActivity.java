/*
 * Plays one video full screen from a URI extra and reports the outcome by broadcast. onCreate
 * sends the start action locally and passes startVideo to addAdRequest. startVideo only sets the
 * URI and listeners; onPrepared starts the player once the media is ready. On completion, the
 * activity broadcasts the stop action with success and displayed extras, then finishes. If it is
 * destroyed without completing, onDestroy broadcasts the same action with both extras false.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class VideoPrerollActivity extends BaseAdActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public static final String URI_PARAMETER = "uri";

    public static final String FINISH_ON_COMPLETION_PARAMETER = "finish_on_completion";
    public static final String PREROLL_VIDEO_TYPE = "PREROLL_VIDEO_TYPE";
    public static final String PREROLL_VIDEO_PARAMETERS = "PREROLL_VIDEO_PARAMETERS";
    public static final String PREROLL_VIDEO_RESET_TIMEOUT = "PREROLL_VIDEO_RESET_TIMEOUT";
    public static final String VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG ="VideoActivityPreRollVideo";



    public static final String VIDEO_START_ACTION = "com.mirabex.KLOSFM.VideoActivity.StartAction";
    public static final String VIDEO_STOP_ACTION = "com.mirabex.KLOSFM.VideoActivity.StopAction";

    private boolean isStarted;

    @InjectView(R.id.video_view) private VideoView videoView;

    @InjectView(R.id.video_textview) private TextView progressTextView;

    @InjectView(R.id.video_progressbar) private View progressBar;

    @Inject private ParserFactory parserFactory;

    private Uri mUri;

    private boolean finishOnCompletion;
    /**
     * Kept from onPrepared, where it is started.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Cleared by the error listener set in startVideo; it decides both extras of the completion
     * broadcast.
     */
    private boolean hasNoErrors = true;

    /**
     * Set only by onCompletion; onDestroy checks it so a completed run does not also send a
     * failure report.
     */
    private boolean played = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Window features are requested before the base onCreate and before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.video_preroll_activity);

        isStarted = false;

        // Stop audio playback
        Intent startIntent = new Intent(VIDEO_START_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);

        progressBar.setVisibility(View.VISIBLE);

        LogFactory.get().i(VideoPrerollActivity.class, "show ad video");

        // Unlike VideoActivity, no ad is requested here; the runnable goes straight to startVideo.
        addAdRequest(new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        });


    }





    /**
     * Start show video
     */
    private void startVideo() {
        isStarted = true;

        String url = "";
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString(URI_PARAMETER);
            finishOnCompletion = getIntent().getExtras().getBoolean(FINISH_ON_COMPLETION_PARAMETER, false);
        }
        if (TextUtils.isEmpty(url)) {
            LogFactory.get().i(VideoPrerollActivity.class, "video url is empty - finish");
            finish();
        } else {
            LogFactory.get().i(VideoPrerollActivity.class, "video url=" + url);

            videoView.setKeepScreenOn(true);
            progressBar.setKeepScreenOn(true);


            mUri = Uri.parse(url);
            videoView.setOnCompletionListener(VideoPrerollActivity.this);
            videoView.setOnPreparedListener(VideoPrerollActivity.this);


            // Returning false leaves the error to VideoView's own handling; the cleared flag makes
            // a later completion report success and displayed as false.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    hasNoErrors =false;
                    return false;
                }
            });


            // There is no start call here; playback begins in onPrepared once the media is
            // prepared.
            videoView.setVideoURI(mUri);
            videoView.requestFocus();
        }
    }


    @Override
    protected boolean isPlayerStopped() {
        int rawAudioServiceState = audioServiceController.getRawAudioServiceState();
        boolean isAudioServiceStopped = (rawAudioServiceState == AudioServiceController.STOPPED || rawAudioServiceState == AudioServiceController.PAUSED);

        boolean isVideoServiceStopped =  !videoView.isPlaying();

        return isAudioServiceStopped && isVideoServiceStopped;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback stops on every pause; onResume calls resume on the video view.
        videoView.stopPlayback();

        if (isFinishing()) {
            videoView.stopPlayback();

            // This stop action goes through the local broadcast manager, while the completion and
            // destroy broadcasts use the context's sendBroadcast.
            Intent stopIntent = new Intent(VIDEO_STOP_ACTION);
            LocalBroadcastManager.getInstance(this).sendBroadcast(stopIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        videoView.resume();
    }


    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogFactory.get().i(VideoPrerollActivity.class, "Error");
        hasNoErrors = false;
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        played = true;

        setResult(RESULT_OK);
        Intent stopIntent = new Intent();
        stopIntent.setAction(VIDEO_STOP_ACTION);
        // played was just set to true, so success equals hasNoErrors. After an error both extras
        // are false; otherwise both are true.
        stopIntent.putExtra("success", hasNoErrors && played);
        stopIntent.putExtra("displayed", hasNoErrors);
        sendBroadcast(stopIntent);

        finish();
    }


    @Override
    protected void onDestroy() {
        // After onCompletion, played is true, so only an activity destroyed before completion
        // sends this failure report.
        if (!played) {
            Intent stopIntent = new Intent();
            stopIntent.setAction(VIDEO_STOP_ACTION);
            stopIntent.putExtra("success", false);
            stopIntent.putExtra("displayed", false);
            sendBroadcast(stopIntent);
        }
        super.onDestroy();


    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogFactory.get().i(VideoPrerollActivity.class, "Prepared");
        mediaPlayer = mp;
        progressTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Playback starts here, after the progress views are hidden, rather than in startVideo.
        mediaPlayer.start();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fullscreen flag is applied again after each configuration change this activity
        // receives.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }

    @Override
    protected String getMyName() {
        return "VideoPrerollActivity";
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the preroll plays
    }
}
