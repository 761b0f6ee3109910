package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        final DataSource base = baseFactory.createDataSource();
        return new DataSource() {
            @Override
            public byte[] readAll(Uri uri, BandwidthMeter meter) throws IOException {
                // Only local files are read directly here, while ExoPlayer's DefaultDataSource
                // also serves asset, content and raw resource URIs.
                if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                    return Files.readAllBytes(new File(uri.getPath()).toPath());
                }
                return base.readAll(uri, meter);
            }
        };
    }
}
