package onit.it.app.teleromagna.models;

import java.io.Serializable;

/**
 * One answer of a survey. It travels inside the Survey extra, so it is Serializable.
 */
public class Answer implements Serializable {

    private String id;
    private String text;

    public Answer(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
