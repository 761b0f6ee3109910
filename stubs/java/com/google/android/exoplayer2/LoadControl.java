package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public interface LoadControl {
    /** Media kept buffered ahead of the play position. */
    long getMaxBufferMs();
}
