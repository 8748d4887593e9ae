package onit.it.app.teleromagna.models;

/**
 * Classe che rappresenta una immagine con gli URL per la gallery delle immagini
 *
 */
public class NewsImage {

    /**
     * URL immagine
     */
    private String imageurl;

    /**
     * URL immagine di preview
     */
    private String previewimageurl;

    /**
     * Costruttore classe NewsImage
     *
     * @param imageurl        URL immagine
     * @param previewimageurl URL immagine di preview
     */
    public NewsImage(String imageurl, String previewimageurl) {
        // Both URLs are stored as given with no check, so null or empty values reach the gallery
        // unchanged.
        this.imageurl = imageurl;
        this.previewimageurl = previewimageurl;
    }

    /**
     * getter
     * @return ritorna immagine url
     */
    public String getImageurl() {
        return imageurl;
    }

    /**
     * getter
     * @return ritorna url immagine di preview
     */
    public String getPreviewimageurl() {
        return previewimageurl;
    }

    /**
     * @param imageurl setter
     */
    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * @param previewimageurl setter
     */
    public void setPreviewimageurl(String previewimageurl) {
        this.previewimageurl = previewimageurl;
    }
}
