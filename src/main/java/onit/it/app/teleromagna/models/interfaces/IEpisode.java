/*
 * Contract for an episode with read-write id, title, description, preview URL and video URL, plus
 * the VideoType telling which source the video comes from.
 */
package onit.it.app.teleromagna.models.interfaces;

import onit.it.app.teleromagna.models.VideoType;

public interface IEpisode {
    String getId();

    void setId(String id);

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    String getUrlPreview();

    void setUrlPreview(String urlPreview);

    String getUrlVideo();

    void setUrlVideo(String urlVideo);

    VideoType getVideoType();
    void setVideoType(VideoType p_videoType);
}
