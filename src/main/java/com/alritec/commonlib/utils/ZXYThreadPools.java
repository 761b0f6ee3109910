/*
 * Holds one process-wide fixed pool of three worker threads, created lazily through the holder
 * class, for running background Runnables.
 */
package com.alritec.commonlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ZXYThreadPools {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private ZXYThreadPools() {
    }

    public static ZXYThreadPools getInstance() {
        return Holder.INSTANCE;
    }

    public Future<?> submit(Runnable runnable) {
        // While three tasks are running, further tasks wait in the pool's unbounded queue. The
        // returned Future can cancel the task or wait for it.
        return executor.submit(runnable);
    }

    private static class Holder {
        private static final ZXYThreadPools INSTANCE = new ZXYThreadPools();
    }
}
