/*
 * Stand-in for the OneSignal 3.x push SDK (its service cannot be reached here). Tags are kept on
 * the device in SharedPreferences and handed back through the handlers on the main thread; the
 * device id is made once and kept. handleNotificationOpen is the push service's part: it hands an
 * opened notification to the handler the app registered.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * Builder.init only records the two handlers, and nothing registers with a push service or
 * receives pushes, so the handlers run only through handleNotificationOpen.
 */
public class OneSignal {

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.openedHandler = openedHandler;
            OneSignal.receivedHandler = receivedHandler;
        }
    }

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;

    public static Builder startInit(Context context) {
        appContext = context.getApplicationContext();
        return new Builder();
    }

    private static SharedPreferences preferences() {
        return appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
    }

    public static void sendTags(JSONObject tags) {
        try {
            JSONObject stored = new JSONObject(preferences().getString("tags", "{}"));
            Iterator<String> keys = tags.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A tag whose value is an empty string is stored as it is, whereas OneSignal
                // deletes such a tag.
                stored.put(key, tags.get(key));
            }
            preferences().edit().putString("tags", stored.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Answers null while no tag was ever sent from this device. */
    public static void getTags(final GetTagsHandler handler) {
        final String stored = preferences().getString("tags", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.tagsAvailable(stored == null ? null : new JSONObject(stored));
                } catch (JSONException e) {
                    handler.tagsAvailable(null);
                }
            }
        });
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        String id = preferences().getString("userId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences().edit().putString("userId", id).commit();
        }
        return new OSPermissionSubscriptionState(new OSSubscriptionState(id));
    }

    public static void handleNotificationOpen(OSNotificationOpenResult result) {
        if (receivedHandler != null) receivedHandler.notificationReceived(result.notification);
        if (openedHandler != null) openedHandler.notificationOpened(result);
    }
}
