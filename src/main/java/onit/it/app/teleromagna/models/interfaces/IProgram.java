/*
 * Contract for a program with its episodes, preview and video URLs, video type and an Android
 * Bitmap held in memory; only the title has no setter.
 */
package onit.it.app.teleromagna.models.interfaces;

import android.graphics.Bitmap;

import java.util.List;

import onit.it.app.teleromagna.models.VideoType;

public interface IProgram {
    String getId();
    void setId(String id);
    String getTitle();
    String getDescription();
    void setDescription(String p_description);
    String getUrlPreviewProgram();
    void setUrlPreviewProgram(String p_url);
    String getUrlVideo();
    void setUrlVideo(String p_url);
    List<IEpisode> getEpisodes();
    void setEpisodes(List<IEpisode> p_episodes);
    VideoType getVideoType();
    void setVideoType(VideoType p_videoType);
    Bitmap getBitmap();
    void setBitmap(Bitmap p_bitmap);
}
