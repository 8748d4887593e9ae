/*
 * Plays a radio stream through RadioService while a StreamingFragment shows a video channel looked
 * up by name in DataStore. The play and stop buttons start, bind to and control the service; the
 * service then reports status codes through onStatuChanged, and showStatus swaps the play button,
 * stop button and progress bar to match. mBound and mRadio hold the binding, which onDestroy
 * releases. Turning to landscape opens the channel video in FullScreenPlayer, and onActivityResult
 * restarts inline playback when the result says it was still playing.
 */
package onit.it.app.teleromagna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.interfaces.IChannel;
import onit.it.app.teleromagna.services.RadioService;

public class RadioActivity extends CustomNavigationDrawerActivity implements View.OnClickListener, RadioService.OnStatusChangeListener {
    /**
     * Request code for the full-screen player; onActivityResult acts only on this code.
     */
    private static final int REQUEST_FULL_SCREEN = 0;
    /**
     * Channel name looked up in DataStore; a channel with this name must be there when initVideo
     * and startFullScreen use mVideoChannel.
     */
    private static final String LIFE_STYLE_NAME = "Radio Italia Vision";

    /**
     * True from the moment initializeMediaPlayer asks to bind, not only once connected;
     * onServiceDisconnected clears it.
     */
    private boolean mBound;

    private StreamingFragment mStreamingFragment;

    private ImageView buttonStop;

    private ImageView buttonPlay;
    private ProgressBar playSeekBar;

    /**
     * Null until onServiceConnected; onClick and onPause check it before use.
     */
    private RadioService mRadio;

    IChannel mVideoChannel;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to RadioService, cast the IBinder and get the RadioService instance
            mBound = true;

            // The binder is RadioService.MyBinder, from which the service object is taken; the
            // listener registered next is removed in onDestroy.
            RadioService.MyBinder binder = (RadioService.MyBinder) service;
            mRadio = binder.getService();

            mRadio.addStatusListener(RadioActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setLayout(R.layout.layout_radio_activity);
        // The layout id goes to the base class before super.onCreate runs, as in
        // ProgramsListActivity.
        super.onCreate(savedInstanceState);

        initializeUIElements();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_FULL_SCREEN: {
                switch (resultCode) {
                    // RESULT_IS_IN_PLAY from FullScreenPlayer restarts inline playback; any other
                    // result does nothing here.
                    case FullScreenPlayer.RESULT_IS_IN_PLAY: {
                        mStreamingFragment.start();
                    }break;
                }
            }break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds only after a bind was made, since unbinding a connection that was never bound
        // throws IllegalArgumentException. The service outlives this screen, so it lets go of it.
        if (mRadio != null)
            mRadio.removeStatusListener(this);
        if (mBound)
            unbindService(mConnection);
        super.onDestroy();
    }


    private void initializeUIElements() {
        playSeekBar = (ProgressBar) findViewById(R.id.radio_progress);

        buttonStop = (ImageView) findViewById(R.id.radio_stop);
        buttonStop.setOnClickListener(this);

        buttonPlay = (ImageView) findViewById(R.id.radio_play);
        buttonPlay.setOnClickListener(this);

        // Starts in the paused layout, with only the play button visible.
        showStatus(RadioService.STATUS_PAUSE);

        initVideo();
    }

