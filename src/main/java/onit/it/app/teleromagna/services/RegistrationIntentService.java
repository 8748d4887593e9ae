package onit.it.app.teleromagna.services;

import android.app.IntentService;
import android.content.Intent;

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
    }


    public void getSubscriptionsPreferences(){

    }
}
