package onit.it.app.teleromagna.utils.interfaces;

/**
 * Interfaccia per la connessione verso TwitterActivity
 */
public interface ITwitterActivity {
    /**
     * Metodo per la ricezione dallo TwitterActivity
     */
    public void onReturnTwitterInfo(String email, String fullName, String avatarUrl, String id);
}
