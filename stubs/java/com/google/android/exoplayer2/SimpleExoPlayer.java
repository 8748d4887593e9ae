/*
 * Stand-in for the ExoPlayer 2.9 player (a renderer: not rebuilt here). It keeps the source, the
 * play flag and the position, which runs on the main clock while playing; a prepared source is
 * READY on the next main-loop turn.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Never reaches STATE_ENDED and never reports an error, so the position keeps growing past any
 * media length, whereas ExoPlayer ends playback when the media ends.
 */
public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSource source;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private long playingSince;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        position = 0;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_BUFFERING) {
                    playingSince = SystemClock.uptimeMillis();
                    setState(STATE_READY);
                }
            }
        });
    }

    public MediaSource getMediaSource() {
        return source;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        playingSince = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Unlike ExoPlayer, seeking sends listeners no state change and needs no buffering.
     */
    public void seekTo(long positionMs) {
        position = positionMs;
        playingSince = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return position + SystemClock.uptimeMillis() - playingSince;
        }
        return position;
    }

    public void stop() {
        position = getCurrentPosition();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
