package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public interface DataSource {
    /** Reads the whole resource; the meter, when given, is told the bytes and time taken. */
    byte[] readAll(Uri uri, BandwidthMeter meter) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
