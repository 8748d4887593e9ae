/* Stand-in for Twitter Kit: the app's consumer key and secret, unused while sign-in is unavailable. */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
