/* Stand-in for the ExoPlayer 2.9 API. */
package com.google.android.exoplayer2.util;

import android.content.Context;

/**
 * Omits the app's version name.
 */
public class Util {
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib/2.9";
    }
}
