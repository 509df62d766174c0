/*
 * Speculatively pre-caches the opening stretch of one media item into the shared SimpleCache, so a
 * later player can start from cached bytes. start() cancels any earlier attempt, bumps an epoch
 * and builds a PreCacheHelper whose data sources are wrapped in BoundedSource, all sharing one
 * Budget of bytes and wall-clock time; it also posts a deadline on the handler. The listener
 * callbacks and the deadline act only while their captured epoch is current, and they end the work
 * through finishWork() and set the status string. consume() hands back the prepared item only when
 * the id, uri and start position all match. close() cancels, then releases the shared cache once
 * the download thread has terminated.
 */
package com.tortator.media3lab;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.source.preload.PreCacheHelper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** Single-slot, byte-bounded speculative cache for one portal item. */
final class JianPortalPrecache {
    /**
     * MAX_DURATION_MS caps the duration passed to preCache, MAX_WORK_MS sets both the Budget
     * deadline and the posted deadline, and MAX_BYTES (16 MiB) is each attempt's starting byte
     * budget.
     */
    static final long MAX_DURATION_MS = 8_000L;
    static final long MAX_WORK_MS = 8_000L;
    static final long MAX_BYTES = 16L * 1024L * 1024L;

    /**
     * A single download thread serves every attempt's helper, and it is shut down only in close().
     */
    private final ExecutorService downloads = Executors.newSingleThreadExecutor(r ->
            new Thread(r, "JianPortalNextCache"));
    private final SimpleCache cache;
    private final Handler handler;
    private PreCacheHelper helper;
    private Budget budget;
    private MediaItem original;
    private MediaItem updated;
    /**
     * Each start() and cancel() increments this, so callbacks that captured an older value ignore
     * themselves.
     */
    private long epoch;
    private long startPositionMs;
    private long started;
    private long elapsedMs;
    private long consumedBytes;
    private String status = "IDLE";
    private boolean closed;

    JianPortalPrecache(Context context, Handler handler, long cacheBytes) {
        this.handler = handler;
        cache = JianMedia3Player.acquireSharedCache(context, cacheBytes);
    }

    void start(String uri, String mediaId, long positionMs, long durationMs,
               DataSource.Factory upstream) {
        if (closed) return;
        cancel();
        long active = ++epoch;
        started = SystemClock.elapsedRealtime();
        consumedBytes = 0L;
        elapsedMs = 0L;
        startPositionMs = positionMs;
        status = "PREPARING";
        // Every BoundedSource the helper creates shares this one Budget, so the 16 MiB limit spans
        // all sources of the attempt.
        Budget current = budget = new Budget(started + MAX_WORK_MS);
        original = new MediaItem.Builder()
                .setUri(uri)
                .setMediaId(mediaId)
                .setCustomCacheKey(mediaId)
                .setMimeType(MimeTypes.VIDEO_MP4)
                .build();
        helper = new PreCacheHelper.Factory(cache,
                () -> new BoundedSource(upstream.createDataSource(), current),
                (ignored0, ignored1, ignored2, ignored3, ignored4) -> new androidx.media3.exoplayer.Renderer[0],
                handler.getLooper())
                .setDownloadExecutor(downloads)
                .setListener(new PreCacheHelper.Listener() {
                    // finishWork() nulls helper, so once one callback or the deadline finishes the
                    // attempt, any later callback for it does nothing.
                    private boolean active() {
                        return !closed && active == epoch && helper != null;
                    }

                    @Override public void onPrepared(MediaItem request, MediaItem prepared) {
                        if (!active()) return;
                        updated = prepared;
                        status = "CACHING";
                    }

                    @Override public void onPreCacheProgress(MediaItem request, long contentLength,
                                                             long bytesDownloaded, float percentDownloaded) {
                        // media3 1.8.0 has no completion callback, so 100 percent counts as completed.
                        if (percentDownloaded >= 100f) onPreCacheCompleted(request);
                    }

                    // Progress reports do not check active() themselves, so this check also
                    // swallows repeated 100 percent reports.
                    public void onPreCacheCompleted(MediaItem request) {
                        if (!active()) return;
                        status = "READY";
                        finishWork();
                        trace("prepared");
                    }

                    @Override public void onPrepareError(MediaItem request, IOException error) {
                        failed();
                    }

                    @Override public void onDownloadError(MediaItem request, IOException error) {
                        failed();
                    }

                    private void failed() {
                        if (!active()) return;
                        // A failure after some bytes were read counts as PARTIAL. For example, a
                        // read past 16 MiB throws the byte-limit error, bytes() reports 16 MiB,
                        // and the status becomes PARTIAL.
                        status = bytes() > 0L ? "PARTIAL" : "FAILED";
                        finishWork();
                        trace("bounded_or_failed");
                    }
                })
                .create(original);
        // The requested duration is clamped to 1..8000 ms. A durationMs of 30000 becomes 8000, and
        // 0 or a negative value becomes 1.
        helper.preCache(positionMs, Math.max(1L, Math.min(durationMs, MAX_DURATION_MS)));
        handler.postDelayed(() -> {
            if (closed || active != epoch || helper == null) return;
            // A READY status is kept, while an unfinished attempt becomes PARTIAL or MISS
            // depending on whether any bytes arrived.
            if (!"READY".equals(status)) status = bytes() > 0L ? "PARTIAL" : "MISS";
            finishWork();
            trace("deadline");
        }, MAX_WORK_MS);
    }

