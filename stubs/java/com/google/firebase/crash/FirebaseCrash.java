/* Stand-in for Firebase Crash reporting (not served): logcat writes to the Android log. */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void logcat(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
