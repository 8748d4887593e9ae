/*
 * Tests the settings screen. Topic switches narrow notifications from all to chosen topics, with
 * the choices mirrored in SharedPreferencesNotifications and in OneSignal tags. Social switches
 * follow login outcomes and existing sessions, and returned profile data is stored both in the
 * saved competitor file and in DataStore's user.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.rey.material.widget.Switch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import onit.it.app.teleromagna.models.CompetitorData;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.utils.FileManager;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.backend();
    }

    private SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Layout gives the switches a size, so the touch at (5, 5) in the tap helper lands inside
        // them.
        Device.layOut(settings.getWindow().getDecorView());
        return settings;
    }

    /** A finger tap on the switch, which turns it and reports the click. */
    private static Switch tap(Activity activity, int id) {
        Switch sw = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling the main looper for 500 ms lets delayed work posted by the switch run before the
        // caller reads its state.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return sw;
    }

    /**
     * getTags answers through a callback, so a one-element array holds the result, and the caller
     * waits until it arrives.
     */
    private static JSONObject tags() {
        JSONObject[] tags = new JSONObject[1];
        com.onesignal.OneSignal.getTags(received -> tags[0] = received);
        Device.waitUntil(() -> tags[0] != null);
        return tags[0];
    }

    @Test
    public void topicSwitchNarrowsFromAllAndAllTurnsEveryTagOn() throws Exception {
        // Starts from the all-notifications state, where the all switch is on and the single topic
        // switches are off.
        SharedPreferencesNotifications.setAllNotificationActive(context);
        SettingsActivity settings = open();
        assertTrue(((Switch) settings.findViewById(R.id.allNotificationsSwitch)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.politicsSwitch)).isChecked());

        Switch politica = tap(settings, R.id.politicsSwitch);
        assertTrue(politica.isChecked());
        // Turning on one topic clears preference 0, which the all switch follows. The topic's tag
        // becomes "1" and the others "0".
        Device.waitUntil(() -> !SharedPreferencesNotifications.getActiveNotification(context, 0));
        assertEquals("1", tags().getString("Politica"));
        assertEquals("0", tags().getString("Cesena"));
        assertTrue(SharedPreferencesNotifications.getActiveNotification(context, 1));
        assertFalse(SharedPreferencesNotifications.getActiveNotification(context, 79));
        assertFalse(((Switch) settings.findViewById(R.id.allNotificationsSwitch)).isChecked());

        // Turning the all switch back on sets every tag to "1" and clears the single topic switch.
        tap(settings, R.id.allNotificationsSwitch);
        Device.waitUntil(() -> SharedPreferencesNotifications.getActiveNotification(context, 85));
        assertFalse(politica.isChecked());
        assertEquals("1", tags().getString("Ferrara"));
        assertTrue(SharedPreferencesNotifications.getActiveNotification(context, 0));
    }

    @Test
    public void socialSwitchesShowTheSessionsAndFailedOrCancelledLoginsTurnThemOff() {
        SettingsActivity settings = open();
        // The Twitter login fails here, so the switch turns back off and a failure toast appears.
        Switch twitter = tap(settings, R.id.twitterSwitch);
        assertFalse(twitter.isChecked());
        assertEquals("Connessione con Twitter fallita", ShadowToast.getTextOfLatestToast());

        Switch facebook = tap(settings, R.id.facebookSwitch);
        assertTrue(facebook.isChecked());
        // Turning on Facebook starts FacebookActivity for a result, and a cancelled result turns
        // the switch off.
        ShadowActivity.IntentForResult login = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        shadowOf(settings).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertFalse(facebook.isChecked());

        // With a current access token and profile, a newly opened settings screen shows the
        // Facebook switch already on.
        AccessToken.setCurrentAccessToken(new AccessToken("token", context.getString(R.string.facebook_app_id), "fb-1",
                Collections.singleton("email"), null, null, null, null, null, null));
        Profile.setCurrentProfile(new Profile("fb-1", "Anna", null, "Bianchi", "Anna Bianchi", null));
        assertTrue(((Switch) open().findViewById(R.id.facebookSwitch)).isChecked());
    }

    @Test
    public void returnedProfilesAreStoredWithTheCompetitor() {
        SettingsActivity settings = open();
        // UFacebook and UTwitter answer e-mail, full name, picture and id, in this order
        settings.onReturnFacebookInfo("anna@example.it", "Anna Bianchi", "https://app.tv-network.example/img/anna.png", "fb-1");
        // Empty Twitter data still leaves an empty Twitter user on the stored competitor.
        settings.onReturnTwitterInfo("", "", "", "");

        // The e-mail, name and Facebook id come back from the saved file, and DataStore's user
        // holds the name, e-mail and picture.
        CompetitorData competitor = FileManager.loadUser(context);
        assertEquals("fb-1", competitor.facebookSocialUser.getIdUser());
        assertEquals("anna@example.it", competitor.getEmail());
        assertEquals("Anna Bianchi", competitor.getName());
        assertEquals("", competitor.twitterSocialUser.getIdUser());
        assertEquals("Anna Bianchi", DataStore.getInstance().getUser().getFullName());
        assertEquals("anna@example.it", DataStore.getInstance().getUser().getEmail());
        assertEquals("https://app.tv-network.example/img/anna.png", DataStore.getInstance().getUser().getPhotoUrl());
    }
}
