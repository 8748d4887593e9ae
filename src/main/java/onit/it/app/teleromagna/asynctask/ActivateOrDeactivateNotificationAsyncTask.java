/*
 * Turns push-notification categories on or off through OneSignal tags and keeps the switches'
 * saved states in step with the server. In the background, id picks which tags go into one JSON
 * object, which is sent with OneSignal.sendTags; a non-null result means the send was attempted
 * without an exception. On the UI thread, the chosen state is first saved under id in
 * SharedPreferencesNotifications. The current tags are then read back from OneSignal and every
 * saved state is overwritten from them. The same id numbering is used on both sides: 0 for all
 * categories, 1 to 5 for topics, and 79 to 83 and 85 for cities.
 */
package onit.it.app.teleromagna.asynctask;

import android.os.AsyncTask;
import android.widget.Toast;

import com.onesignal.OneSignal;
import com.rey.material.widget.Switch;

import onit.it.app.teleromagna.SettingsActivity;
import onit.it.app.teleromagna.utils.Logs;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;

import org.json.JSONObject;

public class ActivateOrDeactivateNotificationAsyncTask extends AsyncTask<Void, Void, String> {
    private static final String SERVER_ACTIVATE = "http://app.tv-network.example/iscrizioni/new_json";
    private static final String SERVER_DEACTIVATE = "http://app.tv-network.example/iscrizioni/remove_json";
    private static final String DEVICE_TYPE  = "deviceType";
    private static final String TOKEN = "token";
    private static final String SHARED_PREF_NAME = "Teleromagna";
    private static final String ID = "id";
    private static final String SUBSCRIPTION_TYPE  = "subscriptionType";
    /**
     * True sends "1" for the selected tag and false sends "0". The same flag is what gets saved
     * locally once the send succeeds.
     */
    private boolean activate;

    private SettingsActivity activity;
    /**
     * Selects which tags the request carries and is also the preference key the outcome is saved
     * under. It must match the tag-to-id mapping in onPostExecute for the read-back to land on the
     * same switch.
     */
    private int id;
    private int subscriptionType;
    private Switch sw;

    public ActivateOrDeactivateNotificationAsyncTask(SettingsActivity activity,
                                                     boolean activate, int id, int subscriptionType, Switch sw){
        // Activated being true means the switch will be activated and the notifications turned on
        this.activity         = activity;
        this.activate         = activate;
        this.id               = id;
        this.subscriptionType = subscriptionType;
        this.sw               = sw;
    }

