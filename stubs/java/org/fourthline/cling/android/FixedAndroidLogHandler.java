package org.fourthline.cling.android;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/** Stand-in for Cling 2.1 (org.fourthline.cling, not served by any registry): members the app calls only. */
public class FixedAndroidLogHandler extends Handler {
    @Override
    public void publish(LogRecord record) {
        String tag = record.getLoggerName() == null ? "cling" : record.getLoggerName();
        if (tag.length() > 23) tag = tag.substring(tag.length() - 23);
        Log.println(record.getLevel().intValue() >= Level.WARNING.intValue() ? Log.WARN : Log.INFO, tag, String.valueOf(record.getMessage()));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
