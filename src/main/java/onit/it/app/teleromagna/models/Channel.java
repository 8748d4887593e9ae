/*
 * Holds one channel's id, name, stream and preview URLs, colour, logo URL, survey, tags, display
 * flag and its list of programs, all read through IChannel.
 */
package onit.it.app.teleromagna.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.models.interfaces.IChannel;
import onit.it.app.teleromagna.models.interfaces.IProgram;

public class Channel implements IChannel, Serializable {

    private String id;
    private String name;
    private String urlStreaming;
    private String urlStreamingPreview;
    private String colour;
    private String urlLogo;
    private List<IProgram> programs;
    private Survey survey;
    private List<Tag> tags;
    private boolean showProgramming;

    public Channel(String id, String name, String urlStreaming, String urlStreamingPreview,
                   String colour, String urlLogo, Survey survey, List<Tag> tags, boolean showProgramming) {
        this.id = id;
        this.name = name;
        this.urlStreaming = urlStreaming;
        this.urlStreamingPreview = urlStreamingPreview;
        this.colour = colour;
        this.urlLogo = urlLogo;
        // Starts as an empty list so addProgram works before any setPrograms call; setPrograms
        // swaps in the caller's list object, which addProgram then appends to, and a null list
        // there would make addProgram throw.
        programs = new ArrayList<>();
        this.survey = survey;
        this.tags = tags;
        this.showProgramming = showProgramming;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUrlStreaming() {
        return urlStreaming;
    }

    @Override
    public String getUrlStreamingPreview() {
        return urlStreamingPreview;
    }

    @Override
    public String getColour() {
        return colour;
    }

    @Override
    public String geturlLogo() {
        return urlLogo;
    }

    @Override
    public List<IProgram> getPrograms() {
        return programs;
    }

    @Override
    public Survey getSurvey() {
        return survey;
    }

    @Override
    public List<Tag> getTags() {
        return tags;
    }

    /**
     * Returns the showProgramming flag given at construction.
     */
    @Override
    public boolean isShown() {
        return showProgramming;
    }

    @Override
    public void setPrograms(List<IProgram> programs) {
        this.programs = programs;
    }

    @Override
    public void addProgram(Program program) {
        programs.add(program);
    }

    @Override
    public String toString() {
        // Joins five fields with newlines, leaving out id, programs, survey and tags; a null field
        // prints as "null".
        return name + "\n" + colour + "\n" + urlStreaming + "\n" + urlStreamingPreview + "\n" + urlLogo;
    }
}
