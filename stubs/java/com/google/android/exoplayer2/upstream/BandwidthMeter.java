package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public interface BandwidthMeter {
    long getBitrateEstimate();

    /** Stand-in hook: a finished transfer of bytes that took elapsedMs. */
    void onTransfer(long bytes, long elapsedMs);
}
