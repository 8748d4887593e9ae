/*
 * Contract for a user profile with read-write full name, photo URL and email.
 */
package onit.it.app.teleromagna.models.interfaces;

public interface IUser {
    String getFullName() ;
    void setFullName(String fullName) ;
    String getPhotoUrl() ;
    void setPhotoUrl(String photoUrl) ;
    String getEmail() ;
    void setEmail(String email) ;
}
