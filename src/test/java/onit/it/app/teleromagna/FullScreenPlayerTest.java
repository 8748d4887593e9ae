/*
 * Robolectric tests that start FullScreenPlayer with different extras. They check which fragment
 * or player source it uses, its ad countdowns and the result it returns when the screen turns to
 * portrait. setUp starts the backend for each test. The Vimeo tests clear the
 * "Banner_Pre_Roll_Showed_Time" preferences so the pre-roll banner is due again. Device.waitUntil
 * and idle advance the main looper so player callbacks and background tasks can finish.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import onit.it.app.teleromagna.fragments.ExoFragment;
import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.fragments.WebViewFragment;
import onit.it.app.teleromagna.models.BannerPreRoll;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerTest {

    /**
     * The tests expect the main video to be replaced by the HLS address built from the same id,
     * 300001.
     */
    private static final String VIDEO = "https://vimeo.example/300001";
    /**
     * By constructor order: bannerId 8, closeAfter 2 s, duration 15 s, groupId 2, repeatAfter 600
     * s. The tests use closeAfter as the default ad countdown, duration as the "00:15" timer and
     * bannerId 8 in the posted report.
     */
    private final BannerPreRoll banner = new BannerPreRoll(8, 2, 15, 2, 600, "https://app.tv-network.example/sponsor",
            "https://app.tv-network.example/hls/spot1.m3u8");

    @Before
    public void setUp() {
        // Device.backend also makes every ShadowMediaPlayer stream 60 s long and ready 100 ms
        // after preparing.
        Device.backend();
    }

    /**
     * setup runs create, start, resume and visible, so the fragments and player exist when the
     * test looks.
     */
    private static ActivityController<FullScreenPlayer> play(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayer.class).putExtras(extras);
        return Robolectric.buildActivity(FullScreenPlayer.class, intent).setup();
    }

    private static Intent portrait(ActivityController<FullScreenPlayer> controller) {
        // "+port" adds the portrait qualifier to the current ones. The activity is expected to
        // handle the change by finishing with a result, not to be recreated.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(controller.get().getResources().getConfiguration()));
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getResultIntent();
    }

    @Test
    public void streamingPlaysAndPortraitReturnsTimeAndPlayState() {
        ActivityController<FullScreenPlayer> controller = play(new Intent()
                .putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, "https://app.tv-network.example/live/tr24.m3u8")
                .putExtra(FullScreenPlayer.IMAGE_ID_EXTRA, R.drawable.canale_news_preview)
                .putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_STREAMING));
        StreamingFragment fragment = (StreamingFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
        // No AUTO_PLAY_EXTRA is passed here; the second case below passes false and expects the
        // not-in-play result.
        assertTrue(fragment.isInPlay());

        // In landscape, back only shows a toast asking to rotate and leaves the activity running.
        controller.get().onBackPressed();
        assertEquals("Ruotare lo schermo per tornare indietro", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());

        // Waiting for a position above 0 makes the returned VIDEO_TIME_EXTRA meaningful; its
        // default of 0 below would make a missing extra fail.
        Device.waitUntil(() -> fragment.getVideoTime() > 0);
        Intent result = portrait(controller);
        assertEquals(FullScreenPlayer.RESULT_IS_IN_PLAY, shadowOf(controller.get()).getResultCode());
        assertTrue(result.getIntExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, 0) > 0);

        // Uses an image URI instead of a drawable id and turns auto-play off, so turning to
        // portrait must report RESULT_IS_NOT_IN_PLAY.
        ActivityController<FullScreenPlayer> paused = play(new Intent()
                .putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, "https://app.tv-network.example/video/news3.m3u8")
                .putExtra(FullScreenPlayer.IMAGE_URI_EXTRA, "https://app.tv-network.example/img/news3.png")
                .putExtra(FullScreenPlayer.AUTO_PLAY_EXTRA, false));
        portrait(paused);
        assertEquals(FullScreenPlayer.RESULT_IS_NOT_IN_PLAY, shadowOf(paused.get()).getResultCode());
    }

    @Test
    public void webTypeShowsThePageInAWebView() {
        ActivityController<FullScreenPlayer> controller = play(new Intent()
                .putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, "https://app.tv-network.example/video/program2.m3u8")
                .putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_WEB)
                .putExtra(FullScreenPlayer.PLAY_ICON_EXTRA, R.drawable.ic_play_radio));
        // With TYPE_WEB the container holds a WebViewFragment, and the video URI is loaded as a
        // web page.
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.fullScreenPlayerContainer);
        assertTrue(fragment instanceof WebViewFragment);
        assertEquals("https://app.tv-network.example/video/program2.m3u8",
                shadowOf((android.webkit.WebView) fragment.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private ActivityController<FullScreenPlayer> vimeo() {
        // The default countdown is the banner's closeAfter, 2.
        return vimeo(banner.getCloseAfter());
    }

    private ActivityController<FullScreenPlayer> vimeo(int adCountDown) {
        ActivityController<FullScreenPlayer> controller = play(new Intent()
                .putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, VIDEO)
                .putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_VIMEO)
                .putExtra(FullScreenPlayer.BANNER_PRE_ROLL_EXTRA, banner)
                .putExtra(FullScreenPlayer.AD_COUNTDOWN, adCountDown)
                .putExtra(FullScreenPlayer.IMAGE_URI_EXTRA, "https://app.tv-network.example/img/news1.png"));
        PlayerView view = controller.get().findViewById(R.id.player_view);
        // The ExoPlayer is attached to the view after setup, so tests wait for it before reading
        // its source.
        Device.waitUntil(() -> view.getPlayer() != null);
        return controller;
    }

    private static SimpleExoPlayer player(ActivityController<FullScreenPlayer> controller) {
        return (SimpleExoPlayer) controller.get().<PlayerView>findViewById(R.id.player_view).getPlayer();
    }

    private static Uri source(ActivityController<FullScreenPlayer> controller) {
        return player(controller).getMediaSource().getUri();
    }

    private static ExoFragment exo(ActivityController<FullScreenPlayer> controller) {
        return (ExoFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fullScreenPlayerContainer);
    }

    /**
     * Advances the main looper clock by the given milliseconds and runs what falls due, without
     * polling a condition as waitUntil does.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void adCountdownsRunOnceFromWhatIsLeft() {
        Context context = RuntimeEnvironment.getApplication();
        // an ad whose skip button is already shown still counts its whole duration and plays to the end
        context.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE).edit().clear().commit();
        // A countdown of 0 means the skip button is due at once, yet the timer still starts from
        // the full 15 s duration.
        ActivityController<FullScreenPlayer> skippable = vimeo(0);
        skippable.get().findViewById(R.id.frame_play).performClick();
        TextView timer = skippable.get().findViewById(R.id.textview_timer);
        Device.waitUntil(() -> timer.getText().length() > 0);
        assertEquals("00:15", timer.getText().toString());
        // 16 s is one second past the 15 s ad, and the source is still the banner video, so the
        // main video does not start on its own.
        idle(16000);
        assertEquals(banner.getVideoUrl(), source(skippable).toString());

        // the ad ready again after buffering goes on counting where it was
        context.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<FullScreenPlayer> controller = vimeo();
        controller.get().findViewById(R.id.frame_play).performClick();
        // After 500 ms of play the player is set ready again, as after buffering. After 16 s both
        // countdowns read 0, which shows each ran down from where it was instead of restarting.
        idle(500);
        player(controller).setPlayWhenReady(true);
        idle(16000);
        assertEquals(0, exo(controller).getAdCountDown());
        assertEquals(0, exo(controller).getAdtimerCountDown());
    }

    @Test
    public void vimeoLeftAndReopenedGoesOnFromWhereItStopped() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<FullScreenPlayer> controller = vimeo();
        controller.get().findViewById(R.id.frame_play).performClick();
        idle(500);
        SimpleExoPlayer stopped = player(controller);
        // Pausing and stopping the activity releases its player; the old instance is kept to
        // compare after restart.
        controller.pause().stop();
        // the ad's countdown waits while the screen is away
        idle(5000);
        // Still 1 after 5 s away: from 2 it dropped by one at most before the stop and then held;
        // had it kept running, it would read 0.
        assertEquals(1, exo(controller).getAdCountDown());

        controller.restart().resume();
        // Restart builds a new player that resumes the banner video, playing, at 500 ms or later,
        // where it stopped.
        assertNotSame(stopped, player(controller));
        assertEquals(banner.getVideoUrl(), source(controller).toString());
        assertTrue(player(controller).getPlayWhenReady());
        assertTrue(player(controller).getCurrentPosition() >= 500);
        View skip = controller.get().findViewById(R.id.textview_skip);
        Device.waitUntil(() -> skip.getVisibility() == View.VISIBLE);
    }

    @Test
    public void vimeoPlaysTheBannerFirstReportsItAndSkipPlaysTheVideo() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<FullScreenPlayer> controller = vimeo();
        // Before any tap, the source is already the banner video and the countdown text shows
        // closeAfter, "2".
        assertEquals(banner.getVideoUrl(), source(controller).toString());
        assertEquals("2", controller.get().<TextView>findViewById(R.id.textview_countdown).getText().toString());

        controller.get().findViewById(R.id.frame_play).performClick();
        // The backend records each request as text, so the wait holds once the banner report with
        // bannerId 8 has been posted. The shown time saved in preferences is what the next open
        // checks.
        Device.waitUntil(() -> Device.backend().requests.toString().contains("POST /banner/report_json {\"bannerId\":8"));
        assertTrue(context.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE).getLong("banner_pre_roll_showed_time", 0) > 0);

        View skip = controller.get().findViewById(R.id.textview_skip);
        Device.waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        // Skip swaps the source from the banner to the HLS address of video 300001 and keeps it
        // playing.
        assertEquals("https://api.vimeo.com/hls/300001.m3u8", source(controller).toString());
        assertTrue(((SimpleExoPlayer) controller.get().<PlayerView>findViewById(R.id.player_view).getPlayer()).getPlayWhenReady());

        // shown just now, so the next time the video plays without the banner
        ActivityController<FullScreenPlayer> again = vimeo();
        // The preferences were not cleared after the first run, so this open loads the main video
        // directly.
        assertEquals("https://api.vimeo.com/hls/300001.m3u8", source(again).toString());

        // The second screen was never played, so portrait reports not in play, with SHOW_AD false
        // and the Vimeo type passed back.
        Intent result = portrait(again);
        assertEquals(FullScreenPlayer.RESULT_IS_NOT_IN_PLAY, shadowOf(again.get()).getResultCode());
        assertFalse(result.getBooleanExtra(FullScreenPlayer.SHOW_AD, true));
        assertEquals(FullScreenPlayer.TYPE_VIMEO, result.getIntExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, -1));
        // After the skip, the first screen still holds its ExoFragment: only the player source
        // changed, not the fragment.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fullScreenPlayerContainer) instanceof ExoFragment);
    }
}
