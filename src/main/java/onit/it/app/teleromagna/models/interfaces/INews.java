/*
 * Contract for a news item: title, body and HTML, category and its colour, thumbnail, page and
 * video URLs, publish date and time kept as strings, view count, images, video type and a pre-roll
 * banner.
 */
package onit.it.app.teleromagna.models.interfaces;

import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.models.BannerPreRoll;
import onit.it.app.teleromagna.models.NewsImage;
import onit.it.app.teleromagna.models.VideoType;

public interface INews {

    String getID();

    void setID(String iD);

    String getTitle();

    void setTitle(String title);

    String getCategory();

    void setCategory(String category);

    String getColor();

    void setColor(String color);

    String getBody();

    void setBody(String body);

    String getThumbURL();

    void setThumbURL(String thumbURL);

    String getNewsURL();

    void setNewsURL(String newsURL);

    String getVideoURL();

    void setVideoURL(String videoURL);

    String getPublishDateString();

    void setPublishDateString(String publishDateString);

    String getPublishTimeString();

    void setPublishTimeString(String publishTimeSTring);

    /**
     * A list of news items reached from this one; this, isSticky and getViews' counterpart aside,
     * most fields have a setter, but the list and the sticky flag are read-only in the contract.
     */
    List<INews> getListNews();

    int getViews();

    void setViews(int views);

    boolean isSticky();

    ArrayList<NewsImage> getImages();

    void setImages(ArrayList<NewsImage> images);

    String getHTML();

    void setHTML(String HTML);

    VideoType getVideoType();

    /**
     * Takes a raw string while getVideoType returns a VideoType, so each implementation has to
     * turn the string into the enum itself.
     */
    void setVideoType(String videoType);

    BannerPreRoll getBannerPreRoll();

    void setBannerPreRoll(BannerPreRoll bannerPreRoll);

}
