package onit.it.app.teleromagna.utils.interfaces;

/**
 * Interfaccia per la connessione verso GoogleActivity
 */
public interface IGoogleActivity {
    /**
     * Metodo per la ricezione dallo GoogleActivity
     */
    public void onReturnGoogleInfo(String id, String name, String email, String accessToken);
}
