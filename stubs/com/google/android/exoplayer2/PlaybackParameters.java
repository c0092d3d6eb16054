// Stand-in for ExoPlayer 2, which no registry here serves: it plays nothing.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
