/*
 * Writes an exception's full stack trace to Firebase Crash's logcat at warning level, printing it
 * into an in-memory buffer first.
 */
package onit.it.app.teleromagna.utils;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Logs
{
	public static void logStackTrace(Exception pException)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		pException.printStackTrace(ps);
		FirebaseCrash.logcat(Log.WARN , "CatchedException", baos.toString());
	}
}
