/*
 * Shows a one-day TV schedule for the channel picked in a spinner, with buttons and a date picker
 * to change the day. Every date change edits the single shared Calendar, refreshes the date label
 * and starts a DownloadScheduleAsyncTask for that day. setSchedule stores a downloaded schedule
 * and fills the list for the selected channel. Picking another channel only re-filters the
 * schedule already held, without downloading. The first download starts in onPostCreate, after
 * onCreate has bound every view that setListBySpinner reads.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import onit.it.app.teleromagna.adapters.ScheduleAdapter;
import onit.it.app.teleromagna.adapters.SpinnerChannelAdapter;
import onit.it.app.teleromagna.asynctask.DownloadScheduleAsyncTask;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.interfaces.ISchedule;
import onit.it.app.teleromagna.models.interfaces.IScheduleItem;

public class ScheduleActivity extends CustomNavigationDrawerActivity implements DatePickerDialog.OnDateSetListener {

    private ListView listView;
    private List<IScheduleItem> list;
    private ISchedule schedule;
    private Spinner spinnerChannel;
    private BaseAdapter adapter;
    private ImageButton nextDate;
    private ImageButton previousDate;
    private TextView date;

    private Calendar calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setLayout(R.layout.layout_schedule_activity);

        super.onCreate(savedInstanceState);

        calendar = Calendar.getInstance();

        //Imposto l'adapter sulla lista
        list = new ArrayList<>();
        // The adapter keeps this exact list instance. setListBySpinner clears and refills it in
        // place and then notifies the adapter, so the field must not be reassigned.
        adapter = new ScheduleAdapter(this, list);

        //Buttons previous and next
        nextDate = (ImageButton) this.findViewById(R.id.buttonNextDay);
        nextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls over month and year boundaries, so the last day of a month
                // plus one becomes the first day of the next month.
                calendar.add(Calendar.DATE, 1);
                setDate();
                new DownloadScheduleAsyncTask(ScheduleActivity.this, calendar).execute();
            }
        });

        previousDate = (ImageButton) this.findViewById(R.id.buttonPreviousDay);
        previousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.DATE, -1);
                setDate();
                new DownloadScheduleAsyncTask(ScheduleActivity.this, calendar).execute();
            }
        });


        //date
        date = (TextView) this.findViewById(R.id.dateSchedule);
        // Called once here so the label shows the current day before any click.
        setDate();
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance
                        (ScheduleActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAccentColor(Color.parseColor("#000a33"));
                datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
            }
        });

        //Imposto lista
        listView = (ListView) this.findViewById(R.id.scheduleListView);

        //Imposto spinner
        spinnerChannel = (Spinner) this.findViewById(R.id.spinnerChannel);

        //Adapter
        SpinnerChannelAdapter adapterSpinner = new SpinnerChannelAdapter(this, R.array.programs);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChannel.setAdapter(adapterSpinner);

        //Listener
        spinnerChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also fires this for the spinner's initial selection. At that point
                // schedule is still null, so the call only empties the list.
                setListBySpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Assegno adapter sulla lista
        listView.setAdapter(adapter);

    }

    @Override
    public void actionOnClick(int position) {
        // Intent stays null for positions the switch does not handle and for settings, so
        // startNextActivity does nothing and this screen stays open.
        Intent intent = null;

        switch (position) {
            case 1:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, position);
                break;
            case 3:
                intent = new Intent(this, StreamingActivity.class);
                intent.putExtra(EXTRA_SECTION, position);
                break;
            case 301:
                intent = new Intent(this, RadioActivity.class);
                intent.putExtra(EXTRA_SECTION, position);
                break;
            case 4:
                intent = new Intent(this, ProgramsListActivity.class);
                intent.putExtra(EXTRA_SECTION, position);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, position);
                break;
            case 20:
                // Settings opens on top with a request code, leaving this activity alive.
                startActivityForResult(new Intent(this, SettingsActivity.class), ID_SETTINGS_REQUEST);
                break;
        }

        startNextActivity(intent);

    }

    /**
     * Finishing after the start removes this screen from the back stack, so Back does not return
     * to it.
     */
    private void startNextActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The first download passes no calendar, unlike the date-change calls.
        super.onPostCreate(savedInstanceState);
        //Avvio l'Async Task che si occuperà di popolare la lista
        new DownloadScheduleAsyncTask(this).execute();

    }

    public void setSchedule(ISchedule schedule) {
        this.schedule = schedule;
        setListBySpinner();
    }

    private void setListBySpinner() {
        list.clear();
        // The spinner shows channel names, but the schedule map is keyed by the id that DataStore
        // returns for that name.
        String channel = spinnerChannel.getSelectedItem().toString();
        channel = DataStore.getInstance().getChannelId(channel);


        if (schedule != null) {
            list.addAll(schedule.getSchedules().get(channel));
            adapter.notifyDataSetChanged();

            // New content always starts from the top instead of the old scroll position.
            listView.smoothScrollToPosition(0);
        }
    }

    private void setDate() {
        // MMMM gives the full month name in the default locale. Day 5 prints as 05, followed by
        // that name and the four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        date.setText(dateFormat.format(calendar.getTime()));

    }

    /**
     * Each button's state is flipped rather than set, so two calls restore the original state,
     * while an odd number of calls leaves both buttons inverted.
     */
    public void setNextPrevious() {
        nextDate.setEnabled(!nextDate.isEnabled());
        previousDate.setEnabled(!previousDate.isEnabled());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are replaced. The time-of-day fields keep their earlier values.
        calendar.set(year, monthOfYear, dayOfMonth);
        setDate();
        //call AsyncTask
        new DownloadScheduleAsyncTask(this, calendar).execute();


    }
}
