/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * prepare opens the media URL on a worker thread and reports, on the main thread, STATE_READY
 * for a 2xx answer or onPlayerError otherwise. No media is decoded: the position advances with
 * the clock while the player is ready and set to play, and seekTo moves it. After stop or release
 * nothing more is reported.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private int playbackState = Player.STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private boolean stopped;
    private long positionMs;
    private long positionClockMs;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        positionClockMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        if (playbackState == Player.STATE_READY && playWhenReady) {
            return positionMs + SystemClock.elapsedRealtime() - positionClockMs;
        }
        return positionMs;
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        positionClockMs = SystemClock.elapsedRealtime();
    }

    /**
     * resetState is ignored here, whereas the library's prepare with resetState true also clears
     * the timeline and track state; the move to STATE_BUFFERING fires no onPlayerStateChanged
     * either.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            seekTo(0);
        }
        playbackState = Player.STATE_BUFFERING;
        final Uri uri = mediaSource.getUri();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ExoPlaybackException error = open(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && !stopped) {
                            report(error);
                        }
                    }
                });
            }
        }).start();
    }

    private static ExoPlaybackException open(Uri uri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    return new ExoPlaybackException("Response code: " + status, null);
                }
            } finally {
                connection.disconnect();
            }
            return null;
        } catch (IOException e) {
            return new ExoPlaybackException("Source error", e);
        }
    }

    private void report(ExoPlaybackException error) {
        if (error != null) {
            playbackState = Player.STATE_IDLE;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
            return;
        }
        positionClockMs = SystemClock.elapsedRealtime();
        playbackState = Player.STATE_READY;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /**
     * Unlike the library, stop tells no listener of the move to STATE_IDLE, and stopped is never
     * cleared, so a later prepare reports nothing, while the library's player can be prepared
     * again after stop.
     */
    public void stop() {
        positionMs = getCurrentPosition();
        playbackState = Player.STATE_IDLE;
        stopped = true;
    }

    public void release() {
        released = true;
        positionMs = getCurrentPosition();
        playbackState = Player.STATE_IDLE;
        listeners.clear();
    }
}
