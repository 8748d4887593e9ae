/*
 * Runs the survey flow on a launched app: registering a competitor from the live TV gioca button,
 * being told about an earlier vote, updating a competitor saved with an older app version, and
 * voting. setUp launches the app before every test and takes the Teleromagna channel's survey from
 * DataStore. Competitors are written with FileManager.saveUser and read back with loadUser. The
 * tests check that stored competitor, the toasts and the request log from Device.backend(), and
 * register() gives a new competitor id for a vote that has not been cast yet.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import onit.it.app.teleromagna.models.CompetitorData;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.Survey;
import onit.it.app.teleromagna.utils.FileManager;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Survey survey;

    @Before
    public void setUp() {
        Device.launch();
        survey = DataStore.getInstance().getChannelFromName("Teleromagna").getSurvey();
    }

    /**
     * Fills both fields and presses confirm. The callers judge the outcome from the toast, the
     * stored competitor or the next activity.
     */
    private static void fill(SurveyRegisterActivity form, String name, String email) {
        form.<EditText>findViewById(R.id.survey_register_name).setText(name);
        form.<EditText>findViewById(R.id.survey_register_mail).setText(email);
        form.findViewById(R.id.survey_register_confirm_button).performClick();
    }

    /**
     * The limit of -1 keeps trailing empty pieces, so the count is always occurrences plus one;
     * for example "a registrazione_json b registrazione_json" gives 3. Only differences between
     * counts are compared, so the extra one cancels out.
     */
    private static int registrations(String requests) {
        return requests.split("registrazione_json", -1).length;
    }

    /**
     * The version code decides which path the form takes. 49 matches what a fresh registration
     * stores, and 10 is older than that.
     */
    private void saveCompetitor(String id, int version) {
        CompetitorData competitor = new CompetitorData();
        competitor.setCompetitorID(id);
        competitor.setCompetitorName("Mario Rossi");
        competitor.setCompetitorEmail("mario@example.it");
        competitor.setAppVersionCode(version);
        FileManager.saveUser(context, competitor);
    }

    /** Opens the vote as competitor 7, registered with the current app version. */
    private SurveyActivity voteAsRegistered() {
        saveCompetitor("7", 49);
        Intent intent = new Intent(context, SurveyActivity.class).putExtra(SurveyActivity.EXTRA_KEY_SURVEY, survey)
                .putExtra(SurveyActivity.EXTRA_COMPETITOR_ID, "7").putExtra(SurveyActivity.EXTRA_COMPETITOR_EMAIL, "mario@example.it");
        return Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
    }

    @Test
    public void newCompetitorRegistersFromLiveTvAndGetsTheSurvey() {
        StreamingActivity streaming = Device.open(3, StreamingActivity.class);
        streaming.findViewById(R.id.gioca).performClick();
        SurveyRegisterActivity form = Device.follow(streaming, SurveyRegisterActivity.class);
        // The log is snapshotted before the invalid attempts, so the comparison below proves that
        // neither of them sent a registration.
        String before = Device.backend().requests.toString();

        fill(form, "", "lucia@example.it");
        assertEquals("è necessario inserire un nome concorrente", ShadowToast.getTextOfLatestToast());
        fill(form, "Lucia Verdi", "");
        assertEquals("è necessario inserire una email", ShadowToast.getTextOfLatestToast());
        assertEquals(registrations(before), registrations(Device.backend().requests.toString()));

        fill(form, "Lucia Verdi", "lucia@example.it");
        // A valid form must open SurveyActivity and finish itself. The stored competitor is then
        // registered with version 49, and its new id is the one passed to the vote.
        SurveyActivity surveyActivity = Device.follow(form, SurveyActivity.class);
        assertTrue(form.isFinishing());
        CompetitorData saved = FileManager.loadUser(context);
        assertTrue(saved.isRegistered());
        assertEquals(49, saved.getAppVersionCode());
        assertEquals("lucia@example.it", saved.getCompetitorEmail());
        assertEquals(saved.getCompetitorID(), surveyActivity.getIntent().getStringExtra(SurveyActivity.EXTRA_COMPETITOR_ID));

        // registered now, so the next vote skips the form
        SurveyRegisterActivity.startSurvey(streaming, survey);
        // peekNextStartedActivity waits without removing the intent, so getNextStartedActivity can
        // take it for the class check.
        Device.waitUntil(() -> shadowOf(streaming).peekNextStartedActivity() != null);
        assertEquals(SurveyActivity.class.getName(), shadowOf(streaming).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void competitorWhoVotedIsToldAndCanChangeCompetitor() {
        SurveyActivity voting = voteAsRegistered();

        SurveyRegisterActivity.startSurvey(voting, survey);
        // For competitor 7, startSurvey must stop at the already-participated toast instead of
        // opening the vote. The toast may come late, so the test waits for that exact text.
        Device.waitUntil(() -> "Siamo spiacenti, ma hai già partecipato a questo sondaggio".equals(ShadowToast.getTextOfLatestToast()));

        // Called with null, it must open the registration form filled from the saved competitor.
        voting.changeCompetitorUser(null);
        SurveyRegisterActivity form = Device.follow(voting, SurveyRegisterActivity.class);
        assertEquals("Mario Rossi", form.<EditText>findViewById(R.id.survey_register_name).getText().toString());
        assertEquals("mario@example.it", form.<EditText>findViewById(R.id.survey_register_mail).getText().toString());
    }

    @Test
    public void oldCompetitorGoesThroughTheUpdate() {
        // Because 10 is older than 49, confirming the form goes through the update request instead
        // of a new registration. The id stays 7 and the stored version becomes 49.
        saveCompetitor("7", 10);
        Intent intent = new Intent(context, SurveyRegisterActivity.class).putExtra(SurveyRegisterActivity.EXTRA_KEY_SURVEY, survey);
        SurveyRegisterActivity form = Robolectric.buildActivity(SurveyRegisterActivity.class, intent).setup().get();
        fill(form, "Mario Rossi", "mario.rossi@example.it");
        // The update completes asynchronously, so the wait is on the stored version reaching 49.
        Device.waitUntil(() -> FileManager.loadUser(context).getAppVersionCode() == 49);
        assertEquals("7", FileManager.loadUser(context).getCompetitorID());
        assertTrue(Device.backend().requests.toString().contains("/sondaggi/aggiornamento_json"));
    }

    @Test
    public void voteNeedsAnAnswerAndShowsTheServersVerdict() {
        SurveyActivity voting = voteAsRegistered();
        RadioGroup answers = voting.findViewById(R.id.radioGroupSondaggio);
        assertEquals(3, answers.getChildCount());
        assertEquals("Rimini", ((RadioButton) answers.getChildAt(1)).getText().toString());
        assertEquals("Partecipi come mario@example.it", voting.<android.widget.TextView>findViewById(R.id.survey_playas).getText().toString());

        // Confirming with no answer chosen shows a toast and leaves the activity open.
        voting.findViewById(R.id.confirmButton).performClick();
        assertEquals("Seleziona prima una risposta!", ShadowToast.getTextOfLatestToast());
        assertFalse(voting.isFinishing());

        ((RadioButton) answers.getChildAt(1)).setChecked(true);
        // Competitor 7's vote is refused. The activity still finishes, and it shows the server's
        // error as the toast.
        voting.findViewById(R.id.confirmButton).performClick();
        Device.waitUntil(voting::isFinishing);
        assertEquals("Errore: il concorrente ha già effettuato la votazione!", ShadowToast.getTextOfLatestToast());

        // a competitor who has not voted yet
        Intent fresh = new Intent(voting.getIntent()).putExtra(SurveyActivity.EXTRA_COMPETITOR_ID, register());
        SurveyActivity second = Robolectric.buildActivity(SurveyActivity.class, fresh).setup().get();
        ((RadioButton) second.<RadioGroup>findViewById(R.id.radioGroupSondaggio).getChildAt(2)).setChecked(true);
        second.findViewById(R.id.confirmButton).performClick();
        Device.waitUntil(second::isFinishing);
        assertEquals("Il tuo voto è stato accettato, grazie per aver partecipato", ShadowToast.getTextOfLatestToast());
        // The server-side record is read back by competitor and survey id. Competitor 7 must have
        // no vote stored under survey "6".
        assertEquals("53", Device.backend().votedAnswer(fresh.getStringExtra(SurveyActivity.EXTRA_COMPETITOR_ID), "5"));
        assertNull(Device.backend().votedAnswer("7", "6"));
    }

    private String register() {
        Intent intent = new Intent(context, SurveyRegisterActivity.class).putExtra(SurveyRegisterActivity.EXTRA_KEY_SURVEY, survey);
        // An empty CompetitorData, which isRegistered reports as unregistered, replaces the saved
        // competitor 7, so confirming the form registers a new competitor. The wait lasts until
        // the file shows one.
        FileManager.saveUser(context, new CompetitorData());
        SurveyRegisterActivity form = Robolectric.buildActivity(SurveyRegisterActivity.class, intent).setup().get();
        fill(form, "Paolo Neri", "paolo@example.it");
        Device.waitUntil(() -> FileManager.loadUser(context).isRegistered());
        return FileManager.loadUser(context).getCompetitorID();
    }
}
