/* Stand-in for the ExoPlayer 2.9 API. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * All arguments are ignored.
 */
public class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
