/*
 * Handles a tap on a OneSignal push notification. If the payload's additional data carries a
 * postID, it downloads that news item in the background through NewsSingleton and, when
 * onSingleNewsLoaded reports back, opens the splash screen with the news id; every other outcome,
 * including a failed download, opens the home screen. Each launch adds FLAG_ACTIVITY_NEW_TASK
 * because the intents are started from the Application context, not from an Activity.
 */
package onit.it.app.teleromagna.pushnotifications;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import onit.it.app.teleromagna.HomeActivity;
import onit.it.app.teleromagna.SplashScreenActivity;
import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.singletons.NewsSingleton;
import onit.it.app.teleromagna.NewsDetailActivity;

import org.json.JSONObject;

public class TeleromagnaNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler, NewsSingleton.DownloadSingleNewsListener {

    /**
     * Context used both to start activities and to run the download task; it lives as long as the
     * handler.
     */
    private Application application;

    public TeleromagnaNotificationOpenedHandler(Application application) {
        this.application = application;
    }

    /**
     * Runs when the user opens the notification; every branch ends either in starting the download
     * or in opening HomeActivity.
     */
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        if(data != null){
            Log.v("pushdata", data.toString());
            try{
                // getString throws JSONException when postID is absent, so that case lands in the
                // catch below and opens the home screen.
                String postID = data.getString("postID");
                if(postID != null){
                    // The handler passes itself as listener, so the downloaded item comes back
                    // through onSingleNewsLoaded.
                    new NewsSingleton.DownloadSpecificNewsAsyncTask(postID, application, this).execute();
                }else {
                    Intent intent = new Intent(application, HomeActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity and removes
                    // activities above it instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    application.startActivity(intent);
                }
            }catch(Exception ex){
                Intent intent = new Intent(application, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                application.startActivity(intent);
                // Only logged after the home screen is already started, so a bad payload still
                // leads somewhere.
                Log.v("Exception", ex.getMessage());
                Log.v("pushdata", data.toString());
            }
        } else {
            Intent intent = new Intent(application, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            application.startActivity(intent);
        }
    }

    /**
     * p_error is not read; only a null news item decides the fall back to the home screen.
     */
    @Override
    public void onSingleNewsLoaded(INews p_news, String p_error) {
        try {
            Intent intent;
            if(p_news == null) {
                intent = new Intent(application, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                // The news opens through the splash screen, which receives the id under
                // NewsDetailActivity.EXTRA_NEWS_ID; CLEAR_TASK empties the existing task so the
                // app starts fresh from the splash.
                intent = new Intent(application, SplashScreenActivity.class);
                intent.putExtra(NewsDetailActivity.EXTRA_NEWS_ID, p_news.getID());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // Any exception while starting the activity is caught and dropped, so nothing opens
            // and nothing is logged.
            application.startActivity(intent);
        } catch (Exception ex){}
    }
}
