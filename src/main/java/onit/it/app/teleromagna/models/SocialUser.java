/*
 * Describes one linked social account: its user id, email, display name, which network it belongs
 * to, and a competitor ID that is set after construction.
 */
package onit.it.app.teleromagna.models;

import java.io.Serializable;

public class SocialUser implements Serializable {
    /**
     * Codes stored in social and returned by getSocial; the constructor does not check that the
     * value is one of these.
     */
    public static final int TWITTER = 0;
    public static final int FACEBOOK = 1;
    public static final int GOOGLE = 2;

    private String idUser;
    private String email;
    private int social;
    private String name;
    private String competitorID;

    public SocialUser(String idUser, String email, int social, String name) {
        this.idUser = idUser;
        this.email = email;
        this.social = social;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getEmail() {
        return email;
    }

    public int getSocial() {
        return social;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompetitorID(String competitorID) {
        this.competitorID = competitorID;
    }

    public String getCompetitorID() {
        return this.competitorID;
    }

}
