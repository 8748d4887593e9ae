package onit.it.app.teleromagna.utils;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Static checks and logouts for the Facebook and Twitter SDK sessions.
 */
public class Social {

    /**
     * FACEBOOK SECTION
     */

    /**
     * Check if the user is connected with facebook
     * @return true if the user is connected through Facebook, false otherwise
     */
    public static boolean connectedWithFacebook(){
        // Both the current access token and the cached profile must be present; a token alone
        // counts as not connected.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if(accessToken != null && profile != null){
            return true;
        }
        return false;
    }

    public static void disconnectFromFacebook() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * TWITTER SECTION
     */

    /**
     * Check if the user is connected with twitter
     * @return true if the user is connected through Twitter, false otherwise
     */
    public static boolean connectedWithTwitter(){
        TwitterSession activeSession = Twitter.getSessionManager().getActiveSession();
        if(activeSession != null){
            return true;
        }
        return false;
    }

    /**
     * Clears the active session from the session manager before calling the SDK-wide logout.
     */
    public static void disconnectFromTwitter() {
        Twitter.getSessionManager().clearActiveSession();
        Twitter.logOut();
    }

    /**
     * FACEBOOK AND TWITTER SECTION
     */

    /**
     * Logout from social
     */

    public static void logOutFacebookAndTwitter() {
        disconnectFromFacebook();
        disconnectFromTwitter();
    }

     /**
      * Runs the same sequence as logOutFacebookAndTwitter, Facebook first and then Twitter.
      */
     public static void logOutAllSocial() {
         disconnectFromFacebook();
         disconnectFromTwitter();
    }
    
}
