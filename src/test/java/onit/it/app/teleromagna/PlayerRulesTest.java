/*
 * Robolectric tests of playback rules, covering the status sequence that RadioService reports to
 * its listeners, tap toggling in a StreamingFragment hosted by FullScreenPlayer, and whether
 * ExoFragment shows its pre-roll banner given the last-shown time kept in shared preferences. Each
 * test first calls Device.backend(), and the player tests drive real activities built by
 * Robolectric rather than calling fragments alone.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.fragments.ExoFragment;
import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.models.BannerPreRoll;
import onit.it.app.teleromagna.services.RadioService;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    @Test
    public void radioServiceStatusesAndStopIntent() {
        Device.backend();
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        List<Integer> statuses = new ArrayList<>();
        // Every reported status is appended in order, and the assertion below compares the whole
        // list, so any extra or missing notification fails the test.
        service.get().addStatusListener(statuses::add);

        // without a player every command only stops the service
        service.get().play();
        // Calling play before ACTION_INIT has built a player reports nothing at all.
        assertTrue(statuses.isEmpty());

        // Robolectric does not deliver start intents by itself, so the test hands ACTION_INIT to
        // startCommand and then waits, because reaching STATUS_PLAY is not immediate.
        service.withIntent(new Intent(RadioService.ACTION_INIT)).startCommand(0, 1);
        Device.waitUntil(() -> statuses.contains(RadioService.STATUS_PLAY));
        // Two direct pauses plus an ACTION_PAUSE intent produce a single STATUS_PAUSE in the
        // expected list, so pausing while already paused reports nothing new.
        service.get().pause();
        service.get().pause();
        service.withIntent(new Intent(RadioService.ACTION_PAUSE)).startCommand(0, 2);
        // Regaining audio focus resumes playback, which is the second STATUS_PLAY in the expected
        // list.
        service.get().onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        service.get().stop();
        // Init yields LOADING, READY and PLAY, followed by one PAUSE, the PLAY from focus gain and
        // the final STOP.
        assertEquals(List.of(RadioService.STATUS_LOADING, RadioService.STATUS_READY, RadioService.STATUS_PLAY,
                RadioService.STATUS_PAUSE, RadioService.STATUS_PLAY, RadioService.STATUS_STOP), statuses);

        // The static stopService does not stop the instance directly. It starts the service with
        // ACTION_STOP, which the shadow application records as the next started service.
        RadioService.stopService(RuntimeEnvironment.getApplication());
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RadioService.ACTION_STOP, stop.getAction());
    }

    @Test
    public void streamingFragmentWithoutControllerTogglesOnTap() {
        Device.backend();
        // AUTO_PLAY_EXTRA set to false keeps the fragment idle, so only the test's click starts
        // it.
        FullScreenPlayer host = Robolectric.buildActivity(FullScreenPlayer.class,
                new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayer.class).putExtra(FullScreenPlayer.AUTO_PLAY_EXTRA, false)).setup().get();
        StreamingFragment fragment = (StreamingFragment) host.getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
        fragment.setImagePreviewAndChangeVideo("https://app.tv-network.example/live/tr24.m3u8", R.drawable.canale_news_preview, 0);
        View view = fragment.getView();

        // The first tap starts play with the progress bar showing. The test waits for the bar to
        // hide before the second tap, which stops play and brings the preview image back.
        view.performClick();
        assertTrue(fragment.isInPlay());
        assertEquals(View.VISIBLE, view.findViewById(R.id.progressBar).getVisibility());
        Device.waitUntil(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        view.performClick();
        assertFalse(fragment.isInPlay());
        assertEquals(View.VISIBLE, view.findViewById(R.id.previewImage).getVisibility());

        // an image-only header ignores taps
        fragment.setOnlyImage();
        view.performClick();
        assertFalse(fragment.isInPlay());
        assertEquals(View.GONE, view.findViewById(R.id.playIcon).getVisibility());
    }

    /**
     * Returns whether an ExoFragment, given a banner and a video, decides to show its ad once
     * lastShown has been stored as the banner's previous showing time.
     */
    private static boolean showsAd(long lastShown) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE).edit()
                .putLong("banner_pre_roll_showed_time", lastShown).commit();
        ExoFragment fragment = new ExoFragment();
        fragment.setBanner(new BannerPreRoll(1, 5, 15, 2, 300, "https://sponsor.example", "https://app.tv-network.example/hls/spot.m3u8"));
        fragment.setVideoUrl("https://vimeo.example/300001");
        FullScreenPlayer host = Robolectric.buildActivity(FullScreenPlayer.class,
                new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayer.class).putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, 1)).setup().get();
        // commitNow runs the transaction immediately, so the fragment is attached and its showing
        // decision is made before getShowAd is read.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fullScreenPlayerContainer, fragment).commitNow();
        return fragment.getShowAd();
    }

    @Test
    public void preRollBannerReturnsOnlyAfterItsRepeatInterval() {
        Device.backend();
        // A stored time of 0 or one 301 seconds old shows the ad again, while one 10 seconds old
        // does not.
        long now = System.currentTimeMillis();
        assertTrue(showsAd(0));
        assertTrue(showsAd(now - 301000));
        assertFalse(showsAd(now - 10000));
    }
}
