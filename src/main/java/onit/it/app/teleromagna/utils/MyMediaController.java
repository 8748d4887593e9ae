/*
 * Adapter that forwards MediaController's play, pause, seek, position and duration calls to the
 * MediaPlayer given at construction, with times in milliseconds as MediaPlayer reports them. It
 * declares that pausing and seeking in both directions are always allowed.
 */
package onit.it.app.teleromagna.utils;

import android.media.MediaPlayer;
import android.widget.MediaController;

/**
 * Lets a MediaController drive a MediaPlayer.
 */
public class MyMediaController implements MediaController.MediaPlayerControl {

    private MediaPlayer mediaPlayer;

    /**
     * The player must stay valid for as long as the controller is used, since MediaPlayer throws
     * IllegalStateException for these calls after release.
     */
    public MyMediaController(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Always 0, so the controller's seek bar never shows a buffered part.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
}
