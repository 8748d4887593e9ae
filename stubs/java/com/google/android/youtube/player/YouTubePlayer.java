/* Stand-in for the YouTube Android Player API (not served). */
package com.google.android.youtube.player;

/**
 * Provider lacks initialize, unlike YouTube's player API.
 */
public interface YouTubePlayer {

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void cueVideo(String videoId);

    void pause();

    void release();

    void setFullscreen(boolean fullscreen);

    void setManageAudioFocus(boolean manageAudioFocus);
}
