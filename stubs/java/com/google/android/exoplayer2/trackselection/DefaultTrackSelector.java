/* Stand-in for the ExoPlayer 2.9 API. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
