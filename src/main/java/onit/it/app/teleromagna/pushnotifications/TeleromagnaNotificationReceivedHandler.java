/*
 * Receives OneSignal notifications as they arrive; it reads the payload's additional data but acts
 * on nothing, and its single-news callback has an empty body.
 */
package onit.it.app.teleromagna.pushnotifications;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.singletons.NewsSingleton;

import org.json.JSONObject;

public class TeleromagnaNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler, NewsSingleton.DownloadSingleNewsListener {

    public TeleromagnaNotificationReceivedHandler() {
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
    }

    @Override
    public void onSingleNewsLoaded(INews p_news, String p_error) {

    }
}
