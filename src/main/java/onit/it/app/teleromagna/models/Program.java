/*
 * Holds a program's title, preview URL and id from construction, plus a description, video URL and
 * type, an episode list and a bitmap that are filled in later through the IProgram setters. All
 * fields but the bitmap go through Java serialization.
 */
package onit.it.app.teleromagna.models;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.models.interfaces.IEpisode;
import onit.it.app.teleromagna.models.interfaces.IProgram;

public class Program implements IProgram, Serializable {

    private String id;
    private String title;
    /**
     * description, urlVideo and videoType stay null until their setters are called.
     */
    private String description;
    private String urlPreviewProgram;
    private String urlVideo;

    private VideoType videoType;
    private List<IEpisode> episodes;
    // A Bitmap is not Serializable, so it is left out when the program is passed between screens.
    private transient Bitmap bitmap;

    public Program(String title, String urlPreviewProgram, String id) {
        this.title = title;
        this.urlPreviewProgram = urlPreviewProgram;
        this.id = id;
        // Episodes start as an empty list, so getEpisodes returns null only if setEpisodes is
        // later given null.
        episodes = new ArrayList<>();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getUrlPreviewProgram() {
        return urlPreviewProgram;
    }

    @Override
    public String getUrlVideo() {
        return urlVideo;
    }

    @Override
    public List<IEpisode> getEpisodes() {
        return episodes;
    }

    @Override
    public void setDescription(String description) {
        // The literal text "null" is stored as an empty string and any other text is kept as is;
        // the argument must not be null, since equals is called on it.
        this.description = description.equals("null") ? "" : description;
    }

    @Override
    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    @Override
    public void setEpisodes(List<IEpisode> episodes) {
        this.episodes = episodes;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public VideoType getVideoType() {
        return videoType;
    }

    @Override
    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    @Override
    public void setUrlPreviewProgram(String urlPreviewProgram) {
        this.urlPreviewProgram = urlPreviewProgram;
    }
}
