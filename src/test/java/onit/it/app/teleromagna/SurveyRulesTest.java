/*
 * Checks small rules without launching the app: how SharedPreferencesNotifications stores codes
 * and its sticky ever-activated flag, the error-code lookup in SurveyAsyncTask, how CompetitorData
 * picks a name and an email among social accounts, and which server answers StartGameAsyncTask
 * passes to its listener. The last test overrides doInBackground to return a fixed response, so
 * only the handling of that result is exercised, with no network.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.asynctask.StartGameAsyncTask;
import onit.it.app.teleromagna.asynctask.SurveyAsyncTask;
import onit.it.app.teleromagna.models.CompetitorData;
import onit.it.app.teleromagna.models.SocialUser;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;

@RunWith(RobolectricTestRunner.class)
public class SurveyRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationCodesAndTheStickyEverActivatedFlag() {
        // Robolectric resets application state between tests, so the flag starts false here.
        assertFalse(SharedPreferencesNotifications.isNotificationsEverBeenActivated(context));
        // Not every code is kept: 84 still reads false after being set, while 83 is stored.
        SharedPreferencesNotifications.setActiveNotification(context, 84, true);
        assertFalse(SharedPreferencesNotifications.getActiveNotification(context, 84));
        SharedPreferencesNotifications.setActiveNotification(context, 83, true);
        assertTrue(SharedPreferencesNotifications.getActiveNotification(context, 83));
        assertTrue(SharedPreferencesNotifications.isNotificationsEverBeenActivated(context));
        assertFalse(SharedPreferencesNotifications.getActiveNotification(context, 85));
        // Switching 83 off again leaves the flag set. The raw read names the preference file and
        // the key, so the test fails if either of them changes.
        SharedPreferencesNotifications.setActiveNotification(context, 83, false);
        assertTrue(context.getSharedPreferences("Teleromagna", Context.MODE_PRIVATE)
                .getBoolean("SharedPreferencesNotifications.IS_NOTIFICATIONS_EVER_BEEN_ACTIVATED", false));
    }

    @Test
    public void voteResultCodes() {
        // The lookup is case sensitive, so "err1" matches nothing. Both that miss and a null code
        // still return a result whose message is null.
        assertEquals("Errore: sondaggio inesistente", SurveyAsyncTask.ResultType.findError("ERR1").message);
        assertTrue(SurveyAsyncTask.ResultType.findError("CNF").isSuccess);
        assertNull(SurveyAsyncTask.ResultType.findError("err1").message);
        assertNull(SurveyAsyncTask.ResultType.findError(null).message);
    }

    @Test
    public void competitorNameAndEmailFollowTheSocialPriority() {
        // Twitter gives the name as soon as it is set, and Google then wins over Facebook and
        // Twitter. The email stays the competitor's own while only Twitter is set, and becomes
        // Google's once Google is set.
        CompetitorData competitor = new CompetitorData();
        competitor.setCompetitorEmail("own@example.it");
        assertNull(competitor.getName());
        assertEquals("own@example.it", competitor.getEmail());
        competitor.twitterSocialUser = new SocialUser("t", "tw@example.it", SocialUser.TWITTER, "Twitter");
        assertEquals("Twitter", competitor.getName());
        assertEquals("own@example.it", competitor.getEmail());
        competitor.facebookSocialUser = new SocialUser("f", "fb@example.it", SocialUser.FACEBOOK, "Facebook");
        competitor.googleSocialUser = new SocialUser("g", "g@example.it", SocialUser.GOOGLE, "Google");
        assertEquals("Google", competitor.getName());
        assertEquals("g@example.it", competitor.getEmail());

        assertFalse(competitor.isRegistered());
        // An empty id counts as not registered, just like a missing one.
        competitor.setCompetitorID("");
        assertFalse(competitor.isRegistered());
        competitor.setCompetitorID("7");
        assertTrue(competitor.isRegistered());
    }

    /**
     * Records each call to the listener as "id name email", with Lucia's details and the update
     * flag passed to the task. The anonymous subclass replaces the network call with the given
     * response.
     */
    private List<String> answers(boolean update, String response) {
        List<String> answers = new ArrayList<>();
        StartGameAsyncTask task = new StartGameAsyncTask(context, (id, name, email) -> answers.add(id + " " + name + " " + email),
                "Lucia", "lucia@example.it", "7", "5", update, false) {
            @Override
            protected String doInBackground(Void... param) {
                return response;
            }
        };
        task.execute();
        // AsyncTask sets FINISHED only after the result has been handled on the main thread, so
        // once the wait ends the listener has run, or has been skipped.
        Device.waitUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        return answers;
    }

    @Test
    public void registrationAnswersReachTheListenerOnlyOnSuccess() {
        // A registration passes the server's new competitorID (1001) to the listener. An update
        // that answers done with no id keeps the caller's id, 7.
        assertEquals(List.of("1001 Lucia lucia@example.it"), answers(false, "{\"done\":true,\"competitorID\":\"1001\"}"));
        assertEquals(List.of("7 Lucia lucia@example.it"), answers(true, "{\"done\":true}"));

        // failures show the error instead of crashing
        for (String[] failure : new String[][]{{"false", "{\"done\":false,\"competitorID\":\"\"}"}, {"true", "{\"done\":false}"},
                {"false", "{}"}, {"true", null}}) {
            // The toast is reset so the check cannot see a previous case's message. The cases are
            // a refused registration, a refused update, an empty object and a null response, and
            // each must leave the listener uncalled.
            ShadowToast.reset();
            assertTrue(answers(Boolean.parseBoolean(failure[0]), failure[1]).isEmpty());
            assertEquals("Errore, riprovare più tardi", ShadowToast.getTextOfLatestToast());
        }
    }
}
