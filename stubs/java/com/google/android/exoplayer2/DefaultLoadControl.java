/* Stand-in for the ExoPlayer 2.9 API. */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
