package onit.it.app.teleromagna.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.Logs;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, then stops itself.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TOKEN = "token";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String SERVER = "http://app.example/iscrizioni/list_json";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The OneSignal id of this device is the token. Once it is stored, the splash does not
        // start this service again.
        String token = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        if (token == null || token.isEmpty()) return;
        getSharedPreferences("Teleromagna", Context.MODE_PRIVATE).edit().putString(TOKEN, token).apply();
        getSubscriptionsPreferences();
    }


    /**
     * Turns on each topic or city the server holds for this device, for example
     * [{"id":1},{"id":79}] turns on Politica and Cesena.
     */
    public void getSubscriptionsPreferences(){
        String url = Uri.parse(SERVER).buildUpon()
                .appendQueryParameter(TOKEN, SharedPreferencesNotifications.getToken(this))
                .appendQueryParameter(DEVICE_TYPE, "1")
                .build().toString();
        try {
            JSONArray subscriptions = new JSONArray(HTTPUtils.getResponse(url));
            for (int i = 0; i < subscriptions.length(); i++) {
                SharedPreferencesNotifications.setActiveNotification(this, subscriptions.getJSONObject(i).getInt("id"), true);
            }
        } catch (IOException | JSONException e) {
            Logs.logStackTrace(e);
        }
    }
}
