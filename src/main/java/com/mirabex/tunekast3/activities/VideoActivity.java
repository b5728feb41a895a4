/*
 * Plays a video full screen from a URI passed as an intent extra, and may show an interstitial ad
 * first. onCreate broadcasts the start action through the local broadcast manager and reads the
 * preroll type and delay. It then passes checkAndShowPreRollVideo to addAdRequest from the base
 * class. That method either asks interstitialController for an ad, whose adStatusListener retries
 * with the next provider or falls through, or goes straight to startVideo. startVideo is the only
 * place playback begins; it also sets isStarted, which makes back presses work. A finishing
 * activity broadcasts the stop action from onPause.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import java.util.Calendar;

import roboguice.inject.InjectView;

public class VideoActivity extends BaseAdActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Extra key for the video address read in startVideo; if the extra is absent or empty, the
     * activity finishes without playing.
     */
    public static final String URI_PARAMETER = "uri";

    /**
     * Extra key read in startVideo; when true, onCompletion finishes the activity, otherwise it
     * only sets the result.
     */
    public static final String FINISH_ON_COMPLETION_PARAMETER = "finish_on_completion";
    /**
     * Extra key for an int: -1 or absent always requests a preroll, 0 and 1 apply the restart
     * delay, and any other value plays the video with no ad.
     */
    public static final String PREROLL_VIDEO_TYPE = "PREROLL_VIDEO_TYPE";
    public static final String PREROLL_VIDEO_PARAMETERS = "PREROLL_VIDEO_PARAMETERS";
    /**
     * Extra key for the restart delay, read as an int number of seconds and compared in
     * milliseconds.
     */
    public static final String PREROLL_VIDEO_RESET_TIMEOUT = "PREROLL_VIDEO_RESET_TIMEOUT";
    public static final String VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG ="VideoActivityPreRollVideo";



    /**
     * The start action is sent from onCreate and the stop action from onPause when the activity is
     * finishing, both through the local broadcast manager.
     */
    public static final String VIDEO_START_ACTION = "com.mirabex.KLOSFM.VideoActivity.StartAction";
    public static final String VIDEO_STOP_ACTION = "com.mirabex.KLOSFM.VideoActivity.StopAction";

    /**
     * Stays false until startVideo runs, so onBackPressed ignores back presses during the ad path.
     */
    private boolean isStarted;

    @InjectView(R.id.video_view) private VideoView videoView;

    @InjectView(R.id.video_textview) private TextView progressTextView;

    @InjectView(R.id.video_progressbar) private View progressBar;

    @InjectView(R.id.video_close) private View closeButton;

    @Inject private ParserFactory parserFactory;

    private Uri mUri;

    // episode preroll video params
    private int prerollVideoType = -1;
    private long prerollVideoRestartDelay = 0;
    /**
     * Created in requestPreRollVideo and reused by the listener for each retry with the next
     * provider.
     */
    private AdManager.AdInterstitialPlace prerollVideoPlace;
    private boolean finishOnCompletion;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Window window = getWindow();

        // Window features are requested before setContentView, as Android requires, and here also
        // before the base onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_activity);

        isStarted = false;

        // Stop audio playback
        Intent startIntent = new Intent(VIDEO_START_ACTION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);

        closeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        LogFactory.get().i(VideoActivity.class, "show ad video");
        // A missing extra gives -1, which always requests a preroll.
        prerollVideoType = getIntent().getIntExtra(PREROLL_VIDEO_TYPE, -1);
        prerollVideoRestartDelay = getIntent().getIntExtra(PREROLL_VIDEO_RESET_TIMEOUT, 0);

        // The ad decision is wrapped in a runnable and handed to the base class through
        // addAdRequest, so it is not run inline here.
        addAdRequest(new Runnable() {
            @Override
            public void run() {
                checkAndShowPreRollVideo();
            }
        });


    }


    private void checkAndShowPreRollVideo() {
        if (prerollVideoType == -1) {
            // no type given - always request preroll
            requestPreRollVideo();

        } else if (prerollVideoType != 1 && prerollVideoType != 0) {
            // other types don't use a preroll - show video
            startVideo();

        } else {

            // types 0 and 1: show preroll again only after the restart delay
            long lastPreRollTime = interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime().get();
            // The last play time is written only when an ad closes, so failed or skipped ads do
            // not restart the delay.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long timeout = currentTime - lastPreRollTime;
            // Because the delay is a long, the multiply by 1000 is done in long arithmetic. With a
            // delay of 30, the threshold is 30000 ms. A preroll closed 45000 ms ago passes (45000
            // > 30000) and a new one is requested; one closed 10000 ms ago goes straight to the
            // video.
            if (timeout > prerollVideoRestartDelay * 1000) {
                requestPreRollVideo();
            } else {
                startVideo();
            }
        }
    }


    /**
     * Records the time only for types 0 and 1, the only types whose check reads it.
     */
    private void saveStartPreRollTimeIfNeeded() {
        if (prerollVideoType == 1 || prerollVideoType == 0) {

            long currentTime = Calendar.getInstance().getTimeInMillis();
            interstitialController.prefs().videoEpisodePreRollVideoLastPlayTime()
                    .set(currentTime);
        }
    }


    /**
     * Show preroll for video
     */
    private void requestPreRollVideo() {
        // The place is kept in a field so that both failure statuses can ask the next provider for
        // the same place.
        prerollVideoPlace = interstitialController.createAdInterstitialPlace("ad_before_video", "video", this);
        interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
    }


    /**
     * Every outcome that ends the ad path leads to startVideo: close, and no more providers. A
     * failure to receive or to show asks the next provider. The received and started statuses
     * only log.
     */
    private AdStatusListener adStatusListener = new AdStatusListener() {

        @Override
        public int onStatusChanged(int status, Object ...parameters) {
            // Every status returns 100 to the caller except RECEIVED, which returns 101.
            int result = 100;


            String statusStr = Status.print(status);
            switch (status) {
                case Status.FAILED_TO_RECEIVE: {
                    // failed to receive interstitial - request one from the next provider; status
                    // 9 shows the video when none is left
                    LogFactory.get().i(InterstitialController.class, "Fail to receive Video Interstitial (" + getMyName() + ")");

                    // The same listener is passed again, so failures keep moving through providers
                    // until NO_MORE_PROVIDERS.
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                    break;
                }
                case Status.FAILED_TO_SHOW: {
                    LogFactory.get().i(InterstitialController.class, statusStr + ": Fail to show Video Interstitial at " + getMyName());

                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                    break;
                }
                case Status.CLOSED: {
                    LogFactory.get().i(InterstitialController.class, statusStr + ": Ad Video Interstitial closed at " + getMyName());
                    // The time is saved before startVideo, so a later launch within the delay
                    // skips the ad.
                    saveStartPreRollTimeIfNeeded();
                    startVideo();
                    break;
                }
                case Status.RECEIVED: {
                    result = 101;
                    LogFactory.get().i(InterstitialController.class, statusStr + ": Video Interstitial " + getMyName() + " received, display");
                    break;
                }
                case Status.STARTED: {
                    LogFactory.get().i(InterstitialController.class, statusStr + ": Ad Video Interstitial started at " + getMyName());
                    break;
                }
                case Status.NO_MORE_PROVIDERS: {
                    LogFactory.get().i(InterstitialController.class, statusStr + ": No more ad providers - show video at " + getMyName());
                    startVideo();
                    break;
                }

                default: {
                    LogFactory.get().i(InterstitialController.class, statusStr + ": Video Interstitial " + getMyName() + ", status does not processed");
                }
            }

            return result;
        }

    };


    /**
     * Start show video
     */
    private void startVideo() {
        // isStarted is set even when the url turns out empty and the activity finishes.
        isStarted = true;

        closeButton.setVisibility(View.VISIBLE);

        String url = "";
        if (getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString(URI_PARAMETER);
            finishOnCompletion = getIntent().getExtras().getBoolean(FINISH_ON_COMPLETION_PARAMETER, false);
        }
        // TextUtils.isEmpty covers both cases: no extras at all, where url keeps its initial
        // value, and a missing key, where getString returns null.
        if (TextUtils.isEmpty(url)) {
            LogFactory.get().i(VideoActivity.class, "video url is empty - finish");
            finish();
        } else {
            LogFactory.get().i(VideoActivity.class, "video url=" + url);

            videoView.setKeepScreenOn(true);
            progressBar.setKeepScreenOn(true);
            closeButton.setKeepScreenOn(true);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            mUri = Uri.parse(url);
            videoView.setOnCompletionListener(VideoActivity.this);
            videoView.setOnPreparedListener(VideoActivity.this);
            videoView.setVideoURI(mUri);
            // The MediaController gives the user playback controls. Playback is started right away
            // with start, not from onPrepared.
            videoView.setMediaController(new MediaController(this));
            videoView.requestFocus();
            videoView.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until startVideo has run.
        if(isStarted)
            super.onBackPressed();
    }

    @Override
    protected boolean isPlayerStopped() {
        int rawAudioServiceState = audioServiceController.getRawAudioServiceState();
        // A paused audio service counts as stopped. Audio and video must both be stopped.
        boolean isAudioServiceStopped = (rawAudioServiceState == AudioServiceController.STOPPED || rawAudioServiceState == AudioServiceController.PAUSED);

        boolean isVideoServiceStopped =  !videoView.isPlaying();

        return isAudioServiceStopped && isVideoServiceStopped;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback stops on every pause, not only when finishing; onResume then calls resume on
        // the video view.
        videoView.stopPlayback();

        // Only a finishing activity sends the stop action, pairing it with the start action sent
        // from onCreate.
        if (isFinishing()) {
            videoView.stopPlayback();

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
        LogFactory.get().i(VideoActivity.class, "Error");
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // RESULT_OK is set on each completion; the activity stays open unless startVideo read
        // finishOnCompletion as true.
        setResult(RESULT_OK);

        if (finishOnCompletion) {
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogFactory.get().i(VideoActivity.class, "Prepared");
        // The progress views stay visible through loading and are hidden only once the media is
        // prepared.
        progressBar.setVisibility(View.GONE);
        progressTextView.setVisibility(View.GONE);
    }

    @Override
    protected String getMyName() {
        return "VideoActivity";
    }
}
