/*
 * Writes each uncaught exception's stack trace to a file under files/crash, then passes the
 * exception to whatever default handler was installed before init. init registers this singleton
 * process-wide and keeps the application context, so the handler does not hold on to an activity.
 * Until init runs, this handler is not installed.
 */
package com.alritec.commonlib.utils.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常写入 files/crash 目录，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The previous default is captured before this handler replaces it, so the chain can
        // continue afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".log";
        // FileWriter creates the file or truncates an existing one. printStackTrace writes the
        // full trace, including causes.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            // Any failure while writing is only logged, so the exception still reaches the saved
            // handler.
            Log.e("CrashHandler", "write crash log failed", e);
        }
        // With no earlier handler, nothing further happens after the log is written.
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    }

    private static class Holder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }
}
