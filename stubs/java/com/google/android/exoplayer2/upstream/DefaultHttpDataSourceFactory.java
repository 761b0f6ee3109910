package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for ExoPlayer 2.9/2.10 (not served in that version), members VodPlayer calls only. */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public byte[] readAll(Uri uri, BandwidthMeter meter) throws IOException {
                long start = SystemClock.elapsedRealtime();
                HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setRequestProperty("User-Agent", userAgent);
                try {
                    int code = conn.getResponseCode();
                    // A non-2xx reply raises a plain IOException here, not ExoPlayer's
                    // InvalidResponseCodeException carrying the code and headers.
                    if (code < 200 || code > 299) throw new IOException("Response code: " + code);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    if (meter != null) meter.onTransfer(out.size(), SystemClock.elapsedRealtime() - start);
                    return out.toByteArray();
                } finally {
                    conn.disconnect();
                }
            }
        };
    }
}
