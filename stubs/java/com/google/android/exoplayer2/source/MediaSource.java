/* Stand-in for the ExoPlayer 2.9 API: what the player plays. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
