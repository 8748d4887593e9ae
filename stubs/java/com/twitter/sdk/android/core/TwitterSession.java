/* Stand-in for Twitter Kit: a signed-in user's session (never made here). */
package com.twitter.sdk.android.core;

public class TwitterSession {
}
