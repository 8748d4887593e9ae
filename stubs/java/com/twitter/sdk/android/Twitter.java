/*
 * Stand-in for Twitter Kit (not served; Twitter sign-in cannot be reached here). No session ever
 * exists: logIn answers failure and the account service refuses.
 */
package com.twitter.sdk.android;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
    private static Twitter instance;
    private static final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public final TwitterCore core = new TwitterCore();

    public Twitter(TwitterAuthConfig authConfig) {
        instance = this;
    }

    public static Twitter getInstance() {
        return instance;
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public static void logIn(Activity activity, Callback<TwitterSession> callback) {
        // Fails at once, where Twitter Kit starts its sign-in flow, so no session is ever stored.
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }

    public static void logOut() {
        sessionManager.clearActiveSession();
    }
}
