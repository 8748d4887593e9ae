/*
 * Contract for a channel: identity, preview and live streaming URLs, tags, survey, visibility,
 * colour and logo, plus a program list that can be replaced whole or grown one program at a time.
 */
package onit.it.app.teleromagna.models.interfaces;

import java.util.List;

import onit.it.app.teleromagna.models.Program;
import onit.it.app.teleromagna.models.Survey;
import onit.it.app.teleromagna.models.Tag;

public interface IChannel {
    String getId();
    String getName();
    String getUrlStreamingPreview();
    String getUrlStreaming();
    List<Tag> getTags();
    Survey getSurvey();
    List<IProgram> getPrograms();
    void addProgram(Program p_program);
    void setPrograms(List<IProgram> p_programs);
    boolean isShown();
    String getColour();
    String geturlLogo();
}
