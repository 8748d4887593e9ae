/*
 * Downloads a day's TV schedule, parses it into an ISchedule, and hands it to the schedule
 * activity. The no-argument constructor fetches today's fixed endpoint, while the Calendar
 * constructor builds the URL for that date through Constants.urlPalinsesto. The activity's
 * setNextPrevious is called once before the request starts and again after the schedule is set.
 */
package onit.it.app.teleromagna.asynctask;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.Calendar;

import onit.it.app.teleromagna.ScheduleActivity;
import onit.it.app.teleromagna.models.interfaces.ISchedule;
import onit.it.app.teleromagna.utils.Constants;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.JSONUtils;
import onit.it.app.teleromagna.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadScheduleAsyncTask extends AsyncTask<Void, Void, ISchedule>
{
    private ScheduleActivity activity;
    private Calendar calendar;
    /**
     * True only when built with the Calendar constructor, which guarantees calendar is set
     * whenever the date URL is built.
     */
    private boolean isDate;

    public DownloadScheduleAsyncTask(ScheduleActivity activity)
    {
        this.activity = activity;
        this.isDate = false;
    }

    public DownloadScheduleAsyncTask(ScheduleActivity activity, Calendar calendar)
    {
        this.activity = activity;
        this.calendar = calendar;
        this.isDate = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the activity can update its state while
        // the download is still in flight.
        activity.setNextPrevious();

    }

    @Override
    protected ISchedule doInBackground(Void... vd)
    {
        ISchedule schedule = null;

        try
        {
            JSONObject json;
            if(!this.isDate)
                json = new JSONObject(
                    HTTPUtils.getResponse("https://app.tv-network.example/Palinsesto/DellaGiornataOdierna_Json")
                );
            else
                json = new JSONObject(
                    HTTPUtils.getResponse(Constants.urlPalinsesto(this.calendar))
                );


            // An IOException or a malformed reply skips this step and leaves schedule null.
            schedule = JSONUtils.getSchedule(json);
        }
        catch (IOException | JSONException e)
        {
            Logs.logStackTrace(e);
        }

        return schedule;
    }

    @Override
    protected void onPostExecute(ISchedule schedule)
    {
        super.onPostExecute(schedule);
        // setSchedule may receive null on failure. It is called before the second setNextPrevious
        // so that call sees the new schedule.
        activity.setSchedule(schedule);
        activity.setNextPrevious();
    }
}
