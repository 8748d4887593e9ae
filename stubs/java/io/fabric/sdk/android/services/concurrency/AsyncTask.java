/*
 * Stand-in for Fabric's AsyncTask (not served): doInBackground runs on a background thread and
 * onPreExecute/onPostExecute on the main thread, as Android's AsyncTask does it.
 */
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
