package onit.it.app.teleromagna;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.ResultCallback;
import com.rey.material.widget.Switch;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

import onit.it.app.teleromagna.asynctask.ActivateOrDeactivateNotificationAsyncTask;
import onit.it.app.teleromagna.models.CompetitorData;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.SocialUser;
import onit.it.app.teleromagna.models.User;
import onit.it.app.teleromagna.utils.FileManager;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;
import onit.it.app.teleromagna.utils.Social;
import onit.it.app.teleromagna.utils.UFacebook;
import onit.it.app.teleromagna.utils.UTwitter;
import onit.it.app.teleromagna.utils.interfaces.IFacebookActivity;
import onit.it.app.teleromagna.utils.interfaces.ITwitterActivity;

/**
 * Settings screen for linking Facebook and Twitter and for choosing push notification topics. It
 * also receives the social profile callbacks and stores the linked accounts.
 */
public class SettingsActivity extends AppCompatActivity implements IFacebookActivity, ITwitterActivity, ResultCallback {

    private Switch twitterSwitch;
    private Switch facebookSwitch;
    private Switch allNotificationsSwitch;
    private Switch politicaSwitch;
    private Switch cronacaSwitch;
    private Switch attualitaSwitch;
    private Switch sportSwitch;
    private Switch economiaSwitch;

    private Switch cesenaSwitch;
    private Switch forliSwitch;
    private Switch ravennaSwitch;
    private Switch riminiSwitch;
    private Switch ferraraSwitch;
    private Switch bolognaSwitch;
    private Switch altroSwitch;

    /**
     * Category ids are sent with type 1 and the "all" id with type 0. The same ids are the keys
     * read back through SharedPreferencesNotifications, so changing a value loses what was stored
     * under it.
     */
    public static final int ALL_NOTIFICATION_CATEGORY = 0;
    public static final int POLITICA_CATEGORY = 1;
    public static final int CRONACA_CATEGORY = 2;
    public static final int ATTUALITA_CATEGORY = 3;
    public static final int SPORT_CATEGORY = 4;
    public static final int ECONOMIA_CATEGORY = 5;

    /**
     * District ids are sent with type 2 and share the idCompetence parameter with the category
     * ids. Ferrara is 85, after Altro, so keep each value tied to its name rather than its
     * position.
     */
    private static final int CESENA_DISTRICT = 79;
    private static final int FORLI_DISTRICT = 80;
    private static final int RAVENNA_DISTRICT = 81;
    private static final int RIMINI_DISTRICT = 82;
    private static final int BOLOGNA_DISTRICT = 83;
    private static final int ALTRO_DISTRICT = 84;
    private static final int FERRARA_DISTRICT = 85;

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    private CallbackManager callbackManager;
    private TwitterAuthClient twitterClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric with Twitter and the Facebook SDK are set up before the layout and before
        // LoginManager and Twitter.logIn are used further down.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.layout_settings_activity);

        twitterClient = new TwitterAuthClient();

        facebookSwitch = (Switch) findViewById(R.id.facebookSwitch);
        twitterSwitch = (Switch) findViewById(R.id.twitterSwitch);
        allNotificationsSwitch = (Switch) findViewById(R.id.allNotificationsSwitch);
        politicaSwitch = (Switch) findViewById(R.id.politicsSwitch);
        cronacaSwitch = (Switch) findViewById(R.id.cronacaSwitch);
        attualitaSwitch = (Switch) findViewById(R.id.actualitySwitch);
        sportSwitch = (Switch) findViewById(R.id.sportSwitch);
        economiaSwitch = (Switch) findViewById(R.id.economySwitch);
        cesenaSwitch = (Switch) findViewById(R.id.cesenaSwitch);
        forliSwitch = (Switch) findViewById(R.id.forliSwitch);
        ravennaSwitch = (Switch) findViewById(R.id.ravennaSwitch);
        riminiSwitch = (Switch) findViewById(R.id.riminiSwitch);
        ferraraSwitch = (Switch) findViewById(R.id.ferraraSwitch);
        bolognaSwitch = (Switch) findViewById(R.id.bolognaSwitch);
        altroSwitch = (Switch) findViewById(R.id.altreSwitch);
        // Records that the user has reached the push preferences. This is written as soon as the
        // screen opens, even if no switch is changed.
        getSharedPreferences("Teleromagna", Context.MODE_PRIVATE).edit().putBoolean(SharedPreferencesNotifications.PUSH_PREFERENCES_ALREADY_SET, true).apply();

