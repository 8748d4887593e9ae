/*
 * Registers a user for a survey, or updates an existing registration, then reports the outcome on
 * the UI thread. In the background it builds a JSON body with name, email, the change flag, the
 * device's ANDROID_ID, a device type and the survey id, and POSTs it to one of two URLs read from
 * string resources. isUpdate decides the URL, whether the competitor id is sent, and how the reply
 * is checked. A reply that passes the check calls the listener with competitor id, name and email;
 * any other outcome shows an error toast.
 */
package onit.it.app.teleromagna.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import java.io.IOException;


import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;

public class StartGameAsyncTask extends AsyncTask<Void, Void, String>{

    private static final String NAME = "name";
    private static final String EMAIL = "email";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String DEVICE_ID = "deviceID";
    private static final String IS_CHANGING = "isChangingUser";
    private static final String COMPETITOR_ID = "competitorID";
    private static final String SURVEY_ID = "surveyID";

    /**
     * When true, the existing mCompetitorId is sent and the reply must contain "done": true. When
     * false, the reply must supply a new non-empty "competitorID".
     */
    private final boolean isUpdate;
    private final String mEmail;
    private final String mName;
    private final String mCompetitorId;
    private final boolean isChanging;
    private Context context;
    private final RegistrationResponseListener mListener;
    private String mSurveyId;

    public StartGameAsyncTask(Context context, RegistrationResponseListener listener, String name, String email, String competitorId, String surveyId, boolean isUpdate, boolean isChanging) {
        this.isUpdate = isUpdate;
        this.mEmail = email;
        this.mName = name;
        this.mCompetitorId = competitorId;
        this.isChanging = isChanging;
        this.context = context;
        this.mSurveyId = surveyId;
        this.mListener = listener;
    }

    @Override
    protected String doInBackground(Void... param) {
        String responseString = null;

        JSONObject json = new JSONObject();
        try {
            json.put(NAME, this.mName);
            json.put(EMAIL, this.mEmail);
            json.put(IS_CHANGING, this.isChanging);
            // ANDROID_ID from secure settings is the per-device identifier sent with every
            // registration.
            json.put(DEVICE_ID, Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            // 1 identifies an Android device
            json.put(DEVICE_TYPE, 1);
            json.put(SURVEY_ID, this.mSurveyId);

            String url;
            if(this.isUpdate) {
                // The competitor id is only part of the body for updates; a new registration gets
                // its id from the reply.
                json.put(COMPETITOR_ID, this.mCompetitorId);
                url = context.getString(R.string.url_survey_registration_update);
            } else {
                url = context.getString(R.string.url_survey_registration);
            }

            // Stays null if building the body or posting fails, and the reply checks then end in
            // their error branch.
            responseString = HTTPUtils.sendPost(url, json.toString());
        } catch(IOException | JSONException e){
            Logs.logStackTrace(e);
        }

        return responseString;
    }

    @Override
    protected void onPostExecute(String responseString) {
        super.onPostExecute(responseString);
        if (this.isUpdate)
            updateResult(responseString);
        else
            newResult(responseString);
    }

    private void updateResult(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            // assertTrue throws AssertionError when "done" is false; it is caught below, so the
            // listener is not called.
            Assert.assertTrue(json.getBoolean("done"));
            // On update the listener gets back the competitor id the caller supplied, not one read
            // from the reply.
            mListener.onResponse(mCompetitorId, mName, mEmail);

        } catch (AssertionError | JSONException | NullPointerException e) {
            Toast.makeText(context, "Errore, riprovare più tardi", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void newResult(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            // getString throws JSONException when the key is missing, and the assertion below also
            // rejects an empty id.
            String competitorID=json.getString("competitorID");
            Assert.assertTrue(competitorID != null && !competitorID.isEmpty());
            mListener.onResponse(competitorID, mName, mEmail);

        } catch (AssertionError | JSONException | NullPointerException e) {
            Toast.makeText(context, "Errore, riprovare più tardi", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Invoked on the UI thread only after a reply passes its check; failures never reach it.
     */
    public interface RegistrationResponseListener{
        void onResponse(String competitorId, String name, String email);
    }
}
