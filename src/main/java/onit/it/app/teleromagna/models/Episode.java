/*
 * Mutable data holder for one episode: the constructor fills all six fields, and each IEpisode
 * getter and setter reads or writes one of them with no checks, so a null is kept as given. Being
 * Serializable lets it be written whole with Java serialization, for example as an extra. That
 * also needs the videoType value to be serializable or null, or writing fails at run time.
 */
package onit.it.app.teleromagna.models;

import java.io.Serializable;

import onit.it.app.teleromagna.models.interfaces.IEpisode;

/**
 * One episode of a program, as listed in the program details.
 */
public class Episode implements IEpisode, Serializable {

    private String id;
    private String title;
    private String description;
    private String urlPreview;
    private String urlVideo;
    private VideoType videoType;

    /**
     * The five String parameters are positional, so passing title and description in the wrong
     * order still compiles.
     */
    public Episode(String id, String title, String description, String urlPreview, String urlVideo, VideoType videoType) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.urlPreview = urlPreview;
        this.urlVideo = urlVideo;
        this.videoType = videoType;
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
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getUrlPreview() {
        return urlPreview;
    }

    @Override
    public void setUrlPreview(String urlPreview) {
        this.urlPreview = urlPreview;
    }

    @Override
    public String getUrlVideo() {
        return urlVideo;
    }

    @Override
    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    @Override
    public VideoType getVideoType() {
        return videoType;
    }

    @Override
    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }
}
