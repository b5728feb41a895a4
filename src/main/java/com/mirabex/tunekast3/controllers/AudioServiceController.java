/*
 * Tracks one MediaPlayer's state in an int. A play call moves it to PREPARING, preparation moves
 * it to PLAYING, a pause moves it to PAUSED, and completion or a failed data source moves it to
 * STOPPED. Each play releases the previous player and records whether the new one is an episode,
 * so the radio and episode checks read the same state and differ only on that flag. A local
 * broadcast of the video start action pauses any audio that is preparing or playing.
 */
package com.mirabex.tunekast3.controllers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mirabex.tunekast3.activities.VideoActivity;

import java.io.IOException;

/**
 * Plays the radio stream or an episode on one MediaPlayer, and pauses it when a video starts.
 */
@Singleton
public class AudioServiceController {

    public static final int STOPPED = 0;
    public static final int PREPARING = 1;
    public static final int PLAYING = 2;
    public static final int PAUSED = 3;

    private MediaPlayer player;
    private int state = STOPPED;
    private boolean episode = false;

    @Inject
    public AudioServiceController(Application application) {
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Audio that is stopped or already paused is left as it is.
                if (state == PREPARING || state == PLAYING) {
                    pause();
                }
            }
        }, new IntentFilter(VideoActivity.VIDEO_START_ACTION));
    }

    public void playRadio(String url) {
        play(url, false);
    }

    public void playEpisode(String url) {
        play(url, true);
    }

    private void play(String url, boolean isEpisode) {
        if (player != null) {
            // The old player is released before it is replaced, so only one player holds a stream
            // at a time.
            player.release();
        }
        episode = isEpisode;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // a pause asked for while preparing keeps it paused
                if (state == PREPARING) {
                    mp.start();
                    state = PLAYING;
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STOPPED;
            }
        });
        try {
            player.setDataSource(url);
            // The state is set before prepareAsync so that onPrepared sees PREPARING. If
            // setDataSource throws an IOException, both steps are skipped.
            state = PREPARING;
            player.prepareAsync();
        } catch (IOException e) {
            state = STOPPED;
        }
    }

    private void pause() {
        // The player is paused only from PLAYING. From PREPARING, only the state changes.
        if (state == PLAYING) {
            player.pause();
        }
        state = PAUSED;
    }

    public boolean isRadioPlaying() {
        // For example, an episode that is playing has state 2 and episode set to true, so this
        // returns false and isEpisodePlaying() returns true.
        return state == PLAYING && !episode;
    }

    public boolean isEpisodePlaying() {
        return state == PLAYING && episode;
    }

    public void pauseRadio() {
        if (isRadioPlaying()) {
            pause();
        }
    }

    public void pauseEpisode() {
        if (isEpisodePlaying()) {
            pause();
        }
    }

    /**
     * 0 stopped, 1 preparing, 2 playing, 3 paused.
     */
    public int getRawAudioServiceState() {
        return state;
    }
}
