/*
 * Immutable value holder: the constructor sets every field and only getters follow, so a banner
 * read back from an extra keeps the values it was built with.
 */
package onit.it.app.teleromagna.models;

import java.io.Serializable;

/**
 * Video banner played before a Vimeo news video. Times are in seconds. It travels to
 * FullScreenPlayer as an extra, so it is Serializable.
 */
public class BannerPreRoll implements Serializable {

    private int bannerId;
    private int closeAfter;
    private int duration;
    private int groupId;
    private int repeatAfter;
    private String url;
    private String videoUrl;

    /**
     * Arguments are positional and five of them are ints, so a swap still compiles; new
     * BannerPreRoll(8, 2, 15, 2, 600, ...) gives bannerId 8, closeAfter 2, duration 15, groupId 2
     * and repeatAfter 600.
     */
    public BannerPreRoll(int bannerId, int closeAfter, int duration, int groupId, int repeatAfter, String url, String videoUrl) {
        this.bannerId = bannerId;
        this.closeAfter = closeAfter;
        this.duration = duration;
        this.groupId = groupId;
        this.repeatAfter = repeatAfter;
        this.url = url;
        this.videoUrl = videoUrl;
    }

    public int getBannerId() {
        return bannerId;
    }

    public int getCloseAfter() {
        return closeAfter;
    }

    public int getDuration() {
        return duration;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getRepeatAfter() {
        return repeatAfter;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
