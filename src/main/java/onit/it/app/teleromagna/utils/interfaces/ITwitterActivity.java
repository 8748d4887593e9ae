package onit.it.app.teleromagna.utils.interfaces;

/**
 * Interfaccia per la connessione verso TwitterActivity
 */
public interface ITwitterActivity {
    /**
     * Metodo per la ricezione dallo TwitterActivity
     */
    public void onReturnTwitterInfo(String id, String username, String email, String accessToken);
}
