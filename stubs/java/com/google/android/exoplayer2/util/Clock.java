package com.google.android.exoplayer2.util;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public interface Clock {
    long elapsedRealtime();
}
