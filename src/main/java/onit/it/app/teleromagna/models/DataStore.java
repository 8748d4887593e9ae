/*
 * Keeps one process-wide instance, created on the first getInstance call, holding the current
 * user, the loaded programs and the channel list used for lookups by name.
 */
package onit.it.app.teleromagna.models;

import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.models.interfaces.IChannel;
import onit.it.app.teleromagna.models.interfaces.IProgram;
import onit.it.app.teleromagna.models.interfaces.IUser;

public class DataStore {
    private static DataStore instance;
    private List<IProgram> programs = new ArrayList<>();
    private List<IChannel> canali = new ArrayList<>();
    private IUser user;
    private DataStore() {
    }

    public static DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public void setUser(IUser user) {
        this.user = user;
    }

    public IUser getUser() {
        return user;
    }

    public List<IProgram> getPrograms() {
        return programs;
    }

    /**
     * Replaces the contents rather than the list object, so a list obtained earlier from
     * getPrograms sees the new programs.
     */
    public void addPrograms(List<IProgram> programs) {
        this.programs.clear();
        this.programs.addAll(programs);
    }

    /**
     * Returns the first channel whose name equals the argument exactly, case included, or null
     * when none matches; getChannelId runs the same scan but returns only the id.
     */
    public IChannel getChannelFromName(String channelName) {
        for (IChannel channel : canali) {
            if (channel.getName().equals(channelName)) {
                return channel;
            }
        }
        return null;
    }

    public void setChannelList(List<IChannel> channels) {
        canali.clear();
        canali.addAll(channels);
    }

    public String getChannelId(String channelName) {
        for (IChannel channel : canali) {
            if (channel.getName().equals(channelName)) {
                return channel.getId();
            }
        }
        return null;
    }
}
