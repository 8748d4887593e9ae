/*
 * Checks the live TV screen: StreamingActivity opened at section 3 holds a StreamingFragment whose
 * preview image and play state follow the chosen channel, as do the twitta and gioca buttons.
 * Turning the screen to landscape hands the stream to FullScreenPlayer for a result. The first
 * test moves through the channels in order, so each block relies on the channel the block before
 * it left selected. tap sends real touch events to the window instead of calling performClick, so
 * Android's hit test decides which view receives them.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import onit.it.app.teleromagna.fragments.StreamingFragment;

@RunWith(RobolectricTestRunner.class)
public class StreamingActivityTest {

    @Test
    public void channelButtonsLoadTheirStreamsAndTheTagAndSurveyButtonsFollowTheChannel() {
        // Section 3 is the same value that the second test passes as the SECTION extra.
        StreamingActivity streaming = Device.open(3, StreamingActivity.class);
        StreamingFragment player = (StreamingFragment) streaming.getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
        View twitta = streaming.findViewById(R.id.twitta);
        View gioca = streaming.findViewById(R.id.gioca);
        ImageView preview = player.getView().findViewById(R.id.previewImage);

        // Teleromagna: a tag spans now and a survey runs
        assertEquals(R.drawable.canale_teleromagna_preview, shadowOf(preview.getDrawable()).getCreatedFromResId());
        assertTrue(twitta.isEnabled());
        assertTrue(gioca.isEnabled());
        twitta.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Per poter Twittare"));
        // The tap on gioca must start SurveyRegisterActivity, which is read off the activity's
        // queue of started intents.
        tap(gioca);
        assertEquals(SurveyRegisterActivity.class.getName(), shadowOf(streaming).getNextStartedActivity().getComponent().getClassName());

        // TR24: its only tag is over and it has no survey; a tap on its name reaches the button
        tap(streaming.findViewById(R.id.mia_channel));
        assertEquals(R.drawable.canale_news_preview, shadowOf(preview.getDrawable()).getCreatedFromResId());
        assertFalse(twitta.isEnabled());
        assertFalse(gioca.isEnabled());
        // A disabled gioca is dimmed to 0.3. Choosing Teleromagna again must restore both the view
        // alpha (1) and the image alpha (255, fully opaque).
        assertEquals(0.3f, gioca.getAlpha(), 0.001);
        streaming.findViewById(R.id.teleromagna_channel).performClick();
        assertTrue(gioca.isEnabled());
        assertEquals(1f, gioca.getAlpha(), 0.001);
        assertEquals(255, ((ImageView) gioca).getImageAlpha());
        // Switching back to TR24 makes the playback checks below run on that channel.
        streaming.findViewById(R.id.mia_channel).performClick();

        // the chosen channel plays once prepared; a tap pauses it and another plays it again
        Device.waitUntil(() -> player.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.videoView).getVisibility());
        assertTrue(player.isInPlay());
        // A click on the fragment's root view toggles play: the first one pauses and shows the
        // play icon, and the second one plays again.
        player.getView().performClick();
        assertFalse(player.isInPlay());
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.playIcon).getVisibility());
        player.getView().performClick();
        assertTrue(player.isInPlay());
    }

    @Test
    public void landscapeOpensFullScreenAndResult11RestartsTheChannel() {
        Device.launch();
        // The activity is built through its controller, with the same SECTION extra, because
        // configurationChange is called on the controller.
        ActivityController<StreamingActivity> controller = Robolectric.buildActivity(StreamingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StreamingActivity.class).putExtra("SECTION", 3)).setup();
        StreamingActivity streaming = controller.get();
        // setQualifiers("+land") changes only the landscape part of the resource configuration;
        // configurationChange then delivers that configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(streaming.getResources().getConfiguration()));
        // The turn must start FullScreenPlayer for a result, carrying the Teleromagna stream URL
        // and the preview drawable id.
        ShadowActivity.IntentForResult full = shadowOf(streaming).getNextStartedActivityForResult();
        assertEquals(FullScreenPlayer.class.getName(), full.intent.getComponent().getClassName());
        assertEquals("https://app.tv-network.example/live/teleromagna.m3u8", full.intent.getStringExtra(FullScreenPlayer.VIDEO_URI_EXTRA));
        assertEquals(R.drawable.canale_teleromagna_preview, full.intent.getIntExtra(FullScreenPlayer.IMAGE_ID_EXTRA, 0));

        // The qualifiers go back to portrait before the result arrives, so the activity handles
        // code 11 in the portrait configuration.
        RuntimeEnvironment.setQualifiers("+port");
        shadowOf(streaming).receiveResult(full.intent, 11, new Intent());
        StreamingFragment player = (StreamingFragment) streaming.getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
        assertTrue(player.isInPlay());
    }

    /** Touches the window at the view's centre, where the button's name lies over it. */
    private static void tap(View view) {
        // getLocationInWindow gives the top-left corner in window coordinates. Adding half the
        // width and half the height aims at the centre: a 100 by 40 view at (20, 300) is touched
        // at (70, 320).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        // Down and up carry the same zero times, so they make a tap, never a long press, and the
        // root's hit test picks the view under that point.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // View posts its click to run after ACTION_UP, so the main looper is idled to run that
        // click before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
