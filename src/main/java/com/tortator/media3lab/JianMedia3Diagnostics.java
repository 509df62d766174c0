/*
 * Samples this process's total PSS memory in kilobytes on a single daemon worker thread, so
 * callers never block on the measurement. requestMemorySample starts at most one sample per 5
 * seconds, and only when none is still running. pssKb returns the last stored value, which is -1
 * before the first sample finishes or after a sample threw.
 */
package com.tortator.media3lab;

import android.os.Debug;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

final class JianMedia3Diagnostics {
    private static final long SAMPLE_INTERVAL_MS = 5_000L;
    private static final AtomicBoolean pending = new AtomicBoolean(false);
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JianMedia3Diagnostics");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile int cachedPssKb = -1;
    private static volatile long lastRequestedMs;

    static int pssKb() {
        return cachedPssKb;
    }

    static void requestMemorySample() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRequestedMs < SAMPLE_INTERVAL_MS) {
            return;
        }
        // The time check alone can let two racing callers through, so this flag lets only one
        // queue a sample. lastRequestedMs is set only by the caller that wins the flag.
        if (!pending.compareAndSet(false, true)) {
            return;
        }
        lastRequestedMs = now;
        worker.execute(() -> {
            try {
                Debug.MemoryInfo info = new Debug.MemoryInfo();
                Debug.getMemoryInfo(info);
                cachedPssKb = info.getTotalPss();
            } catch (RuntimeException ignored) {
                cachedPssKb = -1;
            } finally {
                pending.set(false);
            }
        });
    }
}
