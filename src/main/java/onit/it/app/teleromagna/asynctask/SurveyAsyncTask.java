/*
 * Sends one survey vote in the background and reports the server's answer on the UI thread.
 * doInBackground puts the competitor, answer and survey ids into a JSON body and posts it.
 * onPostExecute reads the reply's done flag and errorCode, and maps the code through
 * ResultType.findError to a message from API_RESULTS. It then shows a toast and calls
 * SurveyActivity.onVoteSent.
 */
package onit.it.app.teleromagna.asynctask;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.SurveyActivity;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * JSON keys of the request body; each of the three ids is sent under one of these names.
     */
    private static final String COMPETITOR_ID = "competitorID";
    private static final String ANSWER_ID = "answerID";
    private static final String SURVEY_ID = "surveyID";

    private SurveyActivity activity;
    private String competitorID;
    private String answerID;
    private String surveyID;

    public SurveyAsyncTask(SurveyActivity surveyActivity, String competitorID, String surveyID,
                           String answerID) {

        activity = surveyActivity;
        this.competitorID = competitorID;
        this.surveyID = surveyID;
        this.answerID = answerID;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null when building the body or the POST throws; onPostExecute handles that the
        // same as an empty reply.
        String result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(COMPETITOR_ID, competitorID);
            jsonObject.put(ANSWER_ID, answerID);
            jsonObject.put(SURVEY_ID, surveyID);
            String voteJson = jsonObject.toString();
            result = HTTPUtils.sendPost(
                    activity.getString(R.string.url_survey_send), voteJson);
        } catch (IOException | JSONException e) {
            Logs.logStackTrace(e);
        }
        // String.valueOf turns a null result into the text "null", so logging never fails.
        Log.e("RESPONSE Survey", String.valueOf(result));
        return result;

    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // A null or empty body only gets the generic error toast, and onVoteSent is not called.
        if (response != null && !response.equals("")) {
            try {

                JSONObject json = new JSONObject(response);
                // getBoolean and getString throw JSONException when a key is missing. A reply that
                // lacks done or errorCode is therefore only logged: it shows no toast and does not
                // call onVoteSent.
                boolean done = json.getBoolean("done");
                String errorCode = json.getString("errorCode");
                // findError never returns null. An unknown code yields an entry with a null
                // message, which falls through to the done check.
                ResultType result = ResultType.findError(errorCode);

                // A known code takes precedence over done. For example, a reply with done true and
                // errorCode "CNF" shows the CNF message, not the acceptance text.
                if (result != null && result.message != null) {
                    Toast.makeText(activity, result.message, Toast.LENGTH_LONG)
                            .show();
                } else if (done) {
                    Toast.makeText(activity,
                            "Il tuo voto \u00e8 stato accettato, grazie per aver partecipato",
                            Toast.LENGTH_LONG).show();
                }
                // Reached after any reply that parses, including replies carrying an error code.
                activity.onVoteSent();

            } catch (JSONException e) {
                Logs.logStackTrace(e);
            }

        } else {
            Toast.makeText(activity, "Errore, riprovare pi\u00f9 tardi",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Pairs a server result code with the toast text for it and a flag telling whether that code
     * counts as success.
     */
    public static class ResultType {
        public String code;
        public String message;
        public boolean isSuccess;

        public ResultType(String code, String message, boolean isSuccess) {
            this.code = code;
            this.message = message;
            this.isSuccess = isSuccess;
        }

        /**
         * Does a linear search of API_RESULTS by exact, case-sensitive code, and Objects.equals
         * lets a null code pass without throwing. Example: "ERR2" returns the timeout entry, while
         * "OK" returns new ResultType("OK", null, false).
         */
        public static ResultType findError(String code) {

            for (ResultType result : API_RESULTS) {
                if (Objects.equals(code, result.code)) {
                    return result;
                }
            }
            return new ResultType(code, null, false);
        }
    }

    /**
     * Table of the codes the task recognises; Arrays.asList gives a fixed-size list, so entries
     * cannot be added or removed at run time.
     */
    private static final List<ResultType> API_RESULTS = Arrays.asList(
            new ResultType("CNF", "Voto inviato: per accettare la tua partecipazione \u00e8 necessario confermare la mail", true),
            new ResultType("ERR0", "Errore: concorrente non trovato", false),
            new ResultType("ERR1", "Errore: sondaggio inesistente", false),
            new ResultType("ERR2", "Errore: tempo scaduto", false),
            new ResultType("ERR3", "Errore: il concorrente ha gi\u00e0 effettuato la votazione!", false)
    );
}
