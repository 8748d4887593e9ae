/*
 * Drives the app's start-up under Robolectric in four tests: the launcher entry point, the copying
 * of OneSignal push tags into the notification settings, the push token registration done by
 * RegistrationIntentService, and where an opened push notification leads. Each test first calls
 * Device.backend() or Device.launch(), and the counts and ids it asserts are those of the data the
 * app receives after that call. Opened pushes go through the static push helper, which leaves the
 * activity the app started in lastStarted for the assertions that follow.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.services.RegistrationIntentService;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStoresProgrammesAndChannelsThenHomeListsTheNews() {
        Device.backend();
        // The activity that answers the launcher intent is resolved through the package manager,
        // so the test checks that the manifest makes the splash the entry point instead of
        // assuming it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(),
                context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        // setup() runs the whole create, start and resume sequence, so the splash does its
        // start-up work before follow looks for what it started.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // After the handover to HomeActivity, the splash must be finishing and DataStore must
        // already hold the programmes and the channel ids.
        HomeActivity home = Device.follow(splash, HomeActivity.class);

        assertTrue(splash.isFinishing());
        assertEquals(6, DataStore.getInstance().getPrograms().size());
        assertEquals("2", DataStore.getInstance().getChannelId("TR24"));
        RecyclerView list = home.findViewById(R.id.listView);
        // The list fills asynchronously, so the count is read only once it is above zero.
        Device.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // 16 news and four banner rows
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void pushTagsAreCopiedIntoTheSettingsOrResetWhenThereAreNone() throws Exception {
        // A first launch leaves the server-side tags with Cesena at "0" and no Qualsiasi key.
        Device.launch();
        assertEquals("0", tags().getString("Cesena"));
        assertFalse(tags().has("Qualsiasi"));

        // Code 2 is switched on locally first, so the last assertion proves that the next launch
        // replaces the local value with the server's tags instead of keeping it. Qualsiasi is a
        // key that no setting reads.
        SharedPreferencesNotifications.setActiveNotification(context, 2, true);
        OneSignal.sendTags(new JSONObject().put("Politica", "1").put("Ferrara", "0").put("Qualsiasi", "yes"));
        Device.launch();
        assertTrue(SharedPreferencesNotifications.getActiveNotification(context, 1));
        assertTrue(SharedPreferencesNotifications.getActiveNotification(context, 0));
        assertFalse(SharedPreferencesNotifications.getActiveNotification(context, 85));
        // Cronaca was "0" on the server since the first start
        assertFalse(SharedPreferencesNotifications.getActiveNotification(context, 2));
    }

    /**
     * OneSignal.getTags answers through a callback, so the result is caught in a one-slot array (a
     * lambda can only write through such a holder) and the method waits until the slot is filled.
     */
    private static JSONObject tags() {
        JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(received -> tags[0] = received);
        Device.waitUntil(() -> tags[0] != null);
        return tags[0];
    }

    @Test
    public void registrationStoresTheDeviceTokenOnceAndReadsItsSubscriptions() {
        Device.launch();
        Intent registration;
        // Started services are taken off the queue one at a time, and any without a component or
        // of another class is skipped. If no registration service was started,
        // getNextStartedService gives null and the loop fails with a NullPointerException.
        do {
            registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (registration.getComponent() == null
                || !registration.getComponent().getClassName().equals(RegistrationIntentService.class.getName()));
        // The service is built from the intent the app itself started, so that intent's extras
        // reach it. Robolectric does not run started services by itself, so create() and
        // startCommand(0, 1) drive its lifecycle by hand.
        ServiceController<RegistrationIntentService> service = Robolectric.buildService(RegistrationIntentService.class, registration).create();
        service.startCommand(0, 1);
        // The token arrives asynchronously, so the test waits for a non-empty value before
        // comparing it with OneSignal's user id.
        Device.waitUntil(() -> !SharedPreferencesNotifications.getToken(context).isEmpty());
        assertEquals(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId(), SharedPreferencesNotifications.getToken(context));
        assertFalse(SharedPreferencesNotifications.getActiveNotification(context, 79));

        // a device the server holds subscriptions for
        context.getSharedPreferences("Teleromagna", Context.MODE_PRIVATE).edit().putString("token", "device-with-subscriptions").commit();
        // commit() writes the replaced token synchronously, so the reread of subscriptions already
        // sends the new token, and codes 1 and 79 must then turn on.
        service.get().getSubscriptionsPreferences();
        assertTrue(SharedPreferencesNotifications.getActiveNotification(context, 1));
        assertTrue(SharedPreferencesNotifications.getActiveNotification(context, 79));
    }

    /**
     * Opens a notification whose additional data is the given JSON, then waits for the activity
     * the app starts in answer. The assignment inside the condition keeps that intent, because
     * getNextStartedActivity also removes it from the queue.
     */
    private static void push(JSONObject data) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = data;
        OneSignal.handleNotificationOpen(result);
        Intent[] started = new Intent[1];
        Device.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        lastStarted = started[0];
    }

    /**
     * Each push overwrites this field, so a test has to read it before it sends the next push.
     */
    private static Intent lastStarted;

    @Test
    public void openedPushWithANewsOpensItsDetailThroughTheSplash() throws Exception {
        Device.backend();
        // A push naming news 104 must pass through the splash, carrying the id as EXTRA_NEWS_ID.
        // The splash, then home, then the detail screen must each hand the same id on.
        push(new JSONObject().put("postID", "104"));
        assertEquals(SplashScreenActivity.class.getName(), lastStarted.getComponent().getClassName());
        assertEquals("104", lastStarted.getStringExtra(NewsDetailActivity.EXTRA_NEWS_ID));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, lastStarted).setup().get();
        HomeActivity home = Device.follow(splash, HomeActivity.class);
        SingleNewsDetailActivity detail = Device.follow(home, SingleNewsDetailActivity.class);
        assertEquals("104", detail.getIntent().getStringExtra(NewsDetailActivity.EXTRA_NEWS_ID));

        // Id 999, and then a push with only a title, must each open HomeActivity directly, without
        // the splash.
        push(new JSONObject().put("postID", "999"));
        assertEquals(HomeActivity.class.getName(), lastStarted.getComponent().getClassName());
        push(new JSONObject().put("title", "Buongiorno"));
        assertEquals(HomeActivity.class.getName(), lastStarted.getComponent().getClassName());
    }
}
