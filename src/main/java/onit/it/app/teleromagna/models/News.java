package onit.it.app.teleromagna.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.models.interfaces.INews;

/**
 * Classe che contiene i dettagli di una news
 *
 */
public class News implements INews, Serializable {

    /**
     * Identificativo
     */
    private String id;

    /**
     * Titolo
     */
    private String title;

    /**
     * Data di pubblicazione in forma stringa
     */
    private String publishDateString;

    /**
     * Ora di pubblicazione in forma stringa
     */
    private String publishTimeString;

    /**
     * URL immagine thumb
     */
    private String thumbURL;

    /**
     * URL video
     */
    private String videoURL;

    /**
     * Tipo di video
     */
    private VideoType videoType;

    /**
     * URL news
     */
    private String newsURL;

    /**
     * Categoria
     */
    private String category;

    /**
     * Colore della categoria euivalente in formato HEX
     */
    private String color;

    /**
     * Body news
     */
    private String body;

    /**
     * Array di news
     */
    private List<INews> listNews;

    /**
     * Informazione se e' sticky
     */
    private boolean sticky;

    /**
     * Body della news in formato HTML
     */
    private String html;

    /**
     * Array di immagini associate alla news
     */
    private ArrayList<NewsImage> images;

    /**
     * numero di visualizzazioni della news
     */
    private int views;

    /**
     * oggetto Banner PreRoll
     */
    private BannerPreRoll bannerPreRoll;

    /**
     * Costruttore classe News
     *
     * @param id                News ID
     * @param title             News title
     * @param publishDateString News pubblication date ("21-10-2017")
     * @param publishTimeString News pubblication time ("09:16")
     * @param thumbURL          thumbnail image URL
     * @param videoURL          news video URL
     * @param videoTypeString   News Video Type String
     * @param newsURL           news URL
     * @param category          news category
     * @param color             News color
     * @param sticky            Sticky flag
     * @param html              HTML body
     * @param views             numero di visualizzazioni per quella news
     */
    public News(String id,
                String title,
                String publishDateString,
                String publishTimeString,
                String thumbURL,
                String videoURL,
                String videoTypeString,
                String newsURL,
                String category,
                String color,
                boolean sticky,
                String html,
                int views, BannerPreRoll bannerPreRoll) {

        this.id = id;
        this.title = title;
        this.publishDateString = publishDateString;
        this.publishTimeString = publishTimeString;
        this.thumbURL = thumbURL;

        // A null reference, an empty string and the literal text "null" all become null, so
        // callers only need to test getVideoURL against null.
        if (videoURL == null || videoURL.equals("null") || videoURL.equals("")) {
            this.videoURL = null;
        } else {
            this.videoURL = videoURL;
        }

        // The type is derived from its string form; setVideoType uses the same conversion.
        this.videoType = VideoType.getVideoTypeFromString(videoTypeString);
        this.newsURL = newsURL;
        this.category = category;
        this.color = color;
        this.sticky = sticky;
        this.html = html;
        // This constructor leaves body, listNews and images null.
        this.views = views;
        this.bannerPreRoll = bannerPreRoll;
    }

    /**
     * Costruttore
     *
     * @param id                id
     * @param title             title
     * @param publishDateString publishDateString
     * @param publishTimeString publishTimeString
     * @param thumbURL          thumbURL
     * @param videoURL          videoURL
     * @param videoTypeString   videoTypeString
     * @param newsURL           newsURL
     * @param category          category
     * @param color             color
     * @param body              body
     * @param listNews          listNews
     * @param sticky            sticky
     * @param html              html
     * @param images            images
     * @param views             views
     * @param bannerPreRoll     bannerPreRoll
     */
    public News(String id,
                String title,
                String publishDateString,
                String publishTimeString,
                String thumbURL,
                String videoURL,
                String videoTypeString,
                String newsURL,
                String category,
                String color,
                String body,
                List<INews> listNews,
                boolean sticky,
                String html,
                ArrayList<NewsImage> images,
                int views,
                BannerPreRoll bannerPreRoll) {

        // Shared fields are set by the shorter constructor first; the extra fields are assigned
        // after it returns.
        this(id, title, publishDateString, publishTimeString, thumbURL, videoURL, videoTypeString, newsURL, category, color, sticky, html, views, bannerPreRoll);
        this.body = body;
        this.listNews = listNews;
        // The list is stored by reference, so changes to the caller's list show here too.
        this.images = images;
        this.bannerPreRoll = bannerPreRoll;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setPublishDateString(String publishDateString) {
        this.publishDateString = publishDateString;
    }

    @Override
    public String getPublishDateString() {
        return publishDateString;
    }

    @Override
    public void setPublishTimeString(String publishTimeString) {
        this.publishTimeString = publishTimeString;
    }

    @Override
    public String getPublishTimeString() {
        return publishTimeString;
    }

    @Override
    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    @Override
    public String getThumbURL() {
        return thumbURL;
    }

    @Override
    public void setVideoURL(String videoURL) {
        // Stores the value as given, without the null and "null" normalization that the
        // constructor applies.
        this.videoURL = videoURL;
    }

    @Override
    public String getVideoURL() {
        return videoURL;
    }

    @Override
    public void setVideoType(String videoTypeString) {
        this.videoType = VideoType.getVideoTypeFromString(videoTypeString);
    }

    @Override
    public VideoType getVideoType() {
        return videoType;
    }

    @Override
    public void setNewsURL(String newsURL) {
        this.newsURL = newsURL;
    }

    @Override
    public String getNewsURL() {
        return newsURL;
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public List<INews> getListNews() {
        // Returned by reference; it is null for news built with the shorter constructor.
        return listNews;
    }

    @Override
    public boolean isSticky() {
        return sticky;
    }

    @Override
    public void setHTML(String html) {
        this.html = html;
    }

    @Override
    public String getHTML() {
        return html;
    }

    @Override
    public void setImages(ArrayList<NewsImage> images) {
        this.images = images;
    }

    @Override
    public ArrayList<NewsImage> getImages() {
        return images;
    }

    @Override
    public int getViews() {
        return views;
    }

    @Override
    public void setViews(int views) {
        this.views = views;
    }

    /**
     * restituisce oggetto BannerPreRoll
     *
     * @return BannerPreRoll
     */
    @Override
    public BannerPreRoll getBannerPreRoll() {
        return bannerPreRoll;
    }

    /**
     * @param bannerPreRoll oggetto BannerPreRoll
     */
    @Override
    public void setBannerPreRoll(BannerPreRoll bannerPreRoll) {
        this.bannerPreRoll = bannerPreRoll;
    }

}
