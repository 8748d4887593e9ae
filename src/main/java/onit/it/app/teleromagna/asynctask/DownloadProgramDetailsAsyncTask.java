/*
 * Downloads the details of one program by id, using Fabric's AsyncTask, and passes the parsed
 * program to the detail activity. An IOException is logged and the activity receives null.
 */
package onit.it.app.teleromagna.asynctask;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.IOException;

import onit.it.app.teleromagna.ProgramDetailActivity;
import onit.it.app.teleromagna.models.interfaces.IProgram;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.JSONUtils;
import onit.it.app.teleromagna.utils.Logs;

public class DownloadProgramDetailsAsyncTask extends AsyncTask<String, Void, IProgram>
{
    private ProgramDetailActivity activity;

    public DownloadProgramDetailsAsyncTask(ProgramDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected IProgram doInBackground(String... ids)
    {
        // Only the first argument is used. execute must be given at least one id, or this indexing
        // throws.
        String id = ids[0];
        IProgram detail = null;

        try
        {
            detail = JSONUtils.getProgramDetails(HTTPUtils.getResponse("https://app.tv-network.example/programma/item_json?id="
                    + id));
        }
        catch (IOException e)
        {
            Logs.logStackTrace(e);
        }

        return detail;
    }

    @Override
    protected void onPostExecute(IProgram detail)
    {
        // detail is null when the request failed, so the activity's handler must cope with that.
        activity.onDownloadProgramDetailsFinished(detail);
    }
}
