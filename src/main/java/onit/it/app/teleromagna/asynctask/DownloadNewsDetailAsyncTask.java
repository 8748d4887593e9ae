/*
 * Fetches one news item by its id on a background thread, parses it, and hands the result to the
 * given callback on the UI thread. Network and JSON errors are logged and delivered as a null
 * result.
 */
package onit.it.app.teleromagna.asynctask;

import android.os.AsyncTask;

import java.io.IOException;

import onit.it.app.teleromagna.models.interfaces.INews;
import onit.it.app.teleromagna.utils.Callback;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.JSONUtils;
import onit.it.app.teleromagna.utils.Logs;
import onit.it.app.teleromagna.utils.Constants;

import org.json.JSONException;

public class DownloadNewsDetailAsyncTask extends AsyncTask<Void, Void, INews>
{
    private Callback<INews> listener;
    private String id;

    public DownloadNewsDetailAsyncTask(Callback<INews> listener, String id)
    {
        this.listener = listener;
        this.id = id;
    }

    @Override
    protected INews doInBackground(Void... vd)
    {
        INews news = null;
        try
        {
            // The id is appended directly to the detail URL with no encoding.
            news = JSONUtils.getNewsDetailsFromJSON(HTTPUtils.getResponse(Constants.URL_NEWS_DETAIL + id));
        }
        catch (IOException | JSONException e)
        {
            Logs.logStackTrace(e);
        }
        return news;
    }

    @Override
    protected void onPostExecute(INews news)
    {
        super.onPostExecute(news);
        // Called even when the download or parsing failed, so the callback must accept null.
        listener.callback(news);
    }
}
