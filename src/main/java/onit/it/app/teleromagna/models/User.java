/*
 * Plain holder of three profile strings, set by the constructor and changed through the IUser
 * setters with no checks. Unlike Answer, Episode and BannerPreRoll, it is not Serializable, so it
 * cannot be passed whole as a Serializable extra.
 */
package onit.it.app.teleromagna.models;

import onit.it.app.teleromagna.models.interfaces.IUser;

/**
 * Profile of the user linked through a social network.
 */
public class User implements IUser {

    private String fullName;
    private String photoUrl;
    private String email;

    /**
     * Arguments come in the order name, photo URL, email; all three are Strings, so the compiler
     * does not catch a swap.
     */
    public User(String fullName, String photoUrl, String email) {
        this.fullName = fullName;
        this.photoUrl = photoUrl;
        this.email = email;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }
}
