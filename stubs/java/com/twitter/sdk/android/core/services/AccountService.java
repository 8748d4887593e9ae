/* Stand-in for Twitter Kit: with no session the credentials are always refused. */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    public User verifyCredentials(Boolean includeEntities, Boolean skipStatus) {
        throw new TwitterException("No Twitter session");
    }
}
