/*
 * Shows a video or web page full screen, chosen by the VIDEO_TYPE_EXTRA sent by the caller.
 * TYPE_STREAMING configures the StreamingFragment declared in the layout. TYPE_VIMEO creates an
 * ExoFragment and restores its playback and ad state from extras. TYPE_WEB loads a
 * WebViewFragment. Turning the device back to portrait finishes the activity with a result code
 * and extras describing the playback state, so the caller can resume where playback stopped.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import onit.it.app.teleromagna.fragments.ExoFragment;
import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.fragments.WebViewFragment;
import onit.it.app.teleromagna.models.BannerPreRoll;

public class FullScreenPlayer extends AppCompatActivity {

    public static final String IMAGE_ID_EXTRA = "FullScreenPlayer.IMAGE_ID";
    public static final String PLAY_ICON_EXTRA = "FullScreenPlayer.PLAY_ICON_EXTRA";
    public static final String VIDEO_URI_EXTRA = "FullScreenPlayer.VIDEO_URI";
    public static final String IMAGE_URI_EXTRA = "FullScreenPlayer.IMAGE_URI";
    public static final String AUTO_PLAY_EXTRA = "FullScreenPlayer.AUTO_PLAY_EXTRA";
    public static final String IS_VIDEO_CONTROLLED_EXTRA = "FullScreenPlayer.IS_VIDEO_CONTROLLED_EXTRA";
    public static final String VIDEO_TYPE_EXTRA = "FullScreenPlayer.VIDEO_TYPE";
    public static final String VIDEO_TIME_EXTRA = "FullScreenPlayer.VIDEO_TIME";
    public static final String BANNER_PRE_ROLL_EXTRA = "FullScreenPlayer.BANNER_PRE_ROLL";
    /**
     * These ad and playback-state keys are read in onCreate and written back in
     * onConfigurationChanged, so one caller can pass them back and forth.
     */
    public static final String VIDEO_STARTED = "FullScreenPlayer.VIDEO_STARTED";
    public static final String SHOW_AD = "FullScreenPlayer.SHOW_AD";
    public static final String AD_COUNTDOWN = "FullScreenPlayer.AD_COUNTDOWN";
    public static final String AD_TIMER_COUNTDOWN = "FullScreenPlayer.AD_TIMER_COUNTDOWN";

    public static final int TYPE_STREAMING = 0;
    public static final int TYPE_WEB = 1;
    public static final int TYPE_VIMEO = 2;

    /**
     * Result codes tell the caller whether playback was running when full screen was left.
     */
    public static final int RESULT_IS_NOT_IN_PLAY = 10;
    public static final int RESULT_IS_IN_PLAY = 11;

    public static final int REQUEST_FULL_SCREEN_VIMEO = 0;
    public static final int REQUEST_FULL_SCREEN_INTEGRATED = 1;

    /**
     * Set only on the TYPE_STREAMING path, and only when an image extra is present; otherwise it
     * stays null.
     */
    private StreamingFragment fragment;
    /**
     * Set only on the TYPE_VIMEO path. When non-null, it decides which result branch
     * onConfigurationChanged takes.
     */
    private ExoFragment vimeoFragment;

    private int startPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_full_screen);

        Intent intent = getIntent();
        boolean autoPlay = intent.getBooleanExtra(AUTO_PLAY_EXTRA, true);
        int PlayIcon = intent.getIntExtra(PLAY_ICON_EXTRA, -1);
        String videoUri = intent.getStringExtra(VIDEO_URI_EXTRA);
        int videoType = intent.getIntExtra(VIDEO_TYPE_EXTRA, TYPE_STREAMING);
        // Read as an int here but as a long on the TYPE_VIMEO path. A Bundle returns the default
        // when the stored type differs, so the caller must use the type matching the video type.
        int videoCurrent = intent.getIntExtra(VIDEO_TIME_EXTRA, 0);

        if (videoType == TYPE_STREAMING) {
            // With neither image extra present, the streaming path does nothing and fragment stays
            // null.
            if (intent.hasExtra(IMAGE_ID_EXTRA)) {
                int imageId = intent.getIntExtra(IMAGE_ID_EXTRA, R.drawable.background);
                fragment =
                        (StreamingFragment) getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
                fragment.setImagePreviewAndChangeVideo(videoUri, imageId, videoCurrent);
                if (autoPlay) fragment.start();
            } else if (intent.hasExtra(IMAGE_URI_EXTRA)) {
                String imageUri = intent.getStringExtra(IMAGE_URI_EXTRA);
                fragment =
                        (StreamingFragment) getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
                fragment.setImagePreviewAndChangeVideo(videoUri, imageUri, videoCurrent);
                // Only the image-URI branch calls putController.
                fragment.putController();
                if (autoPlay) fragment.start();
            }
        } else if (videoType == TYPE_VIMEO) {
            vimeoFragment = new ExoFragment();

            BannerPreRoll banner = (BannerPreRoll) intent.getSerializableExtra(BANNER_PRE_ROLL_EXTRA);
            long videoTime = intent.getLongExtra(VIDEO_TIME_EXTRA, 0);
            String videoUrl = intent.getStringExtra(VIDEO_URI_EXTRA);
            boolean videoStarted = intent.getBooleanExtra(VIDEO_STARTED, false);
            String imageUrl = intent.getStringExtra(IMAGE_URI_EXTRA);
            boolean showAd = intent.getBooleanExtra(SHOW_AD, false);
            int adTimerCountDown = intent.getIntExtra(AD_TIMER_COUNTDOWN, 0);
            int adCountDown = intent.getIntExtra(AD_COUNTDOWN, 0);
            // Setters run before the transaction is committed, so the new fragment holds its state
            // before its views are created.
            if (banner != null)
                vimeoFragment.setBanner(banner);
            vimeoFragment.setCurrentVideoTime(videoTime);
            vimeoFragment.setVideoUrl(videoUrl);
            vimeoFragment.setIsStarted(videoStarted);
            vimeoFragment.setImageUrl(imageUrl);
            vimeoFragment.setShowAd(showAd);
            vimeoFragment.setAdTimerCountDown(adTimerCountDown);
            vimeoFragment.setAdCountDown(adCountDown);

            // The commit is asynchronous: the fragment attaches after onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.fullScreenPlayerContainer, vimeoFragment).commit();
        } else if (videoType == TYPE_WEB) {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setURL(videoUri);
            getSupportFragmentManager().beginTransaction().replace(R.id.fullScreenPlayerContainer, fragment).commit();
        }


        // Refers to the streaming fragment field. The WebViewFragment local above is out of scope
        // here, so the play icon only reaches a streaming fragment. A negative value means no icon
        // was passed.
        if (PlayIcon >= 0 && fragment != null) fragment.setPlayIcon(PlayIcon);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Going back to portrait closes the full screen player and returns the playback state
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent();
            if (vimeoFragment != null) {
                intent.putExtra(VIDEO_TIME_EXTRA, vimeoFragment.getCurrentVideoTime());
                intent.putExtra(VIDEO_STARTED, vimeoFragment.getIsStarted());
                intent.putExtra(SHOW_AD, vimeoFragment.getShowAd());
                intent.putExtra(AD_COUNTDOWN, vimeoFragment.getAdCountDown());
                intent.putExtra(AD_TIMER_COUNTDOWN, vimeoFragment.getAdtimerCountDown());
                intent.putExtra(VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_VIMEO);
                // The TYPE_VIMEO state is returned first. The early return skips the streaming
                // branch and the second superclass call.
                setResult(vimeoFragment.getIsStarted() ? RESULT_IS_IN_PLAY : RESULT_IS_NOT_IN_PLAY, intent);
                finish();
                super.onConfigurationChanged(newConfig);

                return;
            }
            if (fragment != null) {
                intent.putExtra(VIDEO_TIME_EXTRA, fragment.getVideoTime());
            } else {
                // Without a streaming fragment, the time falls back to the startPosition field.
                intent.putExtra(VIDEO_TIME_EXTRA, startPosition);
            }
            if (fragment != null && fragment.isInPlay()) setResult(RESULT_IS_IN_PLAY, intent);
            else setResult(RESULT_IS_NOT_IN_PLAY, intent);
            finish();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is never called, so back never closes this screen; rotating
        // to portrait is the only way out.
        Toast.makeText(this, "Ruotare lo schermo per tornare indietro", Toast.LENGTH_SHORT).show();
    }

}
