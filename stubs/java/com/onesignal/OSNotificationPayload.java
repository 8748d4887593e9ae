/* Stand-in for OneSignal 3.x: the data a notification carries. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
