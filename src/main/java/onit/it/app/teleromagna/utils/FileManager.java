package onit.it.app.teleromagna.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import onit.it.app.teleromagna.models.CompetitorData;

/**
 * Keeps the survey competitor and its linked social accounts in the app's private files.
 */
public class FileManager {

    private static final String USER_FILE = "competitor_data";

    /**
     * Never returns null: a missing or unreadable file gives an empty, unregistered competitor.
     */
    public static CompetitorData loadUser(Context context) {
        File file = new File(context.getFilesDir(), USER_FILE);
        if (file.exists()) {
            try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
                return (CompetitorData) input.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                Logs.logStackTrace(e);
            }
        }
        return new CompetitorData();
    }

    public static void saveUser(Context context, CompetitorData user) {
        File file = new File(context.getFilesDir(), USER_FILE);
        try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
            output.writeObject(user);
        } catch (IOException e) {
            Logs.logStackTrace(e);
        }
    }
}
