/*
 * Collects a competitor's linked social accounts, a list of played games and a stored name, email,
 * ID and app version code. The name and email getters prefer the social accounts over the stored
 * values.
 */
package onit.it.app.teleromagna.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CompetitorData implements Serializable {

    public ArrayList<String> playedGames = new ArrayList<>();
    public SocialUser facebookSocialUser;
    public SocialUser googleSocialUser;
    public SocialUser twitterSocialUser;
    private String competitorName;
    private String competitorEmail;
    private String competitorID;
    private int appVersionCode;

    /**
     * Checks Google, then Facebook, then Twitter and returns the first linked account's name; it
     * never falls back to competitorName, so with no account linked the result is null.
     */
    public String getName() {
        if (googleSocialUser != null) {
            return googleSocialUser.getName();
        }
        if (facebookSocialUser != null) {
            return facebookSocialUser.getName();
        }
        if (twitterSocialUser != null) {
            return twitterSocialUser.getName();
        }
        return null;
    }

    /**
     * Same order, but Twitter is skipped: with no Google or Facebook account the stored
     * competitorEmail is returned, which may be null.
     */
    public String getEmail() {
        if (googleSocialUser != null) {
            return googleSocialUser.getEmail();
        }
        if (facebookSocialUser != null) {
            return facebookSocialUser.getEmail();
        }
        return competitorEmail;
    }

    public void setCompetitorID(String competitorID) {
        this.competitorID = competitorID;
    }

    public String getCompetitorID() {
        return this.competitorID;
    }

    public String getCompetitorEmail() {
        return competitorEmail;
    }

    public void setCompetitorEmail(String competitorEmail) {
        this.competitorEmail = competitorEmail;
    }

    public String getCompetitorName() {
        return competitorName;
    }

    public void setCompetitorName(String competitorName) {
        this.competitorName = competitorName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * Registered means the ID is neither null nor empty, so an ID of "" counts as unregistered.
     */
    public boolean isRegistered() {
        return (this.competitorID != null && !this.competitorID.isEmpty());
    }
}
