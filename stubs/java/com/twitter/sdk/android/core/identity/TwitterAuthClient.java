/* Stand-in for Twitter Kit: the sign-in client. */
package com.twitter.sdk.android.core.identity;

public class TwitterAuthClient {
}