    private void initVideo() {
        // The fragment declared in the layout gets the radio play icon and the channel stream with
        // a fixed preview image, at time 0.
        mStreamingFragment = (StreamingFragment) getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
        mStreamingFragment.setPlayIcon(R.drawable.ic_play_radio);
        mVideoChannel = DataStore.getInstance().getChannelFromName(LIFE_STYLE_NAME);
        mStreamingFragment.setImagePreviewAndChangeVideo(mVideoChannel.getUrlStreaming(), R.drawable.img_radio_italia_vision, 0);
    }
    /**
     * Ready, pause and stop show only the play button, loading shows only the progress bar, and
     * play shows only the stop button. Any other value leaves the views as they are.
     */
    private void showStatus(int status) {
        switch (status) {
            case RadioService.STATUS_READY:
            case RadioService.STATUS_PAUSE:
            case RadioService.STATUS_STOP:
                buttonStop.setVisibility(View.GONE);
                buttonPlay.setVisibility(View.VISIBLE);
                playSeekBar.setVisibility(View.GONE);
                break;
            case RadioService.STATUS_LOADING:
                buttonStop.setVisibility(View.GONE);
                buttonPlay.setVisibility(View.GONE);
                playSeekBar.setVisibility(View.VISIBLE);
                break;
            case RadioService.STATUS_PLAY:
                buttonStop.setVisibility(View.VISIBLE);
                buttonPlay.setVisibility(View.GONE);
                playSeekBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Receives the codes from the service this activity registered with in onServiceConnected.
     */
    @Override
    public void onStatuChanged(int status) {
        showStatus(status);
    }


    /**
     * Shows the loading layout only when no bind has been made yet; a later call keeps the current
     * views until the service reports a status.
     */
    private void initializeMediaPlayer() {
        if (!mBound)
            showStatus(RadioService.STATUS_LOADING);

        // The service is both started and bound, so unbinding in onDestroy does not by itself end
        // it.
        Intent intent = new Intent(this, RadioService.class);
        intent.setAction(RadioService.ACTION_INIT);
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // The bind counts at once, so leaving before the connection arrives still unbinds.
        mBound = true;
    }

    /**
     * AUTO_PLAY_EXTRA passes whether the inline player is playing, so full screen can start in the
     * same state.
     */
    private void startFullScreen() {
        Intent fullScreenPlayer = new Intent(this, FullScreenPlayer.class);
        fullScreenPlayer.putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, mVideoChannel.getUrlStreaming());
        fullScreenPlayer.putExtra(FullScreenPlayer.IMAGE_ID_EXTRA, R.drawable.img_radio_italia_vision);
        fullScreenPlayer.putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_STREAMING);
        fullScreenPlayer.putExtra(FullScreenPlayer.AUTO_PLAY_EXTRA, mStreamingFragment.isInPlay());
        fullScreenPlayer.putExtra(FullScreenPlayer.PLAY_ICON_EXTRA, R.drawable.ic_play_radio);
        mStreamingFragment.fullScreenActivated();
        startActivityForResult(fullScreenPlayer, REQUEST_FULL_SCREEN);
    }

    @Override
    public void onClick(View v) {
        // Stop pauses a bound service; with no service object yet it stops the service through
        // RadioService.stopService instead.
        if(v.equals(buttonStop)) {
            if (mRadio != null)
                mRadio.pause();
            else RadioService.stopService(this);

        }
        else if(v.equals(buttonPlay)) {
            // Status 3 or 1 lets the existing service play again; any other status, or no service
            // object yet, goes through initializeMediaPlayer, which starts and binds it.
            if (mRadio != null && (mRadio.getStatus() == 3
                    || mRadio.getStatus() == 1)) {
                mRadio.play();
            } else {
                initializeMediaPlayer();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the service when it reports status 3 or 1, the same codes
        // onClick treats as able to play again.
        if (mRadio != null && (mRadio.getStatus() == 3
                || mRadio.getStatus() == 1)) {
            mRadio.stop();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the channel video into the fragment at time 0 each time the screen resumes.
        mStreamingFragment.setImagePreviewAndChangeVideo(mVideoChannel.getUrlStreaming(), R.drawable.img_radio_italia_vision, 0);
    }

    /**
     * Same mapping as in ProgramsListActivity, except that 4 opens ProgramsListActivity and 301,
     * which maps to this screen there, is not listed, so it does nothing here.
     */
    @Override
    public void actionOnClick(int section) {
        Intent intent = null;

        switch (section) {
            case 1:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 3:
                intent = new Intent(this, StreamingActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 4:
                intent = new Intent(this, ProgramsListActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 5:
                intent = new Intent(this, ScheduleActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 7:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 8:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 9:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 10:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 11:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 13: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 14: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 15: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 16: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 17: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 18: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 21: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 20:
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                startActivityForResult(intentSettings, ID_SETTINGS_REQUEST);
                break;
        }

        startNextActivity(intent);
    }

    /**
     * Finishes this activity after starting the next one, which leads to onDestroy and its unbind;
     * a null intent does nothing.
     */
    private void startNextActivity(Intent nextActivity) {
        if (nextActivity != null) {
            startActivity(nextActivity);
            finish();
        }
    }
}
