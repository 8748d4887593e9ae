/*
 * Holds one survey question with its answers, an id, a thumbnail URL and a video URL with its
 * type; every field is set once in the constructor and there are no setters.
 */
package onit.it.app.teleromagna.models;

import java.io.Serializable;
import java.util.List;

public class Survey implements Serializable {

    private List<Answer> answerList;
    private String id;
    private String question;
    private String thumbnailUrl;
    private String videoURL;
    private VideoType videoType;

    public Survey(List<Answer> answerList, String id, String question, String thumbnailUrl, String videoURL, VideoType videoType) {
        // The answer list is kept by reference, so later changes the caller makes to it show
        // through getAnswerList.
        this.answerList = answerList;
        this.id = id;
        this.question = question;
        this.thumbnailUrl = thumbnailUrl;
        this.videoURL = videoURL;
        this.videoType = videoType;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public VideoType getVideoType() {
        return videoType;
    }
}
