/*
 * Wraps a Handler bound to the given Looper and exposes only post.
 */
package com.pelvador.uilibs.util.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * 在指定 Looper 上执行任务的 Handler 包装
 */
public class WeakHandler {
    private final Handler handler;

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean post(Runnable runnable) {
        // Returns false when the runnable could not be queued, such as after the Looper quit.
        return handler.post(runnable);
    }
}
