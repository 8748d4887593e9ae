package onit.it.app.teleromagna.utils;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import onit.it.app.teleromagna.utils.interfaces.IFacebookActivity;

public class UFacebook {

    /**
     * Reads the profile of the logged-in user with a Graph "me" request and passes it to
     * IFacebookActivity in the same order as UTwitter: email, full name, picture URL, id. A failed
     * request answers four empty strings.
     */
    public static void getUserInfo(final IFacebookActivity activityFacebook) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            String email = object.optString("email");
                            String fullname = object.optString("name");
                            String id = object.optString("id");
                            String avatarURL = "";
                            JSONObject picture = object.optJSONObject("picture");
                            if (picture != null && picture.optJSONObject("data") != null) {
                                avatarURL = picture.optJSONObject("data").optString("url");
                            }
                            activityFacebook.onReturnFacebookInfo(email, fullname, avatarURL, id);
                        } else {
                            activityFacebook.onReturnFacebookInfo("", "", "", "");
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
