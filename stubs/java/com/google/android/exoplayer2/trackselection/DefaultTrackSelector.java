package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public class DefaultTrackSelector extends TrackSelector {
}
