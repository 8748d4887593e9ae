/*
 * Shows a dialog that offers to open SettingsActivity, and records when it was last shown in the
 * "Teleromagna" shared preferences. checkAndCreateDialog picks one of two paths from
 * SharedPreferencesNotifications.isNotificationsEverBeenActivated. When that returns true, the
 * dialog shows at most once a month. Otherwise it shows on every call. Both paths save the current
 * time before showing, so a later call on the first path is measured from that moment.
 */
package onit.it.app.teleromagna.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.SettingsActivity;
import onit.it.app.teleromagna.utils.SharedPreferencesNotifications;

public class SettingsRememberDialogFragment extends DialogFragment {
    private static final String DIALOG_TAG = "Notifications Settings Remember";
    /**
     * Preference key holding the time, in epoch milliseconds, when the dialog was last shown.
     */
    private final static String LAST_REMINDER_DATE = "SettingsRememberDialogFragment.LAST_REMINDER_DATE";

    public static void checkAndCreateDialog(final Context context, FragmentManager manager) {
        if (SharedPreferencesNotifications.isNotificationsEverBeenActivated(context)) {
            SharedPreferences preferences = context.getSharedPreferences("Teleromagna", Context.MODE_PRIVATE);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -1);
            // The cutoff is now minus one calendar month. A missing key reads as 0, which is never
            // past the cutoff, so the dialog shows. If the dialog was shown 10 days ago, the
            // stored time is past the cutoff and the method returns.
            if (preferences.getLong(LAST_REMINDER_DATE, 0) > cal.getTimeInMillis())
                return;

            // The time is written before the dialog shows, so a second call in the same month
            // returns early even if the user never answered. apply() writes asynchronously.
            preferences.edit().putLong(LAST_REMINDER_DATE, (Calendar.getInstance()).getTimeInMillis()).apply();
            new SettingsRememberDialogFragment().show(manager, DIALOG_TAG);
        } else {
            SharedPreferences preferences = context.getSharedPreferences("Teleromagna", Context.MODE_PRIVATE);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -1);
            // This path has no time check, so the dialog shows on every call. The stored time is
            // still refreshed, so the monthly limit counts from here once the other path applies.
            preferences.edit().putLong(LAST_REMINDER_DATE, (Calendar.getInstance()).getTimeInMillis()).apply();
            new SettingsRememberDialogFragment().show(manager, DIALOG_TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.settings_remember_dialog_title)
                .setMessage(R.string.settings_remember_dialog_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The positive button starts SettingsActivity from the fragment's context.
                        // The negative button only closes the dialog.
                        Intent intent = new Intent(getContext(), SettingsActivity.class);
                        getContext().startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //Do nothing
                    }
                });
        return builder.create();
    }
}