    /**
     * mediaId and uri must be non-null because equals is called on them. A null original, after a
     * cancel or an earlier consume, also returns null.
     */
    MediaItem consume(String mediaId, String uri, long positionMs) {
        if (original == null || !mediaId.equals(original.mediaId)
                || !uri.equals(original.localConfiguration.uri.toString())
                || startPositionMs != positionMs) {
            cancel();
            return null;
        }
        // The item from onPrepared is preferred, and the original is used if preparation had not
        // reported yet.
        MediaItem item = updated == null ? original : updated;
        finishWork();
        // budget is left in place by finishWork, so bytes() still reports this attempt's total
        // when it is snapshotted here.
        consumedBytes = bytes();
        trace("consumed");
        updated = null;
        original = null;
        return item;
    }

    void cancel() {
        // Bumping the epoch invalidates the pending deadline and every listener callback of the
        // current attempt. Nulling budget makes bytes() return 0 afterward.
        epoch++;
        finishWork();
        updated = null;
        original = null;
        budget = null;
        status = "CANCELED";
    }

    private void finishWork() {
        // Flagging the budget makes any in-flight open or read on the download thread throw at its
        // next check.
        if (budget != null) budget.cancelled = true;
        // started is zero only before the first start(), so elapsed time reads 0 until then.
        elapsedMs = started == 0L ? 0L : SystemClock.elapsedRealtime() - started;
        PreCacheHelper current = helper;
        if (current != null) {
            current.stop();
            current.release(false);
        }
        helper = null;
    }

    String status() { return status; }
    /**
     * Bytes used are reserved minus refunded bytes. For example, a remaining count of 12 MiB gives
     * 4 MiB.
     */
    long bytes() { return budget == null ? 0L : MAX_BYTES - budget.remaining.get(); }
    long consumedBytes() { return consumedBytes; }

    private void trace(String event) {
        Log.i("JIAN_PORTAL_PRECACHE", "phase=" + event
                + " state=" + status
                + " bytes=" + bytes()
                + " elapsed_ms=" + elapsedMs
                + " decoders=0");
    }

    void close() {
        if (closed) return;
        closed = true;
        cancel();
        // The wait runs on its own thread so the handler thread is not blocked. It retries every
        // second until termination, even through interrupts, and then restores the interrupt flag.
        handler.post(() -> {
            downloads.shutdown();
            new Thread(() -> {
                boolean interrupted = false;
                while (true) {
                    try {
                        if (downloads.awaitTermination(1, TimeUnit.SECONDS)) break;
                    } catch (InterruptedException ignored) {
                        interrupted = true;
                    }
                }
                JianMedia3Player.releaseSharedCache(cache);
                if (interrupted) Thread.currentThread().interrupt();
            }, "JianPortalNextCacheRelease").start();
        });
    }

    private static final class Budget {
        final AtomicLong remaining = new AtomicLong(MAX_BYTES);
        final long deadline;
        volatile boolean cancelled;

        Budget(long deadline) { this.deadline = deadline; }

        /**
         * Called before opening and before each read, this check ends the attempt once it is
         * cancelled or the deadline passes.
         */
        void check() throws IOException {
            if (cancelled || SystemClock.elapsedRealtime() >= deadline) {
                throw new IOException("Portal speculative read ended.");
            }
        }

        /**
         * Compare-and-set loop that grants min(available, requested). For example, with 100
         * available and 4096 requested it returns 100 and leaves 0, so the next call throws the
         * byte-limit error.
         */
        int reserve(int requested) throws IOException {
            check();
            while (true) {
                long available = remaining.get();
                if (available <= 0L) throw new IOException("Portal speculative byte limit.");
                if (remaining.compareAndSet(available, available
                        - Math.min(available, requested))) {
                    return (int) Math.min(available, requested);
                }
            }
        }
    }

    private static final class BoundedSource implements DataSource {
        private final DataSource source;
        private final Budget budget;

        BoundedSource(DataSource source, Budget budget) {
            this.source = source;
            this.budget = budget;
        }

        @Override public void addTransferListener(TransferListener listener) {
            source.addTransferListener(listener);
        }

        @Override public long open(DataSpec spec) throws IOException {
            budget.check();
            return source.open(spec);
        }

        @Override public int read(byte[] buffer, int offset, int requested) throws IOException {
            // A zero-length read returns at once without touching the budget.
            if (requested == 0) return 0;
            int allowed = budget.reserve(requested);
            int reserved = allowed, returned = 0;
            try {
                returned = source.read(buffer, offset, allowed);
                return returned;
            } finally {
                // Unused reservation is refunded. If 4096 bytes are reserved and 1000 returned,
                // 3096 are given back. An end-of-input result (negative) or an exception refunds
                // the whole reservation.
                budget.remaining.addAndGet(reserved - Math.max(0, returned));
            }
        }

        @Override public android.net.Uri getUri() { return source.getUri(); }
        @Override public Map<String, List<String>> getResponseHeaders() {
            return source.getResponseHeaders();
        }
        @Override public void close() throws IOException { source.close(); }
    }
}
