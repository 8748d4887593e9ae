/*
 * Tests the radio screen together with RadioService. Play starts the service with ACTION_INIT, and
 * the play, stop and loading views follow the service's status through the bound instance. The
 * test also exercises the foreground notification's actions, stopping when the paused screen is
 * left, and detaching the listener once the screen is destroyed.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPendingIntent;

import onit.it.app.teleromagna.fragments.StreamingFragment;
import onit.it.app.teleromagna.services.RadioService;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    @Test
    public void playStartsTheServiceWhoseStatusTheButtonsFollow() {
        RadioActivity radio = Device.open(301, RadioActivity.class);
        View play = radio.findViewById(R.id.radio_play);
        View stop = radio.findViewById(R.id.radio_stop);
        View loading = radio.findViewById(R.id.radio_progress);
        assertEquals(View.VISIBLE, play.getVisibility());
        StreamingFragment video = (StreamingFragment) radio.getSupportFragmentManager().findFragmentById(R.id.streamingFragment);
        // The video header shows the radio's preview drawable, which is checked through the
        // resource it was created from.
        assertEquals(R.drawable.img_radio_italia_vision,
                shadowOf(((android.widget.ImageView) video.getView().findViewById(R.id.previewImage)).getDrawable()).getCreatedFromResId());

        // the device creates the service that the screen starts and binds
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(radio, RadioService.class), service.get().onBind(null));
        play.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        Intent started;
        // Other services may have been started first, so the loop skips intents until one targets
        // RadioService.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(RadioService.class.getName()));
        assertEquals(RadioService.ACTION_INIT, started.getAction());
        // Robolectric only records the start request, so the test delivers it to startCommand
        // itself.
        service.withIntent(started).startCommand(0, 1);
        Device.waitUntil(() -> service.get().getStatus() == RadioService.STATUS_PLAY);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        // The foreground notification carries three actions, with Stop third. The first is used
        // below as Play.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(3, notification.actions.length);
        assertEquals("Stop", notification.actions[2].title.toString());

        // The screen's stop button pauses the service rather than stopping it, and the play button
        // shows again.
        stop.performClick();
        assertEquals(RadioService.STATUS_PAUSE, service.get().getStatus());
        assertEquals(View.VISIBLE, play.getVisibility());

        // the notification's Play action reaches the service
        ShadowPendingIntent action = shadowOf(notification.actions[0].actionIntent);
        // Replays the intent saved inside the Play action's PendingIntent, as a tap on the
        // notification would.
        service.withIntent(action.getSavedIntent()).startCommand(0, 2);
        assertEquals(RadioService.STATUS_PLAY, service.get().getStatus());

        // paused, the radio stops when the screen is left
        service.get().pause();
        radio.onPause();
        assertEquals(RadioService.STATUS_STOP, service.get().getStatus());
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // a closed screen no longer follows the service
        radio.onDestroy();
        // After onDestroy a new init no longer changes the loading view, so the screen has stopped
        // listening for status changes.
        service.withIntent(new Intent(RadioService.ACTION_INIT)).startCommand(0, 3);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
