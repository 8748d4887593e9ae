package onit.it.app.teleromagna.utils.interfaces;

/**
 * Interfaccia per la connessione verso FacebookActivity
 */
public interface IFacebookActivity {
    /**
     * Metodo per la ricezione dallo FacebookActivity
     */
    public void onReturnFacebookInfo(String email, String fullName, String avatarUrl, String id);
}
