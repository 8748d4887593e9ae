/* Stand-in for OneSignal 3.x: how a notification was opened. */
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type = ActionType.Opened;
}
