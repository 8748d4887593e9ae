package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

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

import onit.it.app.teleromagna.fragments.ExoFragment;
import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.fragments.WebViewFragment;
import onit.it.app.teleromagna.models.BannerPreRoll;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerTest {

    private static final String VIDEO = "https://vimeo.example/300001";
    private final BannerPreRoll banner = new BannerPreRoll(8, 2, 15, 2, 600, "https://app.tv-network.example/sponsor",
            "https://app.tv-network.example/hls/spot1.m3u8");

    @Before
    public void setUp() {
        Device.backend();
    }

    private static ActivityController<FullScreenPlayer> play(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayer.class).putExtras(extras);
        return Robolectric.buildActivity(FullScreenPlayer.class, intent).setup();
    }

    private static Intent portrait(ActivityController<FullScreenPlayer> controller) {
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
        assertTrue(fragment.isInPlay());

        controller.get().onBackPressed();
        assertEquals("Ruotare lo schermo per tornare indietro", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());

        Device.waitUntil(() -> fragment.getVideoTime() > 0);
        Intent result = portrait(controller);
        assertEquals(FullScreenPlayer.RESULT_IS_IN_PLAY, shadowOf(controller.get()).getResultCode());
        assertTrue(result.getIntExtra(FullScreenPlayer.VIDEO_TIME_EXTRA, 0) > 0);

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
                .putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_WEB));
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.fullScreenPlayerContainer);
        assertTrue(fragment instanceof WebViewFragment);
        assertEquals("https://app.tv-network.example/video/program2.m3u8",
                shadowOf((android.webkit.WebView) fragment.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private ActivityController<FullScreenPlayer> vimeo() {
        ActivityController<FullScreenPlayer> controller = play(new Intent()
                .putExtra(FullScreenPlayer.VIDEO_URI_EXTRA, VIDEO)
                .putExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, FullScreenPlayer.TYPE_VIMEO)
                .putExtra(FullScreenPlayer.BANNER_PRE_ROLL_EXTRA, banner)
                .putExtra(FullScreenPlayer.AD_COUNTDOWN, banner.getCloseAfter())
                .putExtra(FullScreenPlayer.IMAGE_URI_EXTRA, "https://app.tv-network.example/img/news1.png"));
        PlayerView view = controller.get().findViewById(R.id.player_view);
        Device.waitUntil(() -> view.getPlayer() != null);
        return controller;
    }

    private static Uri source(ActivityController<FullScreenPlayer> controller) {
        return ((SimpleExoPlayer) controller.get().<PlayerView>findViewById(R.id.player_view).getPlayer()).getMediaSource().getUri();
    }

    @Test
    public void vimeoPlaysTheBannerFirstReportsItAndSkipPlaysTheVideo() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<FullScreenPlayer> controller = vimeo();
        assertEquals(banner.getVideoUrl(), source(controller).toString());
        assertEquals("2", controller.get().<android.widget.TextView>findViewById(R.id.textview_countdown).getText().toString());

        controller.get().findViewById(R.id.frame_play).performClick();
        Device.waitUntil(() -> Device.backend().requests.toString().contains("POST /banner/report_json {\"bannerId\":8"));
        assertTrue(context.getSharedPreferences("Banner_Pre_Roll_Showed_Time", Context.MODE_PRIVATE).getLong("banner_pre_roll_showed_time", 0) > 0);

        View skip = controller.get().findViewById(R.id.textview_skip);
        Device.waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        assertEquals("https://api.vimeo.com/hls/300001.m3u8", source(controller).toString());
        assertTrue(((SimpleExoPlayer) controller.get().<PlayerView>findViewById(R.id.player_view).getPlayer()).getPlayWhenReady());

        // shown just now, so the next time the video plays without the banner
        ActivityController<FullScreenPlayer> again = vimeo();
        assertEquals("https://api.vimeo.com/hls/300001.m3u8", source(again).toString());

        Intent result = portrait(again);
        assertEquals(FullScreenPlayer.RESULT_IS_NOT_IN_PLAY, shadowOf(again.get()).getResultCode());
        assertFalse(result.getBooleanExtra(FullScreenPlayer.SHOW_AD, true));
        assertEquals(FullScreenPlayer.TYPE_VIMEO, result.getIntExtra(FullScreenPlayer.VIDEO_TYPE_EXTRA, -1));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fullScreenPlayerContainer) instanceof ExoFragment);
    }
}
