/*
 * Configures OneSignal in Application.onCreate, which Android runs before any activity of the app
 * is created, so push opens and arrivals already have their handlers.
 */
package onit.it.app.teleromagna;

import android.app.Application;

import com.onesignal.OneSignal;

import onit.it.app.teleromagna.pushnotifications.TeleromagnaNotificationOpenedHandler;
import onit.it.app.teleromagna.pushnotifications.TeleromagnaNotificationReceivedHandler;

/**
 * Starts OneSignal with the push handlers before any screen opens.
 */
public class TeleromagnaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The handlers only take effect once init() ends the builder chain.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new TeleromagnaNotificationOpenedHandler(this))
                .setNotificationReceivedHandler(new TeleromagnaNotificationReceivedHandler())
                .init();
    }
}
