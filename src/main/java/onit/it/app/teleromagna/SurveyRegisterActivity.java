/*
 * Sends the user into a survey, asking them to register first when no usable competitor record is
 * stored. startSurvey loads the saved competitor and either opens this form or goes straight to
 * startGame. onCreate fills the form from the stored record or a Facebook profile, or skips the
 * form entirely. Confirming runs StartGameAsyncTask, whose result comes back through onResponse;
 * that method updates and saves the same mCompetitor loaded in onCreate and then calls startGame.
 * startGame posts the competitor and survey IDs to the survey-status URL and opens SurveyActivity
 * unless the server reports that the user has already voted.
 */
package onit.it.app.teleromagna;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.Arrays;

import onit.it.app.teleromagna.asynctask.StartGameAsyncTask;
import onit.it.app.teleromagna.models.CompetitorData;
import onit.it.app.teleromagna.models.Survey;
import onit.it.app.teleromagna.utils.Callback;
import onit.it.app.teleromagna.utils.FileManager;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;

public class SurveyRegisterActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, StartGameAsyncTask.RegistrationResponseListener {

    public final static String EXTRA_KEY_CHANGE_COMPETITOR = "SurveyRegisterActivity.EXTRA_KEY_CHANGE_COMPETITOR";
    public  final static String EXTRA_KEY_SURVEY = "SurveyRegisterActivity.EXTRA_KEY_SURVEY";
    /**
     * A stored record whose version code is below this value must register again; startSurvey and
     * onCreate both compare against it. For example, a record saved with code 10 opens the form
     * prefilled with its old name and email.
     */
    public final static int FIRST_COMPATIBLE_VERSION_CODE = 11;

    /**
     * Set to true only for an old-version record that has a competitor ID; sendRegistrationRequest
     * then passes mOldCompetitorId and the true flag to StartGameAsyncTask.
     */
    private boolean isUpdate;
    private EditText mTextName;
    private EditText mTextEmail;
    private String mOldCompetitorId;
    private Survey mSurvey;
    private CompetitorData mCompetitor;
    private CallbackManager facebookCallbackManager;
    /**
     * Read from EXTRA_KEY_CHANGE_COMPETITOR and handed unchanged to StartGameAsyncTask in both
     * branches of sendRegistrationRequest.
     */
    private boolean isChanging;

    private static final int RC_SIGN_IN = 301;

    /**
     * Uses the form only when the stored record is unregistered or older than
     * FIRST_COMPATIBLE_VERSION_CODE. Otherwise it calls startGame with a null callback, so nothing
     * runs after the status check.
     */
    public static void startSurvey(Context context, Survey survey) {
        CompetitorData data = FileManager.loadUser(context);
        if (!data.isRegistered() || data.getAppVersionCode() < FIRST_COMPATIBLE_VERSION_CODE) {
            Intent intent = new Intent(context, SurveyRegisterActivity.class);
            intent.putExtra(EXTRA_KEY_SURVEY, survey);
            context.startActivity(intent);
        } else {
            startGame(context, data, survey, null);
        }
    }

    // <editor-fold desc="### Activity Methods ###">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_survey_register_activity);

        mTextName = (EditText) findViewById(R.id.survey_register_name);
        mTextEmail = (EditText) findViewById(R.id.survey_register_mail);

        isUpdate = false;
        Intent intent = getIntent();
        mSurvey = (Survey) intent.getSerializableExtra(EXTRA_KEY_SURVEY);
        isChanging = intent.getBooleanExtra(EXTRA_KEY_CHANGE_COMPETITOR, false);
        // The survey extra is required; assertNotNull throws AssertionError when it is missing,
        // which stops the activity during creation.
        Assert.assertNotNull(mSurvey);
        mCompetitor = FileManager.loadUser(this);
        if (mCompetitor.isRegistered()) {
            // An old-version record prefills the form from getName and getEmail rather than from
            // the competitor name and email fields.
            if (mCompetitor.getAppVersionCode() < FIRST_COMPATIBLE_VERSION_CODE) {
                mOldCompetitorId = mCompetitor.getCompetitorID();
                mTextName.setText(mCompetitor.getName());
                mTextEmail.setText(mCompetitor.getEmail());
                if (mOldCompetitorId != null) {
                    isUpdate = true;
                }
            } else if (isChanging){
                mTextName.setText(mCompetitor.getCompetitorName());
                mTextEmail.setText(mCompetitor.getCompetitorEmail());
                isUpdate = false;
            } else {
                startGame(this, mCompetitor, mSurvey, new Callback<Boolean>() {
                    @Override
                    public void callback(Boolean result) {
                        finish();
                    }
                });
            }

        }

