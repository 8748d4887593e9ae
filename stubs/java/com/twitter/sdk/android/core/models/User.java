/* Stand-in for Twitter Kit: a Twitter profile. */
package com.twitter.sdk.android.core.models;

public class User {
    public String email;
    public String name;
    public String profileImageUrl;
    public String idStr;
}