    @Override
    protected String doInBackground(Void... param) {
        // Tag values are sent as the strings "1" and "0". The read-back counts any value other
        // than the string "0" as active.
        String val = "0";
        if(activate)
            val = "1";
        // Only the tags put into this object are part of the request, so a single-topic change
        // leaves the other tags out unless the "all" state forces them to "0".
        JSONObject obj = new JSONObject();

        try{
            // Id 0 writes val to all twelve tags, including "Qualsiasi", so it switches everything
            // together. An id that matches no case leaves obj empty, yet sendTags still runs and
            // "done" is returned, so that id's local state is still saved.
            switch (id) {
                case 0:
                    obj.put("Qualsiasi", val);
                    obj.put("Politica", val);
                    obj.put("Cronaca", val);
                    obj.put("Attualita", val);
                    obj.put("Sport", val);
                    obj.put("Economia", val);
                    obj.put("Cesena", val);
                    obj.put("Forli", val);
                    obj.put("Ravenna", val);
                    obj.put("Rimini", val);
                    obj.put("Ferrara", val);
                    obj.put("Bologna", val);
                    break;

                //Tutti i tags, tranne quello selezionato
                case 1:
                    obj.put("Politica", val);
                    // This reads the locally saved state of id 0, not the server's tags. If "all"
                    // is on, picking one topic clears every other tag so only this one stays
                    // selected. For example, id 4 with activate true while id 0 is saved as on
                    // sends Sport=1 and the other eleven tags as "0".
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                case 2:
                    obj.put("Cronaca", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                case 3:
                    obj.put("Attualita", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)){
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                case 4:
                    obj.put("Sport", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                case 5:
                    obj.put("Economia", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)){
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                // City ids start at 79: Cesena 79, Forli 80, Ravenna 81, Rimini 82, Bologna 83,
                // Ferrara 85. Each follows the same pattern as the topic cases.
                case 79:
                    obj.put("Cesena", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                case 80:
                    obj.put("Forli", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                case 81:
                    obj.put("Ravenna", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                case 82:
                    obj.put("Rimini", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Ferrara", "0");
                        obj.put("Bologna", "0");
                    }
                    break;
                case 83:
                    obj.put("Bologna", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Rimini", "0");
                        obj.put("Ferrara", "0");
                    }
                    break;
                case 85:
                    obj.put("Ferrara", val);
                    if (SharedPreferencesNotifications.getActiveNotification(this.activity, 0)) {
                        obj.put("Qualsiasi", "0");
                        obj.put("Politica", "0");
                        obj.put("Cronaca", "0");
                        obj.put("Attualita", "0");
                        obj.put("Sport", "0");
                        obj.put("Economia", "0");
                        obj.put("Cesena", "0");
                        obj.put("Forli", "0");
                        obj.put("Ravenna", "0");
                        obj.put("Bologna", "0");
                        obj.put("Rimini", "0");
                    }
                    break;

            }
            // The tags are sent whichever case ran, or none.
            OneSignal.sendTags(obj);
            // The exact text does not matter; onPostExecute only checks that it is non-null and
            // non-empty.
            return "done";
        } catch(Exception ignored) {}
        return null;
    }


    @Override
    protected void onPostExecute(String result){
        super.onPostExecute(result);
        if(result != null && !result.equals("")){
            try{
                // The requested state is stored right away, so the switch keeps it even if the tag
                // read-back never answers or fails. The read-back can overwrite it afterwards.
                SharedPreferencesNotifications.setActiveNotification(this.activity, this.id, this.activate);
                // Sync the saved states with the tags stored on the server
                OneSignal.getTags(new OneSignal.GetTagsHandler() {
                    @Override
                    public void tagsAvailable(JSONObject tags) {
                        // Each server tag is mapped back to its id and saved. A tag absent from
                        // the server leaves that id's saved state untouched. If an exception stops
                        // the sequence partway, the ids already written keep their new values and
                        // the rest keep their old ones.
                        if(tags != null) {
                            try {
                                if(tags.has("Qualsiasi"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 0, !tags.get("Qualsiasi").equals("0"));
                                if(tags.has("Politica"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 1, !tags.get("Politica").equals("0"));
                                if(tags.has("Cronaca"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 2, !tags.get("Cronaca").equals("0"));
                                if(tags.has("Attualita"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 3, !tags.get("Attualita").equals("0"));
                                if(tags.has("Sport"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 4, !tags.get("Sport").equals("0"));
                                if(tags.has("Economia"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 5, !tags.get("Economia").equals("0"));
                                if(tags.has("Cesena"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 79, !tags.get("Cesena").equals("0"));
                                if(tags.has("Forli"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 80, !tags.get("Forli").equals("0"));
                                if(tags.has("Ravenna"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 81, !tags.get("Ravenna").equals("0"));
                                if(tags.has("Rimini"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 82, !tags.get("Rimini").equals("0"));
                                if(tags.has("Bologna"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 83, !tags.get("Bologna").equals("0"));
                                if(tags.has("Ferrara"))
                                    SharedPreferencesNotifications.setActiveNotification(activity, 85, !tags.get("Ferrara").equals("0"));
                            } catch(Exception e){
                                return;
                            }
                        }
                    }
                });

            } catch(Exception e){
                Logs.logStackTrace(e);
            }
        } else{
            // Shown only when doInBackground returned null; the saved state is then left as it
            // was.
            Toast.makeText(this.activity, "Errore con la sottoscrizione, riprovare più tardi", Toast.LENGTH_LONG).show();
        }
    }
}
