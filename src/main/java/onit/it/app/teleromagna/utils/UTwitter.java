/*
 * Fetches the signed-in Twitter user's account details on a background thread and passes email,
 * name, a larger avatar URL and id string to an ITwitterActivity callback on the UI thread. On
 * failure, the callback receives four empty strings instead.
 */
package onit.it.app.teleromagna.utils;

import android.os.AsyncTask;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.models.User;

import onit.it.app.teleromagna.utils.interfaces.ITwitterActivity;

public class UTwitter {

    /**
     * Get user info and pass all to ITwitterActivity, which returns values after work
     * @param activityTwitter
     */
    public static void getUserInfo(final ITwitterActivity activityTwitter) {
        new AsyncTask<Void, Void, User>() {
            @Override
            protected User doInBackground(Void... params) {
                try{
                    // This blocking network call is why the work runs in doInBackground; a
                    // RuntimeException thrown by it is turned into a null result.
                    User user = Twitter.getInstance().core.getApiClient().getAccountService().verifyCredentials(true, true);
                    return user;
                }catch (RuntimeException re){
                    return null;
                }
            }

            @Override
            protected void onPostExecute(User user) {
                super.onPostExecute(user);
                if(user != null){
                    String email = user.email;
                    String fullname = user.name;
                    // Swaps the size suffix in the avatar URL, for example ".../abc_normal.jpg"
                    // becomes ".../abc_bigger.jpg"; a URL without "_normal" is passed on
                    // unchanged.
                    String avatarURL = user.profileImageUrl.replace("_normal", "_bigger");
                    String id = user.idStr;

                    activityTwitter.onReturnTwitterInfo(email, fullname, avatarURL, id);
                }else{
                    // A failure is signalled with empty strings rather than nulls, so the callback
                    // can use the values without null checks.
                    activityTwitter.onReturnTwitterInfo("", "", "", "");
                }
            }
        }.execute();
    }
}
