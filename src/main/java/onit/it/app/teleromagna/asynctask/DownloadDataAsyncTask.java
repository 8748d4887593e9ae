/*
 * Loads the program list and the channel list on a background thread using Fabric's AsyncTask and
 * stores them in the shared DataStore singleton. It then tells the splash screen to open the home
 * screen. An IOException from either request is only logged, so the home screen opens in every
 * case.
 */
package onit.it.app.teleromagna.asynctask;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.IOException;
import java.util.List;

import onit.it.app.teleromagna.SplashScreenActivity;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.interfaces.IChannel;
import onit.it.app.teleromagna.models.interfaces.IProgram;
import onit.it.app.teleromagna.utils.HTTPUtils;
import onit.it.app.teleromagna.utils.JSONUtils;
import onit.it.app.teleromagna.utils.Logs;

public class DownloadDataAsyncTask extends AsyncTask<Void, Void, Void>
{
    private SplashScreenActivity activity;

    public DownloadDataAsyncTask(SplashScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... vd)
    {
        try
        {
            // Programs are fetched first. If that request throws, the channel request is never
            // made and neither list reaches the DataStore.
            List<IProgram> programList = JSONUtils.parsePrograms(HTTPUtils.getResponse("https://app.tv-network.example/programma/list_json"));
            List<IChannel> channelList = JSONUtils.parseChannels(HTTPUtils.getResponse("https://app.tv-network.example/canali/list_json"));
            DataStore ds = DataStore.getInstance();
            ds.addPrograms(programList);
            ds.setChannelList(channelList);
        }
        catch (IOException e)
        {
            Logs.logStackTrace(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v)
    {
        super.onPostExecute(v);
        // Runs after success and after a logged failure alike, so the splash screen cannot get
        // stuck waiting.
        activity.startHomeActivity();
    }
}
