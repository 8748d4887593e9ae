/*
 * Starts the app. onCreate sets up the Twitter kit (through Fabric) and the Facebook SDK, then
 * shows the splash layout. It asks OneSignal for the device's tags and copies each known tag into
 * SharedPreferencesNotifications, starts RegistrationIntentService when no token is stored, and
 * launches DownloadDataAsyncTask with this activity. startHomeActivity moves on to HomeActivity
 * after a short delay and passes on a news id if this activity was opened with one. The social
 * callbacks store the returned profile as a User in the DataStore singleton before they start the
 * same download. initializeTags writes a default set of tags back to OneSignal when the tags
 * cannot be read.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.FacebookSdk;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import onit.it.app.teleromagna.asynctask.DownloadDataAsyncTask;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.User;
import onit.it.app.teleromagna.services.RegistrationIntentService;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;
import onit.it.app.teleromagna.utils.Social;
import onit.it.app.teleromagna.utils.UFacebook;
import onit.it.app.teleromagna.utils.UTwitter;
import onit.it.app.teleromagna.utils.interfaces.IFacebookActivity;
import onit.it.app.teleromagna.utils.interfaces.ITwitterActivity;

import org.json.JSONObject;

public class SplashScreenActivity extends CustomActivity implements
        IFacebookActivity, ITwitterActivity {

    /**
     * Paired with TWITTER_SECRET in the TwitterAuthConfig that Fabric.with registers in onCreate.
     */
    private static final String TWITTER_KEY = "TWITTER_KEY_PLACEHOLDER";
    private static final String TWITTER_SECRET = "TWITTER_SECRET_PLACEHOLDER";

    /**
     * Looked up in onCreate; startHomeActivity hides it just before the delayed hand-off to
     * HomeActivity.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
		// The Twitter kit is registered with Fabric first, ahead of the layout and the data
		// download, and again on each creation of this activity.
		Fabric.with(this, new Twitter(authConfig));

        // initalise the sdk
        FacebookSdk.sdkInitialize(getApplicationContext());
        // set view
        setContentView(R.layout.layout_splash_screen_activity);

        progressBar = (ProgressBar) findViewById(R.id.progressBarSplash);

        // The handler receives the tags through a callback, so the stores below can happen after
        // onCreate has returned and after the download has started.
        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                try {
                    // Each known tag name is mirrored into SharedPreferencesNotifications under a
                    // fixed index, used as it stands: 0 to 5 for the topic tags, and 79 to 83 and
                    // 85 for the city tags. A value equal to "0" stores false and any other value
                    // stores true. For example, Sport = "0" stores false at index 4 and Rimini =
                    // "1" stores true at index 82. A tag that is absent leaves its stored value
                    // untouched.
                    if (tags != null) {
                        if (tags.has("Qualsiasi")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 0,
                                    !tags.get("Qualsiasi").equals("0")
                            );
                        }
                        if (tags.has("Politica")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 1,
                                    !tags.get("Politica").equals("0")
                            );
                        }
                        if (tags.has("Cronaca")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 2,
                                    !tags.get("Cronaca").equals("0")
                            );
                        }
                        if (tags.has("Attualita")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 3,
                                    !tags.get("Attualita").equals("0")
                            );
                        }
                        if (tags.has("Sport")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 4,
                                    !tags.get("Sport").equals("0")
                            );
                        }
                        if (tags.has("Economia")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 5,
                                    !tags.get("Economia").equals("0")
                            );
                        }
                        if (tags.has("Cesena")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 79,
                                    !tags.get("Cesena").equals("0")
                            );
                        }
                        if (tags.has("Forli")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 80,
                                    !tags.get("Forli").equals("0")
                            );
                        }
                        if (tags.has("Ravenna")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 81,
                                    !tags.get("Ravenna").equals("0")
                            );
                        }
                        if (tags.has("Rimini")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 82,
                                    !tags.get("Rimini").equals("0")
                            );
                        }
                        if (tags.has("Bologna")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 83,
                                    !tags.get("Bologna").equals("0")
                            );
                        }
                        if (tags.has("Ferrara")) {
                            SharedPreferencesNotifications.setActiveNotification(
                                    SplashScreenActivity.this, 85,
                                    !tags.get("Ferrara").equals("0")
                            );
                        }
                    } else {
                        // A null tag object stores nothing locally; the default tags are sent to
                        // OneSignal instead.
                        initializeTags();
                    }
                } catch (Exception e) {
                    // Any exception while reading a tag also falls back to sending the defaults,
                    // and the stores made before the failure stay in place.
                    initializeTags();
                }
            }
        });

        //registration onesignal
		if (SharedPreferencesNotifications.getToken(this).equals("")) {
		    Intent intentService = new Intent(this, RegistrationIntentService.class);
		    startService(intentService);
        }

        // download data
        DownloadDataAsyncTask async = new DownloadDataAsyncTask(this);
        // The download starts here in every case, whether or not the tag callback or the
        // registration service has finished.
        async.execute();
    }

    /**
     * Chooses one path to the download. When Facebook is connected, it asks UFacebook for the
     * profile and leaves the download to onReturnFacebookInfo; Twitter works the same way with
     * onReturnTwitterInfo. With neither connected, it downloads at once. Facebook is checked
     * first, so when both are connected only Facebook is asked.
     */
    private void checkConnectionWithSocial() {
        if (Social.connectedWithFacebook()) {
            UFacebook.getUserInfo(this);

        } else if (Social.connectedWithTwitter()) {
            UTwitter.getUserInfo(this);

        } else {
            // download data
            DownloadDataAsyncTask async = new DownloadDataAsyncTask(this);
            async.execute();
        }
    }

    /**
     * The User constructor takes the name, then the picture, then the e-mail, unlike this method's
     * parameter order. The result replaces the user in the shared DataStore.
     */
    private void createUser(String email, String fullName, String avatarUrl) {
        User user = new User(fullName, avatarUrl, email);
        DataStore.getInstance().setUser(user);
    }

    @Override
    public void onReturnFacebookInfo(String email, String fullName, String avatarUrl, String id) {
        // Facebook info always replaces the stored user, even when the name is empty, unlike the
        // Twitter path.
        createUser(email, fullName, avatarUrl);

        // download data
        DownloadDataAsyncTask async = new DownloadDataAsyncTask(this);
        async.execute();
    }

    @Override
    public void onReturnTwitterInfo(String email, String fullName, String avatarUrl, String id) {
        // An empty full name from Twitter leaves the current DataStore user as it is; the download
        // starts either way.
        if (!fullName.equals("")) {
            createUser(email, fullName, avatarUrl);
        }

        // download data
        DownloadDataAsyncTask async = new DownloadDataAsyncTask(this);
        async.execute();
    }

    /**
     * Hides the progress bar, then after 200 ms starts HomeActivity and finishes this activity, so
     * Back does not return to the splash.
     */
    public void startHomeActivity() {
        progressBar.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                try {
                    // If this activity was started without extras, getExtras() returns null and
                    // the empty catch swallows the resulting exception, so HomeActivity opens
                    // without a news id. When the key is present, the id is copied over as a
                    // string extra.
                    if (getIntent().getExtras().containsKey(NewsDetailActivity.EXTRA_NEWS_ID)) {
                        intent.putExtra(NewsDetailActivity.EXTRA_NEWS_ID,
                                getIntent().getStringExtra(NewsDetailActivity.EXTRA_NEWS_ID));
                    }
                } catch (Exception e) {
                }
                startActivity(intent);
                finish();
            }
        }, 200);
    }

    /**
     * Sends every topic and city tag as "0" in one sendTags call. "Qualsiasi" is not in this set,
     * so nothing here resets its index 0 entry. A JSON error during building is ignored, and then
     * nothing is sent.
     */
    private void initializeTags() {
        try {
            JSONObject tags = new JSONObject();
            tags.put("Politica", "0");
            tags.put("Cronaca", "0");
            tags.put("Attualita", "0");
            tags.put("Sport", "0");
            tags.put("Economia", "0");

            tags.put("Cesena", "0");
            tags.put("Forli", "0");
            tags.put("Ravenna", "0");
            tags.put("Rimini", "0");
            tags.put("Bologna", "0");
            tags.put("Ferrara", "0");

            OneSignal.sendTags(tags);
        } catch (Exception e) {
        }
    }
}
