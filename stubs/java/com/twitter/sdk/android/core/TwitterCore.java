/* Stand-in for Twitter Kit: gives the API client. */
package com.twitter.sdk.android.core;

public class TwitterCore {
    public TwitterApiClient getApiClient() {
        return new TwitterApiClient();
    }
}
