/*
 * Stores and reads the user's notification topic choices as booleans in a private
 * SharedPreferences file, one key per tag string. Callers pass an integer position code, and the
 * setter and both getters turn it into a key through matching switch statements. Turning any
 * position on also raises a one-way flag, read by isNotificationsEverBeenActivated. All methods
 * open the same file by name, so values written through one method are seen by the others.
 */
package onit.it.app.teleromagna.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesNotifications {

    //ALcune preferences
    public static final String ALL_TAG = "Qualsiasi";
    /**
     * Each tag string is used directly as the SharedPreferences key for that topic's boolean, so
     * changing a value makes earlier stored choices unreadable under the new key.
     */
    public static final String POLITICA_TAG = "Politica";
    public static final String CRONACA_TAG = "Cronaca";
    public static final String ATTUALITA_TAG = "Attualita";
    public static final String SPORT_TAG = "Sport";
    public static final String ECONOMIA_TAG = "Economia";
    public static final String CESENA_TAG = "Cesena";
    public static final String FORLI_TAG = "Forli";
    public static final String RAVENNA_TAG = "Ravenna";
    public static final String RIMINI_TAG = "Rimini";
    public static final String FERRARA_TAG = "Ferrara";
    public static final String BOLOGNA_TAG = "Bologna";

    public static final String PUSH_PREFERENCES_ALREADY_SET = "PushPreferencesAlreadySet";
    /**
     * Key of the flag that records whether any tag has ever been turned on; no method here sets it
     * back to false.
     */
    private static final String IS_NOTIFICATIONS_EVER_BEEN_ACTIVATED = "SharedPreferencesNotifications.IS_NOTIFICATIONS_EVER_BEEN_ACTIVATED";
    /**
     * File name shared by every method; all keys, including the token read by getToken, live in
     * this one file.
     */
    private static final String SHARED_PREF_NAME = "Teleromagna";
    private static String[] PREFERENCE_KEYS = new String[]{ALL_TAG, POLITICA_TAG, CRONACA_TAG, ATTUALITA_TAG, SPORT_TAG, ECONOMIA_TAG, CESENA_TAG, FORLI_TAG, RAVENNA_TAG, RIMINI_TAG, FERRARA_TAG, BOLOGNA_TAG};

    /**
     * Reads the flag setActiveNotification sets on the first tag turned on; false until then.
     */
    public static boolean isNotificationsEverBeenActivated(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(IS_NOTIFICATIONS_EVER_BEEN_ACTIVATED, false);
    }

    /**
     * Persists one tag's on/off state for a position code. The accepted codes are 0 to 5 and 79 to
     * 83 plus 85; the same mapping must stay in step with getActiveNotification and
     * getActiveNotificationString, or saved choices will be read back under the wrong tag.
     */
    public static void setActiveNotification(Context context, int pos, boolean active) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // Case order does not matter in a switch, so 85 appearing before 83 has no effect; any
        // other code, such as 84, writes no tag and falls through to the flag check.
        switch (pos) {
            case 0:
                sharedPreferences.edit().putBoolean(ALL_TAG, active).apply();
                break;
            case 1:
                sharedPreferences.edit().putBoolean(POLITICA_TAG, active).apply();
                break;
            case 2:
                sharedPreferences.edit().putBoolean(CRONACA_TAG, active).apply();
                break;
            case 3:
                sharedPreferences.edit().putBoolean(ATTUALITA_TAG, active).apply();
                break;
            case 4:
                sharedPreferences.edit().putBoolean(SPORT_TAG, active).apply();
                break;
            case 5:
                sharedPreferences.edit().putBoolean(ECONOMIA_TAG, active).apply();
                break;
            case 79:
                sharedPreferences.edit().putBoolean(CESENA_TAG, active).apply();
                break;
            case 80:
                sharedPreferences.edit().putBoolean(FORLI_TAG, active).apply();
                break;
            case 81:
                sharedPreferences.edit().putBoolean(RAVENNA_TAG, active).apply();
                break;
            case 82:
                sharedPreferences.edit().putBoolean(RIMINI_TAG, active).apply();
                break;
            case 85:
                sharedPreferences.edit().putBoolean(FERRARA_TAG, active).apply();
                break;
            case 83:
                sharedPreferences.edit().putBoolean(BOLOGNA_TAG, active).apply();
                break;
        }

        // apply() updates the in-memory values at once and writes to disk later, so this read
        // already sees the tag just stored. For example, on a fresh install pos 4 with active true
        // stores Sport true and sets the flag; a later call with pos 4 and false clears Sport but
        // leaves the flag true. An unknown pos with active true still sets the flag.
        if (active && !sharedPreferences.getBoolean(IS_NOTIFICATIONS_EVER_BEEN_ACTIVATED, false)) {
            sharedPreferences.edit()
                    .putBoolean(IS_NOTIFICATIONS_EVER_BEEN_ACTIVATED, true)
                    .apply();
        }
    }

    /**
     * Turns all twelve tags on, each with its own edit and apply. It does not touch the
     * ever-activated flag, so isNotificationsEverBeenActivated returns whatever it returned
     * before.
     */
    public static void setAllNotificationActive(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(ALL_TAG, true).apply();
        sharedPreferences.edit().putBoolean(POLITICA_TAG, true).apply();
        sharedPreferences.edit().putBoolean(CRONACA_TAG, true).apply();
        sharedPreferences.edit().putBoolean(SPORT_TAG, true).apply();
        sharedPreferences.edit().putBoolean(ATTUALITA_TAG, true).apply();
        sharedPreferences.edit().putBoolean(ECONOMIA_TAG, true).apply();
        sharedPreferences.edit().putBoolean(CESENA_TAG, true).apply();
        sharedPreferences.edit().putBoolean(FORLI_TAG, true).apply();
        sharedPreferences.edit().putBoolean(RAVENNA_TAG, true).apply();
        sharedPreferences.edit().putBoolean(RIMINI_TAG, true).apply();
        sharedPreferences.edit().putBoolean(FERRARA_TAG, true).apply();
        sharedPreferences.edit().putBoolean(BOLOGNA_TAG, true).apply();
    }

    /**
     * Reads back the boolean for a position code through the same mapping as the setter. It
     * returns false both for codes outside the mapping and for tags that were never written.
     */
    public static boolean getActiveNotification(Context context, int pos) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        switch (pos) {
            case 0:
                return sharedPreferences.getBoolean(ALL_TAG, false);
            case 1:
                return sharedPreferences.getBoolean(POLITICA_TAG, false);
            case 2:
                return sharedPreferences.getBoolean(CRONACA_TAG, false);
            case 3:
                return sharedPreferences.getBoolean(ATTUALITA_TAG, false);
            case 4:
                return sharedPreferences.getBoolean(SPORT_TAG, false);
            case 5:
                return sharedPreferences.getBoolean(ECONOMIA_TAG, false);
            case 79:
                return sharedPreferences.getBoolean(CESENA_TAG, false);
            case 80:
                return sharedPreferences.getBoolean(FORLI_TAG, false);
            case 81:
                return sharedPreferences.getBoolean(RAVENNA_TAG, false);
            case 82:
                return sharedPreferences.getBoolean(RIMINI_TAG, false);
            case 85:
                return sharedPreferences.getBoolean(FERRARA_TAG, false);
            case 83:
                return sharedPreferences.getBoolean(BOLOGNA_TAG, false);
            default:
                return false;
        }

    }

    /**
     * Gives the same lookup as getActiveNotification, but as the string "1" or "0". For example,
     * code 83 with Bologna stored true gives "1", while code 84 or a never-set tag gives "0".
     */
    public static String getActiveNotificationString(Context context, int pos) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        switch (pos) {
            case 0:
                if( sharedPreferences.getBoolean(ALL_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }

            case 1:
                if( sharedPreferences.getBoolean(POLITICA_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 2:
                if( sharedPreferences.getBoolean(CRONACA_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 3:
                if( sharedPreferences.getBoolean(ATTUALITA_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 4:
                if( sharedPreferences.getBoolean(SPORT_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 5:
                if( sharedPreferences.getBoolean(ECONOMIA_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 79:
                if( sharedPreferences.getBoolean(CESENA_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 80:
                if( sharedPreferences.getBoolean(FORLI_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 81:
                if( sharedPreferences.getBoolean(RAVENNA_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 82:
                if( sharedPreferences.getBoolean(RIMINI_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 85:
                if( sharedPreferences.getBoolean(FERRARA_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }


            case 83:
                if( sharedPreferences.getBoolean(BOLOGNA_TAG, false)){
                    return "1";
                }else{
                    return "0";
                }

            default:
                return "0";
        }


    }

    /**
     * Returns the string stored under "token" in the shared file, or an empty string when nothing
     * is stored; no method in this class writes that key.
     */
    public static String getToken(Context context ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }
}