        // A Facebook login result ends in one of these callbacks. Success asks UFacebook for the
        // profile, which arrives in onReturnFacebookInfo. Cancel and error turn the switch back
        // off so it does not show an account that was never linked.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                UFacebook.getUserInfo(SettingsActivity.this);
            }

            @Override
            public void onCancel() {
                facebookSwitch.setChecked(false);
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(SettingsActivity.this, "Connessione con Facebook fallita", Toast.LENGTH_LONG).show();
                facebookSwitch.setChecked(false);
            }
        });

        // Runs before any listener is attached. Every switch here is set in code, and
        // altroSwitch's checked-change listener would otherwise start a request for the value just
        // loaded.
        setSwitches();

        // "All" excludes the specific topics. Turning it on clears the five category switches and
        // the six district switches listed below. Setting them in code does not fire their click
        // listeners, so only the request for "all" is sent.
        allNotificationsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allNotificationsSwitch.isChecked()) {
                    politicaSwitch.setChecked(false);
                    cronacaSwitch.setChecked(false);
                    attualitaSwitch.setChecked(false);
                    sportSwitch.setChecked(false);
                    economiaSwitch.setChecked(false);
                    cesenaSwitch.setChecked(false);
                    forliSwitch.setChecked(false);
                    ravennaSwitch.setChecked(false);
                    riminiSwitch.setChecked(false);
                    ferraraSwitch.setChecked(false);
                    bolognaSwitch.setChecked(false);
                }
                // Type 0 marks the request for "all".
                activateOrDeactivateNotification(ALL_NOTIFICATION_CATEGORY, allNotificationsSwitch.isChecked(), 0, allNotificationsSwitch);
            }
        });

        // Clicking any other switch unchecks "all" on screen only. No request is sent to turn
        // "all" off.
        facebookSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectOrDisconnectWithFacebook(facebookSwitch.isChecked());
                allNotificationsSwitch.setChecked(false);
            }
        });

        twitterSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectOrDisconnectWithTwitter(twitterSwitch.isChecked());
                allNotificationsSwitch.setChecked(false);
            }
        });

        // Category switches send type 1 with their category id.
        politicaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(POLITICA_CATEGORY, politicaSwitch.isChecked(), 1, politicaSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        cronacaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(CRONACA_CATEGORY, cronacaSwitch.isChecked(), 1, cronacaSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        attualitaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(ATTUALITA_CATEGORY, attualitaSwitch.isChecked(), 1, attualitaSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        sportSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(SPORT_CATEGORY, sportSwitch.isChecked(), 1, sportSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        economiaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(ECONOMIA_CATEGORY, economiaSwitch.isChecked(), 1, economiaSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        // District switches send type 2 with their district id.
        cesenaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(CESENA_DISTRICT, cesenaSwitch.isChecked(), 2, cesenaSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        forliSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(FORLI_DISTRICT, forliSwitch.isChecked(), 2, forliSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        ravennaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(RAVENNA_DISTRICT, ravennaSwitch.isChecked(), 2, ravennaSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        riminiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(RIMINI_DISTRICT, riminiSwitch.isChecked(), 2, riminiSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        ferraraSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(FERRARA_DISTRICT, ferraraSwitch.isChecked(), 2, ferraraSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        bolognaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateOrDeactivateNotification(BOLOGNA_DISTRICT, bolognaSwitch.isChecked(), 2, bolognaSwitch);
                allNotificationsSwitch.setChecked(false);
            }
        });

        // Unlike the others, this listens for checked changes. It therefore also fires when the
        // value is set in code, and it unchecks "all" only when turned on.
        altroSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean checked) {
                activateOrDeactivateNotification(ALTRO_DISTRICT, checked, 2, altroSwitch);
                if (checked)
                    allNotificationsSwitch.setChecked(false);
            }
        });
    }

    /**
     * Rebuilds the screen from stored state. When "all" is stored as active, every specific switch
     * shows off whatever its own stored value is.
     */
    private void setSwitches() {
        facebookSwitch.setChecked(Social.connectedWithFacebook());
        twitterSwitch.setChecked(Social.connectedWithTwitter());
        allNotificationsSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY));
        politicaSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, POLITICA_CATEGORY));
        attualitaSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, ATTUALITA_CATEGORY));
        cronacaSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, CRONACA_CATEGORY));
        sportSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, SPORT_CATEGORY));
        economiaSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, ECONOMIA_CATEGORY));
        cesenaSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, CESENA_DISTRICT));
        bolognaSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, BOLOGNA_DISTRICT));
        riminiSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, RIMINI_DISTRICT));
        ferraraSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, FERRARA_DISTRICT));
        ravennaSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, RAVENNA_DISTRICT));
        forliSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, FORLI_DISTRICT));
        altroSwitch.setChecked(SharedPreferencesNotifications.getActiveNotification(this, ALL_NOTIFICATION_CATEGORY) ? false : SharedPreferencesNotifications.getActiveNotification(this, ALTRO_DISTRICT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the Facebook login result to the callbacks registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * value is the switch state after the click. On means start a login, off means unlink.
     */
    private void connectOrDisconnectWithFacebook(boolean value) {
        if (value)
            connectWithFacebook();
        else
            Social.disconnectFromFacebook();
    }

    private void connectOrDisconnectWithTwitter(boolean value) {
        if (value)
            connectWithTwitter();
        else
            Social.disconnectFromTwitter();
    }

    /**
     * The result arrives through the callback registered on LoginManager in onCreate, not here.
     */
    private void connectWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Success fetches the profile, which comes back in onReturnTwitterInfo. Failure turns the
     * switch back off.
     */
    private void connectWithTwitter() {
        Twitter.logIn(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                UTwitter.getUserInfo(SettingsActivity.this);
            }

            @Override
            public void failure(TwitterException e) {
                Toast.makeText(SettingsActivity.this, "Connessione con Twitter fallita", Toast.LENGTH_LONG).show();
                twitterSwitch.setChecked(false);
            }
        });
    }

    /**
     * Starts one asynchronous task for each toggle. The task constructor takes value before
     * idCompetence, the opposite order to this method, so keep the arguments matched. The switch
     * is handed to the task along with the request.
     */
    private void activateOrDeactivateNotification(int idCompetence, boolean value, int type, Switch categoryToToggle) {
        new ActivateOrDeactivateNotificationAsyncTask(this, value, idCompetence, type, categoryToToggle).execute();
    }

    /**
     * Required by ResultCallback. Results delivered here are ignored.
     */
    @Override
    public void onResult(com.google.android.gms.common.api.Result result) {
    }

    /**
     * Only the Facebook entry of the stored user is replaced before saving. After that, the
     * in-memory user is rebuilt from these details.
     */
    @Override
    public void onReturnFacebookInfo(String email, String fullName, String avatarUrl, String id) {
        SocialUser socialUser = new SocialUser(id, email, SocialUser.FACEBOOK, fullName);
        CompetitorData user = FileManager.loadUser(this);
        user.facebookSocialUser = socialUser;
        FileManager.saveUser(this, user);
        createUser(email, fullName, avatarUrl);
    }

    @Override
    public void onReturnTwitterInfo(String email, String fullName, String avatarUrl, String id) {
        // The stored user is saved with the new Twitter entry in every case.
        SocialUser socialUser = new SocialUser(id, email, SocialUser.TWITTER, fullName);
        CompetitorData user = FileManager.loadUser(this);
        user.twitterSocialUser = socialUser;
        FileManager.saveUser(this, user);
        // The in-memory user is replaced only when a name came back. fullName must not be null
        // here.
        if (!fullName.equals(""))
            createUser(email, fullName, avatarUrl);
    }

    /**
     * Replaces the shared DataStore user with a new one built from these three values.
     */
    private void createUser(String email, String fullName, String avatarUrl) {
        User user = new User(fullName, avatarUrl, email);
        DataStore.getInstance().setUser(user);
    }
}
