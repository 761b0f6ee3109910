package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public final class TrackGroupArray {
}
