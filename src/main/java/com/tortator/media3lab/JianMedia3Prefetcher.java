/*
 * Downloads the leading bytes of a media URL into a shared SimpleCache on its own HandlerThread,
 * within a byte limit and a time budget, and records how many new bytes each key gained so a
 * player can claim them later. prefetch validates its input, resets the status fields and posts
 * runPrefetch to the worker. Caller tokens stored in generation let cancel or a newer prefetch
 * skip queued tasks and cancel the running CacheWriter. snapshot reports status as JSON. release
 * invalidates pending work, then frees the cache and stops the thread from the worker itself.
 */
package com.tortator.media3lab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.CacheWriter;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class JianMedia3Prefetcher {
    private static final long MIN_PREFETCH_BYTES = 256L * 1024L;
    private static final long MAX_PREFETCH_BYTES = 16L * 1024L * 1024L;
    private static final long MIN_DURATION_MS = 500L;
    private static final long MAX_DURATION_MS = 15_000L;
    /**
     * Unclaimed prefetched bytes per identity key, shared by every instance in the process; claim
     * removes entries and the prefetch paths add to them.
     */
    private static final ConcurrentHashMap<String, Long> AVAILABLE = new ConcurrentHashMap<>();
    private static final AtomicLong TOTAL_FILLED = new AtomicLong();
    /**
     * Process-wide running totals; snapshot reports their difference as unusedBytes.
     */
    private static final AtomicLong TOTAL_CLAIMED = new AtomicLong();

    private final Context context;
    private final HandlerThread workerThread;
    private final Handler worker;
    /**
     * Timeouts run on the main looper because the worker thread is blocked inside writer.cache()
     * for the whole download and could not run them.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * A task runs and counts as completed only while this equals its token; release increments it
     * and also sets released, so queued tasks are skipped.
     */
    private final AtomicLong generation = new AtomicLong();

    /**
     * Read and written only from code running on the worker thread; configuredCacheBytes pins the
     * capacity first used with it.
     */
    private SimpleCache cache;
    private long configuredCacheBytes;
    /**
     * One of IDLE, QUEUED, CANCELING, PREFETCHING, CACHE_HIT, COMPLETED, CANCELED, FAILED or
     * RELEASED; written from both the caller thread and the worker.
     */
    private volatile String state = "IDLE";
    private volatile String errorCode = "";
    private volatile int completedTasks;
    private volatile int canceledTasks;
    private volatile int failedTasks;
    private volatile long requestedBytes;
    private volatile long cachedBeforeBytes;
    private volatile long cachedAfterBytes;
    private volatile long newBytes;
    private volatile long elapsedMs;
    /**
     * Non-null only while a writer is published for a running task; cancel, prefetch and snapshot
     * read it from other threads.
     */
    private volatile CacheWriter activeWriter;
    private volatile Runnable activeTimeout;

    public static JianMedia3Prefetcher create(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is required.");
        }
        return new JianMedia3Prefetcher(activity.getApplicationContext());
    }

    private JianMedia3Prefetcher(Context context) {
        this.context = context;
        workerThread = new HandlerThread("JianMedia3Prefetch");
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
    }

    public void prefetch(
            String url,
            String identityKey,
            long configuredBytes,
            long bytes,
            long durationMs,
            long token
    ) {
        if (released.get()) {
            throw new IllegalStateException("Media3 prefetcher is released.");
        }
        JianMedia3Player.requireUrl(url);
        JianMedia3Player.requireIdentityKey(identityKey);
        // Only the two capacities 512 MiB and 1 GiB are accepted.
        if (configuredBytes != 512L * 1024L * 1024L && configuredBytes != 1024L * 1024L * 1024L) {
            throw new IllegalArgumentException("Unsupported Media3 cache capacity.");
        }
        if (bytes < MIN_PREFETCH_BYTES || bytes > MAX_PREFETCH_BYTES) {
            throw new IllegalArgumentException("Media3 prefetch byte limit is invalid.");
        }
        if (durationMs < MIN_DURATION_MS || durationMs > MAX_DURATION_MS) {
            throw new IllegalArgumentException("Media3 prefetch duration is invalid.");
        }
        // Setting the generation before canceling means a task still running sees a foreign token
        // and ends as CANCELED rather than COMPLETED.
        generation.set(token);
        cancelActiveWriter();
        // Status fields are reset on the caller's thread, so snapshot shows QUEUED at once, before
        // the worker picks the task up.
        state = "QUEUED";
        errorCode = "";
        requestedBytes = bytes;
        cachedBeforeBytes = 0L;
        cachedAfterBytes = 0L;
        newBytes = 0L;
        elapsedMs = 0L;
        worker.post(() -> runPrefetch(url, identityKey, configuredBytes, bytes, durationMs, token));
    }

    /**
     * Makes the token the current generation, so queued tasks carrying other tokens are skipped.
     * Only a queued or running task moves the state to CANCELING.
     */
    public void cancel(long token) {
        generation.set(token);
        cancelActiveWriter();
        if ("QUEUED".equals(state) || "PREFETCHING".equals(state)) {
            state = "CANCELING";
        }
    }

    public String snapshot() {
        long filled = TOTAL_FILLED.get();
        long claimed = TOTAL_CLAIMED.get();
        // Each field is read separately, so the result can mix values from before and after a
        // concurrent update. With 3 MiB filled and 1 MiB claimed, unusedBytes is 2 MiB.
        return "{\"generation\":" + generation.get()
                + ",\"state\":\"" + safeToken(state) + "\""
                + ",\"errorCode\":\"" + safeToken(errorCode) + "\""
                + ",\"requestedBytes\":" + requestedBytes
                + ",\"cachedBeforeBytes\":" + cachedBeforeBytes
                + ",\"cachedAfterBytes\":" + cachedAfterBytes
                + ",\"newBytes\":" + newBytes
                + ",\"elapsedMs\":" + elapsedMs
                + ",\"completedTasks\":" + completedTasks
                + ",\"canceledTasks\":" + canceledTasks
                + ",\"failedTasks\":" + failedTasks
                + ",\"totalFilledBytes\":" + filled
                + ",\"totalClaimedBytes\":" + claimed
                + ",\"unusedBytes\":" + Math.max(0L, filled - claimed)
                + ",\"activeTasks\":" + (activeWriter == null ? 0 : 1)
                + ",\"javaPssKb\":" + JianMedia3Diagnostics.pssKb()
                + "}";
    }

    public void release() {
        if (!released.compareAndSet(false, true)) {
            return;
        }
        // The cache release and thread quit are posted behind any queued tasks. Those tasks run
        // first and return early, because released is already set.
        generation.incrementAndGet();
        cancelActiveWriter();
        worker.post(() -> {
            releaseCache();
            state = "RELEASED";
            workerThread.quitSafely();
        });
    }

    // Hands over bytes prefetched for this key, counting only what is still present in the cache.
    static long claim(String identityKey, SimpleCache activeCache) {
        if (identityKey == null || activeCache == null) {
            return 0L;
        }
        // Removing the entry means a key is claimed at most once; a second claim returns 0 until
        // another prefetch adds bytes.
        Long tracked = AVAILABLE.remove(identityKey);
        long prefetchedBytes = tracked == null ? 0L : Math.max(0L, tracked);
        // Only bytes still cached in the first prefetchedBytes of the key count. If 4 MiB was
        // tracked but eviction left 3 MiB, the claim is 3 MiB.
        long claimed = prefetchedBytes == 0L
                ? 0L
                : Math.max(0L, activeCache.getCachedBytes(identityKey, 0L, prefetchedBytes));
        if (claimed > 0L) {
            TOTAL_CLAIMED.addAndGet(claimed);
        }
        return claimed;
    }

    private void runPrefetch(
            String url,
            String identityKey,
            long configuredBytes,
            long bytes,
            long durationMs,
            long token
    ) {
        // A released instance or a token replaced by a later prefetch or cancel skips the task.
        if (released.get() || generation.get() != token) {
            // A cancel that reached this task while queued ends here.
            if ("CANCELING".equals(state)) state = "CANCELED";
            return;
        }
        long startedAt = SystemClock.elapsedRealtime();
        AtomicBoolean timedOut = new AtomicBoolean(false);
        CacheWriter writer = null;
        try {
            ensureCache(configuredBytes);
            cachedBeforeBytes = Math.max(0L, cache.getCachedBytes(identityKey, 0L, bytes));
            // When the requested range is already fully cached, the task returns without
            // downloading; finally still records elapsedMs.
            if (cachedBeforeBytes >= bytes) {
                cachedAfterBytes = cachedBeforeBytes;
                state = "CACHE_HIT";
                completedTasks++;
                return;
            }
            CacheDataSource dataSource = JianMedia3Player.createCacheDataSourceFactory(
                    context,
                    cache,
                    null,
                    null
            ).createDataSource();
            DataSpec dataSpec = new DataSpec.Builder()
                    .setUri(url)
                    .setPosition(0L)
                    .setLength(bytes)
                    .setKey(identityKey)
                    .build();
            writer = new CacheWriter(
                    dataSource,
                    dataSpec,
                    new byte[128 * 1024],
                    (requestLength, bytesCached, newBytesCached) -> {
                        // Progress updates are interim; after the write ends, newBytes is
                        // overwritten with the measured cache difference.
                        newBytes = Math.max(newBytes, newBytesCached);
                        elapsedMs = Math.max(0L, SystemClock.elapsedRealtime() - startedAt);
                    }
            );
            CacheWriter finalWriter = writer;
            activeWriter = writer;
            // A cancel or newer prefetch that came before the writer was published did not see it.
            if (generation.get() != token) writer.cancel();
            // Cancels the writer once the duration budget runs out.
            activeTimeout = () -> {
                // The identity check stops a timeout left from an earlier writer from canceling a
                // newer one.
                if (activeWriter == finalWriter) {
                    timedOut.set(true);
                    finalWriter.cancel();
                }
            };
            timeoutHandler.postDelayed(activeTimeout, durationMs);
            state = "PREFETCHING";
            // Blocks until the range is cached, the source fails, or cancel makes it throw an
            // IOException, which the catch below handles.
            writer.cache();
            cachedAfterBytes = Math.max(0L, cache.getCachedBytes(identityKey, 0L, bytes));
            long added = Math.max(0L, cachedAfterBytes - cachedBeforeBytes);
            newBytes = added;
            if (added > 0L) {
                // Repeated prefetches of one key add up, but the stored value never exceeds this
                // request's limit. For example, 1 MiB stored plus 1.5 MiB added with a 2 MiB limit
                // stores 2 MiB.
                AVAILABLE.merge(identityKey, added, (oldValue, addedValue) ->
                        Math.min(bytes, oldValue + addedValue));
                TOTAL_FILLED.addAndGet(added);
            }
            // A writer that finished after a cancel or timeout still counts as canceled, even
            // though its bytes were recorded above.
            if (generation.get() != token || timedOut.get()) {
                canceledTasks++;
                state = "CANCELED";
            } else {
                completedTasks++;
                state = "COMPLETED";
            }
        } catch (IOException exception) {
            // Bytes cached before the interruption or error are still recorded, so a partial
            // download can be claimed.
            finishPartial(identityKey, bytes);
            if (generation.get() != token || timedOut.get()) {
                canceledTasks++;
                state = "CANCELED";
            } else {
                failedTasks++;
                errorCode = "MEDIA3_PREFETCH_IO_FAILED";
                state = "FAILED";
            }
        } catch (Throwable exception) {
            failedTasks++;
            errorCode = "MEDIA3_PREFETCH_FAILED";
            state = "FAILED";
        } finally {
            elapsedMs = Math.max(0L, SystemClock.elapsedRealtime() - startedAt);
            // Removing the timeout keeps it from firing later, and clearing activeWriter only when
            // it is still this writer leaves any newer writer published.
            Runnable timeout = activeTimeout;
            if (timeout != null) {
                timeoutHandler.removeCallbacks(timeout);
            }
            activeTimeout = null;
            if (activeWriter == writer) {
                activeWriter = null;
            }
        }
    }

    /**
     * Uses the same accounting as the success path of runPrefetch, but does nothing if no cache
     * was acquired.
     */
    private void finishPartial(String identityKey, long bytes) {
        SimpleCache activeCache = cache;
        if (activeCache == null) {
            return;
        }
        cachedAfterBytes = Math.max(0L, activeCache.getCachedBytes(identityKey, 0L, bytes));
        long added = Math.max(0L, cachedAfterBytes - cachedBeforeBytes);
        newBytes = added;
        if (added > 0L) {
            AVAILABLE.merge(identityKey, added, (oldValue, addedValue) ->
                    Math.min(bytes, oldValue + addedValue));
            TOTAL_FILLED.addAndGet(added);
        }
    }

    /**
     * The first call acquires the shared cache and fixes its capacity for this instance. Later
     * calls with another capacity throw until releaseCache runs.
     */
    private void ensureCache(long configuredBytes) {
        if (cache != null) {
            if (configuredCacheBytes != configuredBytes) {
                throw new IllegalStateException("Active Media3 prefetch uses a different cache profile.");
            }
            return;
        }
        cache = JianMedia3Player.acquireSharedCache(context, configuredBytes);
        configuredCacheBytes = configuredBytes;
    }

    private void releaseCache() {
        SimpleCache activeCache = cache;
        // The field is cleared before the cache is handed back, so later code on the worker finds
        // no cache.
        cache = null;
        configuredCacheBytes = 0L;
        JianMedia3Player.releaseSharedCache(activeCache);
    }

    /**
     * Only signals cancellation. The running task's finally block clears activeWriter and
     * activeTimeout.
     */
    private void cancelActiveWriter() {
        CacheWriter writer = activeWriter;
        if (writer != null) {
            writer.cancel();
        }
        Runnable timeout = activeTimeout;
        if (timeout != null) {
            timeoutHandler.removeCallbacks(timeout);
        }
    }

    private static String safeToken(String value) {
        if (value == null) {
            return "";
        }
        // Every character outside letters, digits, dot, underscore and hyphen becomes a hyphen, so
        // state strings cannot break the JSON quoting; "A B" becomes "A-B".
        return value.replaceAll("[^A-Za-z0-9._-]", "-");
    }
}
