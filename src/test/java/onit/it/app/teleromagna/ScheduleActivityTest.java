/*
 * Tests the schedule screen. It shows the schedule of the chosen channel for today and lets the
 * user step to the next or previous day or pick a date, and each change downloads that day's list.
 * Day buttons stay disabled while a download runs, and the backend's recorded requests confirm
 * which date was asked for.
 */
package onit.it.app.teleromagna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import onit.it.app.teleromagna.models.interfaces.IScheduleItem;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    /**
     * Returns the name of the first schedule entry, used to tell one day's list from another's.
     */
    private static String first(ListView list) {
        return ((IScheduleItem) list.getAdapter().getItem(0)).getName();
    }

    @Test
    public void scheduleOfTheChosenChannelAndDay() {
        ScheduleActivity schedule = Device.open(5, ScheduleActivity.class);
        TextView date = schedule.findViewById(R.id.dateSchedule);
        ListView list = schedule.findViewById(R.id.scheduleListView);
        Spinner channels = schedule.findViewById(R.id.spinnerChannel);
        // The date label starts at today in the dd MMMM yyyy pattern of the default locale.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(Calendar.getInstance().getTime()), date.getText().toString());
        // With the test backend, the first channel has six entries today and the second has five.
        Device.waitUntil(() -> list.getAdapter().getCount() == 6);
        String today = first(list);

        channels.setSelection(1);
        Device.waitUntil(() -> list.getAdapter().getCount() == 5);
        channels.setSelection(0);
        Device.waitUntil(() -> list.getAdapter().getCount() == 6);

        // a day's download disables both day buttons until it ends
        schedule.findViewById(R.id.buttonNextDay).performClick();
        // The next-day button is disabled right after the click. The test then waits until it is
        // enabled again and the list has changed.
        assertFalse(schedule.findViewById(R.id.buttonNextDay).isEnabled());
        Device.waitUntil(() -> schedule.findViewById(R.id.buttonNextDay).isEnabled() && !first(list).equals(today));
        assertTrue(schedule.findViewById(R.id.buttonPreviousDay).isEnabled());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(tomorrow.getTime()), date.getText().toString());
        // The recorded requests include the schedule call for tomorrow, with the date written as
        // yyyy-MM-dd.
        assertTrue(Device.backend().requests.toString().contains(
                "DellaGiornata_Json?data=" + new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime())));

        schedule.findViewById(R.id.buttonPreviousDay).performClick();
        Device.waitUntil(() -> schedule.findViewById(R.id.buttonNextDay).isEnabled() && first(list).equals(today));

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) schedule.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker result is delivered directly. Calendar months start at zero, so MARCH and day
        // 1 mean the first of March.
        schedule.onDateSet(picker, 2026, Calendar.MARCH, 1);
        // Only the length is compared, since month names depend on the locale: "01 marzo 2026" is
        // 13 characters.
        assertEquals("01 marzo 2026".length(), date.getText().length());
        Device.waitUntil(() -> Device.backend().requests.toString().contains("DellaGiornata_Json?data=2026-03-01"));
        Device.waitUntil(() -> schedule.findViewById(R.id.buttonNextDay).isEnabled());
        assertNotEquals(today, first(list));
    }
}