        // The SDK is initialised and the login callback is registered on every onCreate. The login
        // result reaches that callback only through the forwarding in onActivityResult.
        FacebookSdk.sdkInitialize(this);
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After login, a Graph "me" request asks for id, name and email and fills
                        // the two fields. If email is missing, getString throws after the name has
                        // already been set, so the name remains and a toast is shown.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        Log.v("LoginActivity", response.toString());
                                        try {
                                            mTextName.setText(object.getString("name"));
                                            mTextEmail.setText(object.getString("email"));
                                        } catch (JSONException e) {
                                            Logs.logStackTrace(e);
                                            Toast.makeText(SurveyRegisterActivity.this,
                                                    "Impossibile collegarsi a facebook", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // The stack trace is printed and a toast is shown; the form fields are
                        // left unchanged.
                        exception.printStackTrace();
                        Toast.makeText(SurveyRegisterActivity.this, "Impossibile collegarsi a facebook", Toast.LENGTH_SHORT).show();
                    }
                });

        findViewById(R.id.survey_register_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRegistrationRequest(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook manager, so the login started by
        // takeInfoFromFacebook reaches the callback registered in onCreate.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
    // </editor-fold>

    public static void startGame(final Context context, final CompetitorData competitor,
                                 final Survey survey, final Callback<Boolean> done) {
        // The POST runs in doInBackground, off the main thread. The reply is parsed and acted on
        // in onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... voids) {
                // This stays null when sending fails with IOException or JSONException, and
                // onPostExecute then takes its error path.
                String response = null;
                try {
                    JSONObject data = new JSONObject();
                    data.put("competitorID", competitor.getCompetitorID());
                    data.put("surveyID", survey.getId());
                    String postData = data.toString();
                    response = HTTPUtils.sendPost(context.getString(R.string.url_survey_status), postData);
                } catch (IOException | JSONException e) {
                    Logs.logStackTrace(e);
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    // A null response, non-JSON text or a missing isVoted key throws here. The
                    // catch shows the retry toast, and done is not called in that case.
                    JSONObject o = new JSONObject(response);
                    // If isVoted is true, the user gets a toast and done(false). Otherwise
                    // SurveyActivity is started with the survey, competitor ID and email, then
                    // done(true) is called.
                    if (o.getBoolean("isVoted")) {
                        Toast.makeText(context,
                                "Siamo spiacenti, ma hai già partecipato a questo sondaggio",
                                Toast.LENGTH_LONG).show();
                        if (done != null) {
                            done.callback(false);
                        }
                    } else {
                        Intent i = new Intent(context, SurveyActivity.class);
                        i.putExtra(SurveyActivity.EXTRA_KEY_SURVEY, survey);
                        i.putExtra(SurveyActivity.EXTRA_COMPETITOR_ID, competitor.getCompetitorID());
                        i.putExtra(SurveyActivity.EXTRA_COMPETITOR_EMAIL, competitor.getCompetitorEmail());
                        context.startActivity(i);
                        if (done != null) {
                            done.callback(true);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Errore, riprovare più tardi", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    // <editor-fold desc="### Listerners ###">

    public void sendRegistrationRequest(View submitButton) {
        String name = mTextName.getText().toString();
        String email = mTextEmail.getText().toString();

        // The name is checked before the email, so an empty name hides an empty email. A value
        // made only of spaces passes, since only isEmpty is checked.
        if (name.isEmpty()) {
            Toast.makeText(this, "è necessario inserire un nome concorrente", Toast.LENGTH_LONG).show();
        } else if (email.isEmpty()) {
            Toast.makeText(this, "è necessario inserire una email", Toast.LENGTH_LONG).show();
        } else if (isUpdate) {

            // An update sends the old competitor ID with the true flag; a new registration sends
            // null and false.
            new StartGameAsyncTask(this,
                    this,
                    mTextName.getText().toString(),
                    mTextEmail.getText().toString(),
                    mOldCompetitorId,
                    mSurvey.getId(), true, isChanging).execute();
        } else {

            new StartGameAsyncTask(this,
                    this,
                    mTextName.getText().toString(),
                    mTextEmail.getText().toString(),
                    null,
                    mSurvey.getId(), false, isChanging).execute();
        }
    }

    public void takeInfoFromFacebook(View fbButton) {
        // Requests the public_profile and email read permissions. The result comes back through
        // onActivityResult to the callback set up in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }
    // </editor-fold>

    // <editor-fold desc="### GoogleApiClient Listener ###">
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Impossibile collegarsi a google", Toast.LENGTH_SHORT).show();
    }
    // </editor-fold>

    // <editor-fold desc="### RegistrationResponseListener ###">
    @Override
    public void onResponse(String competitorID, String name, String email) {

        // Stamping the record with BuildConfig.VERSION_CODE makes later startSurvey calls skip the
        // form, as long as that code is at least FIRST_COMPATIBLE_VERSION_CODE.
        mCompetitor.setCompetitorID(competitorID);
        mCompetitor.setCompetitorName(name);
        mCompetitor.setCompetitorEmail(email);
        mCompetitor.setAppVersionCode(BuildConfig.VERSION_CODE);

        // The record is saved before the status request, so the registration persists even if
        // startGame later fails.
        FileManager.saveUser(this, mCompetitor);

        startGame(this, mCompetitor, mSurvey, new Callback<Boolean>() {
            @Override
            public void callback(Boolean result) {
                finish();
            }
        });
    }
    // </editor-fold>
}
