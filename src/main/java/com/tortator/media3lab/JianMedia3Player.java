/*
 * Wraps one ExoPlayer per instance on its own HandlerThread, so player calls, surface swaps and
 * cache changes run on that thread's looper, while the public methods mostly check arguments and
 * post work there. A caller-supplied generation number gates each posted task: prepare, renewUrl,
 * reset and release move the current generation, and tasks carrying an older number return without
 * acting. Player, analytics, transfer and cache callbacks update volatile counters and timestamps,
 * which a 50 ms self-reposting task turns into a JSON string that any thread can read through
 * snapshot. A reference-counted SimpleCache is shared by all instances, and surface requests hand
 * back operation ids whose outcome is polled with takeOperationStatus. Shutdown through release or
 * releaseAfterReset waits for delayed surface releases before it frees the player and cache and
 * quits the thread.
 */
package com.tortator.media3lab;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Log;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class JianMedia3Player implements Player.Listener, AnalyticsListener, TransferListener, CacheDataSource.EventListener {

    /**
     * Used for the only two accepted cache capacities, 512 and 1024 MiB, and for the 8 MiB cache
     * fragment size.
     */
    static final long MIB = 1024L * 1024L;
    private static final String CACHE_ROOT = "jian-media3-lab-v1";
    /**
     * These go to DefaultLoadControl.setBufferDurationsMs as the min buffer, max buffer and
     * buffer-after-rebuffer values; the caller's playbackBufferMs fills the remaining
     * buffer-for-playback slot.
     */
    private static final int MIN_BUFFER_MS = 3000;
    private static final int MAX_BUFFER_MS = 10000;
    private static final int REBUFFER_MS = 3000;
    /**
     * Lock for the four shared-cache statics below; acquireSharedCache and releaseSharedCache
     * touch them only while holding it.
     */
    private static final Object SHARED_CACHE_GATE = new Object();
    /**
     * At most one shared SimpleCache exists at a time; sharedCacheReferences counts holders, and
     * the cache and its database are released only when that count returns to zero.
     */
    private static SimpleCache sharedCache;
    private static StandaloneDatabaseProvider sharedDatabaseProvider;
    private static long sharedCacheBytes;
    private static int sharedCacheReferences;
    /**
     * Counts across all instances, raised when a player is built or an app surface attached and
     * lowered on release; both appear in every snapshot.
     */
    private static final AtomicInteger livePlayers = new AtomicInteger();
    private static final AtomicInteger liveSurfaces = new AtomicInteger();

    private final Context context;
    private final HandlerThread playbackThread;
    private final Handler handler;
    private final Object stateGate = new Object();
    /**
     * Flips to true once; isCurrent checks it, so after release every generation-gated task turns
     * into a no-op.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Written from caller threads and read on the playback thread through isCurrent;
     * playbackGeneration is the playback-thread copy used in media ids and snapshots.
     */
    private final AtomicLong generation = new AtomicLong(0L);
    private final AtomicLong operationSequence = new AtomicLong(0L);
    /**
     * Maps operation id to status; beginOperation refuses new ids while eight entries are held.
     */
    private final java.util.Map<Long, Integer> operations = new ConcurrentHashMap<>();

    /**
     * Volatile so snapshot() on any thread sees the latest string; it stays empty until the first
     * publish task runs.
     */
    private volatile String publishedSnapshot = "";
    /**
     * Reposts itself every 50 ms on the playback thread until released is set; releaseAfterReset
     * also removes it from the queue directly.
     */
    private final Runnable publishState = new Runnable() {
        @Override
        public void run() {
            if (released.get()) return;
            publishedSnapshot = snapshotOnPlaybackThread();
            handler.postDelayed(this, 50L);
        }
    };

    private ExoPlayer player;
    private SimpleCache cache;
    private JianPortalPrecache portalPrecache;
    private boolean cacheAcquired;
    private long configuredCacheBytes;
    private int configuredPlaybackBufferMs;
    private Surface surface;
    private Surface playbackSurface;
    private PortalSurfaceBridge portalSurfaceBridge;
    /**
     * Number of detach-driven releases still waiting out their delay; requestSetSurface refuses to
     * attach while it is nonzero, and finishRetirementWhenSurfacesReleased polls until it reaches
     * zero.
     */
    private int pendingSurfaceReleases;
    /**
     * inMemoryUrl and cacheKey describe the current source so renewUrl and requestSetSurface can
     * rebuild it; an empty value means there is nothing to rebuild.
     */
    private String inMemoryUrl = "";
    private String cacheKey = "";
    /**
     * Start position for a rebuilt source: set by prepare to its initial position and by detach to
     * the position at the moment of stopping.
     */
    private long detachedPositionMs;
    private long playbackGeneration;
    private volatile boolean playRequested;
    private boolean portalSurfaceEnabled;
    private int portalSurfaceWidth;
    private int portalSurfaceHeight;
    private volatile boolean surfaceFirstFrame;
    private volatile int surfaceSetCount;
    private volatile int surfaceClearCount;
    private volatile int surfaceFirstFrameCount;
    private long seekSequence;
    private long snapshotSequence;

    private volatile String state = "IDLE";
    private volatile String errorCode = "";
    private volatile boolean renderedFirstFrame;
    private volatile boolean seekPending;

    /**
     * All timestamps are SystemClock.elapsedRealtime values, and zero means the event has not
     * happened yet, which elapsed and finishBuffering rely on.
     */
    private volatile long readyElapsedMs;
    private volatile long firstFrameElapsedMs;
    private volatile long lastSeekStartedElapsedMs;
    private volatile long lastSeekFrameElapsedMs;
    private volatile long bufferingStartedElapsedMs;
    private volatile long prepareStartedElapsedMs;
    private volatile long totalRebufferMs;
    private volatile long networkBytes;
    private volatile long peakTransferBytesPerSecond;
    /**
     * A rolling window of at least one second; when it closes, its byte rate can raise
     * peakTransferBytesPerSecond and a new window starts.
     */
    private volatile long transferWindowBytes;
    private volatile long transferWindowStartedElapsedMs;
    private volatile long videoWidth;
    private volatile long videoHeight;
    private volatile int rangeRequests;
    private volatile int rebufferCount;
    private volatile int codecCreateCount;
    private volatile boolean retirementComplete;
    private volatile boolean retirementFailed;
    private volatile String codecName = "";
    private volatile long preloadClaimedBytes;
    /**
     * Volatile because updatePortalMask may run on any thread while attachPlaybackSurface reads
     * the value on the playback thread.
     */
    private volatile PortalSurfaceBridge.MaskSettings portalMaskSettings = new PortalSurfaceBridge.MaskSettings(
            0.5f, 0.5f, 0.2f, 0.3f, 0.03f, 1.0f, 0.0f, 0.01f, 0.04f
    );

    /**
     * No player or cache is made here; the first prepare creates both on the playback thread.
     */
    private JianMedia3Player(Context context) {
        this.context = context;
        // Media3's Log level is process-wide, so this silences Media3 logging for every player in
        // the process, not just this one.
        Log.setLogLevel(Log.LOG_LEVEL_OFF);
        playbackThread = new HandlerThread("JianMedia3Playback");
        playbackThread.start();
        handler = new Handler(playbackThread.getLooper());
        handler.post(publishState);
    }

    public static JianMedia3Player create(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("Activity is required.");
        // Only the application context is kept, so the player and cache never hold the Activity.
        return new JianMedia3Player(activity.getApplicationContext());
    }

    public static int ownedPlayerCount() {
        return livePlayers.get();
    }

    public static int ownedSurfaceCount() {
        return liveSurfaces.get();
    }

    public void configurePortalSurface(
            boolean enabled,
            int width,
            int height,
            float x,
            float y,
            float renderWidth,
            float renderHeight,
            float structuralRoundness,
            float frameWidth,
            float ellipse,
            float sideCut,
            float uncutCornerRadius
    ) {
        // Written directly from the calling thread without posting; the values take effect at the
        // next attachPlaybackSurface, and sizes are floored at 16, so a width of 0 becomes 16.
        portalSurfaceEnabled = enabled;
        portalSurfaceWidth = Math.max(16, width);
        portalSurfaceHeight = Math.max(16, height);
        updatePortalMask(x, y, renderWidth, renderHeight, structuralRoundness, frameWidth, ellipse, sideCut, uncutCornerRadius);
    }

    public void updatePortalMask(
            float x,
            float y,
            float width,
            float height,
            float structuralRoundness,
            float frameWidth,
            float ellipse,
            float sideCut,
            float uncutCornerRadius
    ) {
        // Stored for bridges created later and pushed straight to the current bridge if there is
        // one.
        PortalSurfaceBridge.MaskSettings settings = new PortalSurfaceBridge.MaskSettings(
                x, y, width, height, structuralRoundness, frameWidth, ellipse, sideCut, uncutCornerRadius
        );
        portalMaskSettings = settings;
        // Read once into a local so the null check and the call see the same bridge object.
        PortalSurfaceBridge bridge = portalSurfaceBridge;
        if (bridge != null) bridge.updateMask(settings);
    }

    public void prepare(
            String url,
            String cacheKey,
            long cacheBytes,
            int playbackBufferMs,
            boolean playWhenReady,
            boolean repeatOne,
            long playbackGeneration,
            Object surface
    ) {
        // Same as prepareAtPosition with playback starting at 0 ms.
        prepareAtPosition(url, cacheKey, cacheBytes, playbackBufferMs, playWhenReady, repeatOne, playbackGeneration, surface, 0L);
    }

    public void prepareAtPosition(
            String url,
            String cacheKey,
            long cacheBytes,
            int playbackBufferMs,
            boolean playWhenReady,
            boolean repeatOne,
            long playbackGeneration,
            Object surface,
            long initialPositionMs
    ) {
        // Validation runs on the caller's thread so bad input throws to the caller at once instead
        // of failing later on the playback thread.
        requireUrl(url);
        requireIdentityKey(cacheKey);
        // Only exactly 512 or 1024 MiB is accepted; for example 256 MiB throws here.
        if (cacheBytes != 512L * MIB && cacheBytes != 1024L * MIB) {
            throw new IllegalArgumentException("Unsupported Media3 cache capacity.");
        }
        if (playbackBufferMs != 1500 && playbackBufferMs != 2000) {
            throw new IllegalArgumentException("Unsupported playback buffer profile.");
        }
        if (!(surface instanceof Surface) || !((Surface) surface).isValid()) {
            throw new IllegalArgumentException("Android Surface is required.");
        }
        // Set before posting, so tasks already queued under an older generation drop out when they
        // run, while the new prepare task carries a matching number.
        generation.set(playbackGeneration);
        Surface videoSurface = (Surface) surface;
        // Negative start positions are clamped to 0.
        long initialPosition = Math.max(0L, initialPositionMs);
        handler.post(() -> prepareOnPlaybackThread(
                url, cacheKey, cacheBytes, playbackBufferMs, playWhenReady, repeatOne, playbackGeneration, videoSurface, initialPosition
        ));
    }

    /**
     * Swaps in a new URL while keeping position and play state; because the cache key is the
     * identity key rather than the URL, bytes already cached for this item stay usable.
     */
    public void renewUrl(String url, long generation) {
        requireUrl(url);
        this.generation.set(generation);
        handler.post(() -> {
            // Does nothing unless a prepare has already set a cache key and built a player.
            if (!isCurrent(generation) || player == null || cacheKey.isEmpty()) return;
            // Updated before building the source so its media id carries the new generation and
            // onRenderedFirstFrame accepts its frames.
            playbackGeneration = generation;
            long position = Math.max(0L, player.getCurrentPosition());
            boolean shouldPlay = player.getPlayWhenReady();
            inMemoryUrl = url;
            player.setMediaSource(createProgressiveSource(url, cacheKey), position);
            player.prepare();
            player.setPlayWhenReady(shouldPlay);
            state = "RENEWING";
        });
    }

    public void preCachePortalNext(
            String urlA,
            String itemAId,
            long itemAPositionUs,
            long segmentBudgetBytes,
            long playbackGeneration
    ) {
        // Arguments are checked on the caller's thread; the precache itself needs an existing
        // player and cache, so it is skipped before the first prepare.
        requireUrl(urlA);
        requireIdentityKey(itemAId);
        handler.post(() -> {
            if (!isCurrent(playbackGeneration) || player == null || cache == null) return;
            try {
                if (portalPrecache == null) {
                    // Created once per player lifetime with this handler and the cache size
                    // currently configured.
                    portalPrecache = new JianPortalPrecache(context, handler, configuredCacheBytes);
                }
                // The position arrives in microseconds and is passed in milliseconds, so 2_500_000
                // becomes 2500; the HTTP factory has no transfer listener and 4 s timeouts, so
                // this traffic stays out of networkBytes.
                portalPrecache.start(
                        urlA,
                        itemAId,
                        Math.max(0L, itemAPositionUs) / 1_000L,
                        segmentBudgetBytes,
                        createHttpDataSourceFactory(null, 4_000, 4_000)
                );
            } catch (Throwable throwable) {
                // Any failure while starting cancels the precache instead of reaching the caller.
                if (portalPrecache != null) portalPrecache.cancel();
            }
        });
    }

    public void cancelPortalNext() {
        handler.post(() -> {
            // Not gated by generation, so it cancels whatever precache is running.
            if (portalPrecache != null) portalPrecache.cancel();
        });
    }

    public void play(long generation) {
        handler.post(() -> {
            if (!isCurrent(generation) || player == null) return;
            // playRequested mirrors the caller's wish and lets onPlaybackStateChanged count
            // rebuffers only while playback is wanted.
            playRequested = true;
            player.play();
        });
    }

    public void pause(long generation) {
        handler.post(() -> {
            if (!isCurrent(generation) || player == null) return;
            playRequested = false;
            player.pause();
        });
    }

    public void setVolume(float value, long generation) {
        // Clamped to the player's range before posting, so 1.5 becomes 1.0 and -0.2 becomes 0.
        float clamped = Math.max(0f, Math.min(1f, value));
        handler.post(() -> {
            if (!isCurrent(generation) || player == null) return;
            player.setVolume(clamped);
        });
    }

    public boolean seekTo(long positionMs, long generation) {
        // Refuses while an earlier seek has not yet rendered a frame; the flag is set on the
        // caller's thread so a second call right after sees it. It is cleared by
        // onRenderedFirstFrame, fail, reset, resetMetrics or a stale task, and true means only
        // that the seek was queued.
        if (positionMs < 0L || !isCurrent(generation) || seekPending) return false;
        seekPending = true;
        lastSeekStartedElapsedMs = SystemClock.elapsedRealtime();
        handler.post(() -> {
            if (!isCurrent(generation) || player == null) {
                seekPending = false;
                return;
            }
            player.seekTo(positionMs);
            seekSequence++;
            state = "SEEKING";
            // Published at once so readers see SEEKING without waiting for the next 50 ms tick.
            publishedSnapshot = snapshotOnPlaybackThread();
        });
        return true;
    }

    public long requestSetSurface(Object nextSurface, long generation) {
        // Returns -1 for an invalid surface or when beginOperation refuses; otherwise the id to
        // poll.
        if (!(nextSurface instanceof Surface) || !((Surface) nextSurface).isValid()) return -1L;
        Surface videoSurface = (Surface) nextSurface;
        long operationId = beginOperation();
        if (operationId < 0L) return operationId;
        handler.post(() -> {
            int status = -1;
            try {
                // Status stays -1 when the task is stale, there is no player, the surface died, or
                // a detach release is still pending.
                if (!isCurrent(generation) || player == null || !videoSurface.isValid() || pendingSurfaceReleases != 0) return;
                attachPlaybackSurface(videoSurface);
                // Cleared so the next rendered frame counts as the first on this surface.
                surfaceFirstFrame = false;
                player.setVideoSurface(playbackSurface);
                surfaceSetCount++;
                // A detach stopped the player, so when a source is known it is rebuilt and
                // prepared again at the saved position.
                if (!inMemoryUrl.isEmpty() && !cacheKey.isEmpty()) {
                    long position = Math.max(0L, detachedPositionMs);
                    errorCode = "";
                    player.setMediaSource(createProgressiveSource(inMemoryUrl, cacheKey), position);
                    player.prepare();
                    state = "REATTACHING";
                }
                status = 1;
                publishedSnapshot = snapshotOnPlaybackThread();
            } catch (Throwable throwable) {
                fail("MEDIA3_SURFACE_REATTACH_FAILED");
            } finally {
                // replace only writes an entry that still exists, so an id removed by
                // forgetOperation stays removed.
                operations.replace(operationId, status);
            }
        });
        return operationId;
    }

    public long requestDetachSurface(long generation) {
        long operationId = beginOperation();
        if (operationId < 0L) return operationId;
        handler.post(() -> {
            try {
                if (!isCurrent(generation)) {
                    operations.replace(operationId, -1);
                    return;
                }
                // Status is written by the completion, which runs at once when nothing was
                // attached or after the delayed release; retirementFailed is sticky, so an earlier
                // failure also reports -1.
                detachOnPlaybackThread(() -> operations.replace(operationId, retirementFailed ? -1 : 1));
            } catch (Throwable throwable) {
                operations.replace(operationId, -1);
            }
        });
        return operationId;
    }

    public long requestResumeAfterSurface(long generation) {
        long operationId = beginOperation();
        if (operationId < 0L) return operationId;
        handler.post(() -> {
            int status = -1;
            try {
                // Resumes only while both the app surface and the surface the player draws into
                // are still valid.
                if (!isCurrent(generation) || player == null || surface == null || !surface.isValid() || playbackSurface == null || !playbackSurface.isValid()) return;
                playRequested = true;
                player.play();
                status = 1;
                publishedSnapshot = snapshotOnPlaybackThread();
            } catch (Throwable throwable) {
                fail("MEDIA3_SURFACE_RESUME_REJECTED");
            } finally {
                operations.replace(operationId, status);
            }
        });
        return operationId;
    }

    // Operation status: 0 pending, 1 succeeded, -1 failed.
    private long beginOperation() {
        // Ids start at 1, so a negative return always means refusal; with eight entries held,
        // including finished ones not yet taken, a ninth request gets -1.
        if (released.get() || operations.size() >= 8) return -1L;
        long id = operationSequence.incrementAndGet();
        operations.put(id, 0);
        return id;
    }

    public int takeOperationStatus(long operationId) {
        // An unknown id reads as -1, the same as failure; a pending 0 keeps the entry, while a
        // final status removes it, so asking twice gives -1 the second time.
        Integer status = operations.get(operationId);
        if (status == null) return -1;
        if (status != 0) operations.remove(operationId);
        return status;
    }

    public void forgetOperation(long operationId) {
        operations.remove(operationId);
    }

    private void detachOnPlaybackThread(Runnable completion) {
        // Saves the position before stop so a later reattach resumes there; stop leaves the player
        // idle with its media still set.
        if (player != null) {
            detachedPositionMs = Math.max(0L, player.getCurrentPosition());
            player.stop();
            player.clearVideoSurface();
            surfaceClearCount++;
        }
        Surface oldSurface = surface;
        PortalSurfaceBridge oldBridge = portalSurfaceBridge;
        // References are dropped at once so no new attach can reuse them, while the actual
        // releases happen later.
        surface = null; playbackSurface = null; portalSurfaceBridge = null; surfaceFirstFrame = false; publishedSnapshot = snapshotOnPlaybackThread();
        // With nothing attached the completion runs synchronously and no pending release is
        // counted.
        if (oldSurface == null && oldBridge == null) { completion.run(); return; }
        pendingSurfaceReleases++;
        // Runs 300 ms later on the playback thread; the finally block lowers the counters and
        // reports completion even when a release throws.
        handler.postDelayed(() -> {
            try {
                if (oldBridge != null) oldBridge.release();
                if (oldSurface != null) oldSurface.release();
            } catch (Throwable throwable) { retirementFailed = true; } finally {
                if (oldSurface != null) liveSurfaces.decrementAndGet();
                pendingSurfaceReleases--; completion.run();
            }
        }, 300L);
    }

    public String snapshot() {
        // The last published string, up to about 50 ms old, or empty before the first publish.
        return publishedSnapshot;
    }

    public void requestMemorySample() {
        JianMedia3Diagnostics.requestMemorySample();
    }

    /**
     * Reads the player, so it must run on the playback thread; each call raises snapshotSequence
     * so readers can tell a new snapshot from a repeated one.
     */
    private String snapshotOnPlaybackThread() {
        boolean prepared = false;
        boolean playing = false;
        long positionMs = 0L;
        // Stays C.TIME_UNSET when there is no player; otherwise the player's own duration is used,
        // which may also be unset.
        long durationMs = C.TIME_UNSET;
        long bufferedPositionMs = 0L;
        if (player != null) {
            durationMs = player.getDuration();
            positionMs = Math.max(0L, player.getCurrentPosition());
            bufferedPositionMs = Math.max(0L, player.getBufferedPosition());
            playing = player.isPlaying();
            prepared = player.getPlaybackState() == Player.STATE_READY;
        }
        long cacheUsed = cache == null ? 0L : Math.max(0L, cache.getCacheSpace());

        long now = SystemClock.elapsedRealtime();
        long windowElapsed = now - transferWindowStartedElapsedMs;
        // Rate of the open window: 300_000 bytes over 600 ms gives 500_000 bytes per second, and a
        // zero-length window gives 0 instead of dividing by zero.
        long currentBytesPerSecond = windowElapsed > 0L ? transferWindowBytes * 1000L / windowElapsed : 0L;
        // The reported peak also covers the window still in progress.
        long peak = Math.max(peakTransferBytesPerSecond, currentBytesPerSecond);

        StringBuilder json = new StringBuilder();
        // Free-text fields pass through safeToken, which turns quotes and backslashes into '-', so
        // they cannot break the JSON string quoting.
        json.append("{\"generation\":").append(playbackGeneration)
                .append(",\"snapshotSequence\":").append(++snapshotSequence)
                .append(",\"seekSequence\":").append(seekSequence)
                .append(",\"state\":\"").append(safeToken(state)).append("\"")
                .append(",\"errorCode\":\"").append(safeToken(errorCode)).append("\"")
                .append(",\"prepared\":").append(prepared)
                .append(",\"playing\":").append(playing)
                .append(",\"playRequested\":").append(playRequested)
                .append(",\"firstFrame\":").append(renderedFirstFrame)
                .append(",\"seekPending\":").append(seekPending)
                .append(",\"positionMs\":").append(positionMs)
                .append(",\"durationMs\":").append(durationMs)
                .append(",\"bufferedPositionMs\":").append(bufferedPositionMs)
                .append(",\"prepareMs\":").append(elapsed(prepareStartedElapsedMs, readyElapsedMs, now))
                .append(",\"firstFrameMs\":").append(elapsed(prepareStartedElapsedMs, firstFrameElapsedMs, now))
                .append(",\"lastSeekFrameMs\":").append(elapsed(lastSeekStartedElapsedMs, lastSeekFrameElapsedMs, now))
                .append(",\"networkBytes\":").append(networkBytes)
                .append(",\"rangeRequests\":").append(rangeRequests)
                .append(",\"peakNetworkBytesPerSecond\":").append(peak)
                .append(",\"rebufferCount\":").append(rebufferCount)
                .append(",\"rebufferMs\":").append(currentRebufferTotal(now))
                .append(",\"codecName\":\"").append(safeToken(codecName)).append("\"")
                .append(",\"codecCreateCount\":").append(codecCreateCount)
                .append(",\"livePlayers\":").append(livePlayers.get())
                .append(",\"liveSurfaces\":").append(liveSurfaces.get())
                .append(",\"surfaceSetCount\":").append(surfaceSetCount)
                .append(",\"surfaceClearCount\":").append(surfaceClearCount)
                .append(",\"surfaceFirstFrame\":").append(surfaceFirstFrame)
                .append(",\"surfaceFirstFrameCount\":").append(surfaceFirstFrameCount)
                .append(",\"videoWidth\":").append(videoWidth)
                .append(",\"videoHeight\":").append(videoHeight)
                .append(",\"cacheBytes\":").append(cacheUsed)
                .append(",\"preloadClaimedBytes\":").append(preloadClaimedBytes)
                .append(",\"portalPrecacheState\":\"").append(portalPrecache == null ? "IDLE" : portalPrecache.status()).append("\"")
                .append(",\"portalPrecacheBytes\":").append(portalPrecache == null ? 0L : portalPrecache.bytes())
                .append(",\"javaPssKb\":").append(JianMedia3Diagnostics.pssKb())
                .append("}");
        return json.toString();
    }

    public void reset(long generation) {
        // Set before posting so stale queued tasks drop out; the player and cache are kept for the
        // next prepare.
        this.generation.set(generation);
        handler.post(() -> resetOnPlaybackThread(generation));
    }

    public void release() {
        // Only the first call proceeds; raising the generation makes every queued gated task
        // stale.
        if (!released.compareAndSet(false, true)) return;
        generation.incrementAndGet();

        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            try {
                // This frees the player and any attached surfaces at once, but a release queued
                // earlier by a detach may still be waiting, which the step below allows for.
                releasePlayer();
                closeCache();
            } finally {
                inMemoryUrl = "";
                cacheKey = "";
                state = "RELEASED";
                done.countDown();
            }
        });
        // Blocks the caller for at most 3 s and continues even if the task has not finished.
        awaitLatch(done, 3_000L);
        // The thread quits only after a detach's delayed surface release has run.
        handler.post(this::finishRetirementWhenSurfacesReleased);
    }

    public void releaseAfterReset() {
        // Non-blocking variant: it stops snapshot publishing, detaches, and chains the final
        // teardown on the detach completion; callers poll retirementStatus.
        if (!released.compareAndSet(false, true)) return;
        generation.incrementAndGet();
        handler.removeCallbacks(publishState);
        handler.post(() -> {
            try {
                detachOnPlaybackThread(this::finishRetirementWhenSurfacesReleased);
            } catch (Throwable throwable) {
                retirementFailed = true;
            }
        });
    }

    public int retirementStatus() {
        // Failure takes precedence over completion, and 0 means teardown is still in progress.
        if (retirementFailed) return -1;
        if (retirementComplete) return 1;
        return 0;
    }

    private void finishRetirementWhenSurfacesReleased() {
        // Polls every 10 ms until every delayed surface release has run.
        if (pendingSurfaceReleases != 0) {
            handler.postDelayed(this::finishRetirementWhenSurfacesReleased, 10L);
            return;
        }
        try {
            // When release() already freed them, these calls find no player and no cache reference
            // and change nothing further.
            releasePlayer();
            closeCache();
            inMemoryUrl = ""; cacheKey = ""; state = "RELEASED";
            requestPlaybackThreadExitAfterQueueDrain();
        } catch (Throwable throwable) {
            retirementFailed = true;
        }
    }

    private void requestPlaybackThreadExitAfterQueueDrain() {
        // The exit runs behind tasks already queued; post returns false once the looper is
        // quitting, and then retirementComplete stays false.
        if (handler.post(() -> {
            retirementComplete = true;
            android.util.Log.i("JIAN_MEDIA3_RELEASE", "complete=true player=false cache_ref_released=true queue_drained=true thread_exit_requested=true live_players=" + livePlayers.get() + " live_surfaces=" + liveSurfaces.get());
            // quitSafely lets already-due messages run but drops delayed ones, such as a pending
            // snapshot repost.
            playbackThread.quitSafely();
        })) return;
        android.util.Log.i("JIAN_MEDIA3_RELEASE", "complete=true player=false cache_ref_released=true queue_unavailable=true thread_exit_requested=true");
        playbackThread.quitSafely();
    }

    private void prepareOnPlaybackThread(
            String url,
            String sourceCacheKey,
            long cacheBytes,
            int playbackBufferMs,
            boolean playWhenReady,
            boolean repeatOne,
            long expectedGeneration,
            Surface videoSurface,
            long initialPositionMs
    ) {
        // Stale or post-release prepares are dropped before touching any state.
        if (released.get() || !isCurrent(expectedGeneration)) return;
        playbackGeneration = expectedGeneration;
        // Metrics restart on every prepare, so snapshot timings refer to the latest source.
        resetMetrics();
        prepareStartedElapsedMs = SystemClock.elapsedRealtime();
        state = "PREPARING";
        errorCode = "";

        try {
            // The player and cache are rebuilt only on first use or when the cache size or buffer
            // profile changes; otherwise both are reused.
            if (player == null || configuredCacheBytes != cacheBytes || configuredPlaybackBufferMs != playbackBufferMs) {
                // A Surface passed again while attached is kept out of the release and is
                // attached to the new player below.
                if (surface == videoSurface) { surface = null; liveSurfaces.decrementAndGet(); }
                releasePlayer();
                closeCache();
                // Throws when another live session holds the shared cache at a different size; the
                // catch below then marks the prepare failed.
                openCache(cacheBytes);
                createPlayer(playbackBufferMs);
            }

            cacheKey = sourceCacheKey;
            // Records what JianMedia3Prefetcher.claim returns for this key and cache as
            // preloadClaimedBytes.
            preloadClaimedBytes = JianMedia3Prefetcher.claim(sourceCacheKey, cache);
            inMemoryUrl = url;
            // Seeded with the start position so a reattach before any detach resumes from it.
            detachedPositionMs = initialPositionMs;
            if (!videoSurface.isValid()) throw new IllegalStateException("Surface is unavailable.");
            // When the same surface is passed again and its playback surface still works, the
            // existing attachment, including any portal bridge, is kept.
            boolean reusePortalBridge = surface == videoSurface && playbackSurface != null && playbackSurface.isValid();
            if (!reusePortalBridge) attachPlaybackSurface(videoSurface);
            surfaceFirstFrame = false;
            if (!reusePortalBridge) { player.setVideoSurface(playbackSurface); surfaceSetCount++; }
            player.setRepeatMode(repeatOne ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            // A MediaItem returned by the precache for this key, URL and position becomes the base
            // of the new source.
            androidx.media3.common.MediaItem prepared = portalPrecache == null
                    ? null
                    : portalPrecache.consume(sourceCacheKey, url, initialPositionMs);
            player.setMediaSource(createProgressiveSource(url, sourceCacheKey, prepared), initialPositionMs);
            player.setPlayWhenReady(playWhenReady);
            this.playRequested = playWhenReady;
            player.prepare();
        } catch (Throwable throwable) {
            // On any failure the surfaces are released at once and state becomes FAILED.
            releaseAttachedSurfaces();
            fail("MEDIA3_PREPARE_FAILED");
        }
    }

    private void createPlayer(int playbackBufferMs) {
        // Time thresholds take priority over byte limits, so the buffer durations above decide
        // when loading starts and stops.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(MIN_BUFFER_MS, MAX_BUFFER_MS, playbackBufferMs, REBUFFER_MS)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
        DefaultRenderersFactory renderers = new DefaultRenderersFactory(context)
                .forceEnableMediaCodecAsynchronousQueueing();
        // The player runs on the playback thread's looper, so its callbacks arrive there and it
        // must be called there.
        player = new ExoPlayer.Builder(context, renderers)
                .setLooper(playbackThread.getLooper())
                .setLoadControl(loadControl)
                .build();
        livePlayers.incrementAndGet();
        player.addListener(this);
        player.addAnalyticsListener(this);
        configuredPlaybackBufferMs = playbackBufferMs;
    }

    private void openCache(long cacheBytes) {
        // Takes one reference on the shared cache; closeCache gives it back.
        cache = acquireSharedCache(context, cacheBytes);
        cacheAcquired = true;
        configuredCacheBytes = cacheBytes;
    }

    static SimpleCache acquireSharedCache(Context context, long cacheBytes) {
        // Each capacity gets its own directory under the app cache dir, created outside the lock.
        File root = new File(new File(context.getCacheDir(), CACHE_ROOT), cacheBytes == 512L * MIB ? "cache-512" : "cache-1024");
        if (!root.exists() && !root.mkdirs()) throw new IllegalStateException("Media3 cache directory is unavailable.");
        synchronized (SHARED_CACHE_GATE) {
            // The first holder creates the cache with an LRU evictor sized to its capacity; later
            // holders must ask for the same size, so with 512 MiB held a 1024 MiB request throws
            // and the count does not rise.
            if (sharedCache == null) {
                sharedDatabaseProvider = new StandaloneDatabaseProvider(context);
                sharedCache = new SimpleCache(root, new LeastRecentlyUsedCacheEvictor(cacheBytes), sharedDatabaseProvider);
                sharedCacheBytes = cacheBytes;
            } else if (sharedCacheBytes != cacheBytes) {
                throw new IllegalStateException("Active Media3 sessions use a different cache profile.");
            }
            sharedCacheReferences++;
            return sharedCache;
        }
    }

    private ProgressiveMediaSource createProgressiveSource(String url, String sourceCacheKey) {
        return createProgressiveSource(url, sourceCacheKey, null);
    }

    private ProgressiveMediaSource createProgressiveSource(
            String url,
            String sourceCacheKey,
            androidx.media3.common.MediaItem preparedItem
    ) {
        // The media id is key plus '#' plus generation, which onRenderedFirstFrame uses to ignore
        // frames from older items; the custom cache key is the identity key, so URL changes still
        // hit the same cached bytes.
        androidx.media3.common.MediaItem mediaItem = (preparedItem == null
                ? new androidx.media3.common.MediaItem.Builder()
                : preparedItem.buildUpon())
                .setUri(Uri.parse(url))
                .setMediaId(sourceCacheKey + "#" + playbackGeneration)
                .setMimeType(MimeTypes.VIDEO_MP4)
                .setCustomCacheKey(sourceCacheKey)
                .build();
        // A new factory per source, with this instance as both transfer listener and cache event
        // listener.
        return new ProgressiveMediaSource.Factory(createCacheDataSourceFactory(context, cache, this, this))
                .createMediaSource(mediaItem);
    }

    static CacheDataSource.Factory createCacheDataSourceFactory(
            Context context,
            SimpleCache cache,
            TransferListener transferListener,
            CacheDataSource.EventListener cacheEventListener
    ) {
        // Upstream HTTP reads use a 10 s connect and 20 s read timeout.
        DataSource.Factory upstream = createHttpDataSourceFactory(transferListener, 10_000, 20_000);
        CacheDataSink.Factory sink = new CacheDataSink.Factory()
                .setCache(cache)
                .setFragmentSize(8L * MIB);
        // Bytes are written into the shared cache in 8 MiB fragments; FLAG_IGNORE_CACHE_ON_ERROR
        // makes a request skip the cache for the rest of that request after a cache error.
        CacheDataSource.Factory factory = new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstream)
                .setCacheWriteDataSinkFactory(sink)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        if (cacheEventListener != null) factory.setEventListener(cacheEventListener);
        return factory;
    }

    private static DataSource.Factory createHttpDataSourceFactory(
            TransferListener transferListener,
            int connectMs,
            int readMs
    ) {
        // Cross-protocol redirects are refused, so a redirect from https to http fails instead of
        // being followed.
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setUserAgent("JIAN-Media3-Lab/0.5d.2")
                .setConnectTimeoutMs(connectMs)
                .setReadTimeoutMs(readMs)
                .setAllowCrossProtocolRedirects(false);
        if (transferListener != null) factory.setTransferListener(transferListener);
        // Every created source is wrapped in RedactingDataSource.
        return () -> new RedactingDataSource(factory.createDataSource());
    }

    /**
     * getUri reports the URI that was requested rather than whatever the delegate reports after
     * redirects, and forgets it on close; null response headers become an empty map.
     */
    private static final class RedactingDataSource implements DataSource {
        private final DataSource delegate;
        private Uri requestedUri;

        RedactingDataSource(DataSource delegate) {
            this.delegate = delegate;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            delegate.addTransferListener(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            requestedUri = dataSpec.uri;
            return delegate.open(dataSpec);
        }

        @Override
        public Uri getUri() {
            return requestedUri;
        }

        @Override
        public java.util.Map<String, java.util.List<String>> getResponseHeaders() {
            java.util.Map<String, java.util.List<String>> headers = delegate.getResponseHeaders();
            return headers == null ? java.util.Collections.emptyMap() : headers;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return delegate.read(buffer, offset, length);
        }

        @Override
        public void close() throws IOException {
            try {
                delegate.close();
            } finally {
                requestedUri = null;
            }
        }
    }

    private void resetOnPlaybackThread(long expectedGeneration) {
        if (released.get() || !isCurrent(expectedGeneration)) return;
        // Stops the player and drops its media but keeps the player and cache for the next
        // prepare.
        if (portalPrecache != null) portalPrecache.cancel();
        playbackGeneration = expectedGeneration;
        if (player != null) {
            player.stop();
            player.clearMediaItems();
            player.clearVideoSurface();
            surfaceClearCount++;
        }
        // Unlike a detach, surfaces are released at once here, with no delay.
        releaseAttachedSurfaces();
        detachedPositionMs = 0L;
        inMemoryUrl = "";
        cacheKey = "";
        state = "IDLE";
        errorCode = "";
        playRequested = false;
        seekPending = false;
        renderedFirstFrame = false;
        surfaceFirstFrame = false; surfaceFirstFrameCount = 0;
    }

    private void releasePlayer() {
        // The precache is closed and dropped along with the player, so the next player starts a
        // fresh one.
        if (portalPrecache != null) { portalPrecache.close(); portalPrecache = null; }
        if (player == null) {
            releaseAttachedSurfaces();
            detachedPositionMs = 0L;
            return;
        }
        // Listeners are removed before release so teardown callbacks cannot change state or
        // counters.
        player.removeListener(this);
        player.removeAnalyticsListener(this);
        player.clearVideoSurface();
        surfaceClearCount++;
        player.release();
        player = null;
        livePlayers.decrementAndGet();
        releaseAttachedSurfaces();
        detachedPositionMs = 0L;
    }

    private void attachPlaybackSurface(Surface appSurface) {
        // Any previous attachment is released first; the app surface is always counted in
        // liveSurfaces.
        releaseAttachedSurfaces();
        surface = appSurface;
        liveSurfaces.incrementAndGet();
        // With the portal off the player draws straight into the app surface; otherwise a bridge
        // with the current size and mask is built and the player draws into its input surface.
        if (!portalSurfaceEnabled) { playbackSurface = appSurface; return; }
        portalSurfaceBridge = new PortalSurfaceBridge(appSurface, portalSurfaceWidth, portalSurfaceHeight, portalMaskSettings);
        playbackSurface = portalSurfaceBridge.getInputSurface();
    }

    private void releaseAttachedSurfaces() {
        PortalSurfaceBridge bridge = portalSurfaceBridge;
        // Fields are cleared before releasing so state stays consistent even if a release throws;
        // errors are swallowed, and liveSurfaces drops only when an app surface was held.
        portalSurfaceBridge = null; playbackSurface = null;
        if (bridge != null) {
            try { bridge.release(); } catch (Throwable ignored) {}
        }
        Surface old = surface;
        surface = null;
        if (old != null) {
            try {
                old.release();
            } catch (Throwable ignored) {}
            liveSurfaces.decrementAndGet();
        }
    }

    private void closeCache() {
        // A reference is returned only if one was taken, so closing twice never decrements the
        // shared count twice.
        if (cacheAcquired) releaseSharedCache(cache);
        cacheAcquired = false;
        cache = null;
        configuredCacheBytes = 0L;
    }

    static void releaseSharedCache(SimpleCache releasedCache) {
        synchronized (SHARED_CACHE_GATE) {
            // Ignores any cache other than the current shared one, and the count never goes below
            // zero.
            if (releasedCache == null || sharedCache == null || releasedCache != sharedCache) return;
            sharedCacheReferences = Math.max(0, sharedCacheReferences - 1);
            if (sharedCacheReferences != 0) return;
            // The last holder releases the cache and closes its database, after which the next
            // acquire may pick a new size.
            try { sharedCache.release(); } catch (Throwable ignored) {}
            try { sharedDatabaseProvider.close(); } catch (Throwable ignored) {}
            sharedCache = null;
            sharedDatabaseProvider = null;
            sharedCacheBytes = 0L;
        }
    }

    private void resetMetrics() {
        readyElapsedMs = 0L;
        firstFrameElapsedMs = 0L;
        lastSeekStartedElapsedMs = 0L;
        lastSeekFrameElapsedMs = 0L;
        bufferingStartedElapsedMs = 0L;
        totalRebufferMs = 0L;
        networkBytes = 0L;
        peakTransferBytesPerSecond = 0L;
        transferWindowBytes = 0L;
        // The transfer window restarts at now rather than zero so the first rate is measured over
        // real elapsed time.
        transferWindowStartedElapsedMs = SystemClock.elapsedRealtime();
        videoWidth = 0L;
        videoHeight = 0L;
        rangeRequests = 0;
        rebufferCount = 0;
        codecCreateCount = 0;
        renderedFirstFrame = false;
        surfaceFirstFrame = false; surfaceFirstFrameCount = 0;
        seekPending = false;
        codecName = "";
        preloadClaimedBytes = 0L;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        long now = SystemClock.elapsedRealtime();
        if (playbackState == Player.STATE_BUFFERING) {
            // Buffering caused by a pending seek is reported as SEEKING.
            state = seekPending ? "SEEKING" : "BUFFERING";
            // A stall counts only after the first frame and while play is requested, and only once
            // until it ends; BUFFERING at 10_000 ms then READY at 10_800 ms adds 800 ms.
            if (renderedFirstFrame && playRequested && bufferingStartedElapsedMs == 0L) {
                bufferingStartedElapsedMs = now;
                rebufferCount++;
            }
        } else if (playbackState == Player.STATE_READY) {
            if (readyElapsedMs == 0L) readyElapsedMs = now;
            finishBuffering(now);
            state = player != null && player.isPlaying() ? "PLAYING" : "READY";
        } else if (playbackState == Player.STATE_ENDED) {
            finishBuffering(now);
            state = "ENDED";
        } else if (playbackState == Player.STATE_IDLE && !released.get()) {
            finishBuffering(now);
            state = errorCode.isEmpty() ? "IDLE" : "ERROR";
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Without a player, or when it is not ready, a stop in playback leaves the state
        // unchanged.
        if (isPlaying) state = "PLAYING";
        else if (player != null && player.getPlaybackState() == Player.STATE_READY) state = "READY";
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeUs) {
        // Frames are counted only for the current generation and for a window whose media id
        // matches key#generation, so a late frame from an item built under generation 4 is ignored
        // once generation 5 is current.
        if (!isCurrent(playbackGeneration)) return;
        if (eventTime.timeline.isEmpty() || eventTime.windowIndex < 0 || eventTime.windowIndex >= eventTime.timeline.getWindowCount()) return;
        Timeline.Window window = eventTime.timeline.getWindow(eventTime.windowIndex, new Timeline.Window());
        String expectedId = cacheKey + "#" + playbackGeneration;
        if (!window.mediaItem.mediaId.equals(expectedId)) return;
        long now = SystemClock.elapsedRealtime();
        // The overall first frame is timed once per prepare, while the per-surface flag resets on
        // each attach.
        if (!renderedFirstFrame) {
            renderedFirstFrame = true;
            firstFrameElapsedMs = now;
        }
        if (!surfaceFirstFrame) { surfaceFirstFrame = true; surfaceFirstFrameCount++; }
        // The first frame after a seek ends it and records when it appeared, which lastSeekFrameMs
        // measures.
        if (seekPending) {
            seekPending = false;
            lastSeekFrameElapsedMs = now;
        }
    }

    @Override
    public void onVideoSizeChanged(androidx.media3.common.VideoSize videoSize) {
        videoWidth = videoSize.width;
        videoHeight = videoSize.height;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Connection failures get one fixed code; other errors use the library's error code name,
        // for example MEDIA3_PLAYBACK_FAILED_ERROR_CODE_DECODING_FAILED.
        if (error != null && error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED) {
            fail("MEDIA3_NETWORK_FAILED");
        } else {
            fail("MEDIA3_PLAYBACK_FAILED_" + (error == null ? "UNKNOWN" : safeToken(error.getErrorCodeName())));
        }
    }

    @Override
    public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // Each decoder initialization counts, so a reused player shows how often codecs were
        // rebuilt.
        codecName = safeCodec(decoderName);
        codecCreateCount++;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {}

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) return;
        // Each network open is counted as one range request; cache reads are skipped.
        rangeRequests++;
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (!isNetwork || bytesTransferred <= 0) return;
        // Bytes build up until the window reaches 1000 ms; for example 600_000 bytes over 1_200 ms
        // gives 500_000 bytes per second, which may become the new peak before the window restarts
        // at now.
        networkBytes += bytesTransferred;
        transferWindowBytes += bytesTransferred;
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - transferWindowStartedElapsedMs;
        if (elapsed >= 1000L) {
            long current = transferWindowBytes * 1000L / Math.max(1L, elapsed);
            peakTransferBytesPerSecond = Math.max(peakTransferBytesPerSecond, current);
            transferWindowBytes = 0L;
            transferWindowStartedElapsedMs = now;
        }
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {}

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {}

    @Override
    public void onCacheIgnored(int reason) {}

    /**
     * Player.Listener's no-argument callback; the analytics variant above does the frame
     * bookkeeping.
     */
    @Override
    public void onRenderedFirstFrame() {}

    private void finishBuffering(long now) {
        // Adds the open stall to the total and closes it; with no stall open this does nothing.
        if (bufferingStartedElapsedMs == 0L) return;
        totalRebufferMs += Math.max(0L, now - bufferingStartedElapsedMs);
        bufferingStartedElapsedMs = 0L;
    }

    private long currentRebufferTotal(long now) {
        // Includes a stall still in progress, so a snapshot taken during buffering already shows
        // its growing time.
        long current = bufferingStartedElapsedMs == 0L ? 0L : Math.max(0L, now - bufferingStartedElapsedMs);
        return totalRebufferMs + current;
    }

    private void fail(String code) {
        // Closes any open stall before marking failure and clears the seek and play intents.
        finishBuffering(SystemClock.elapsedRealtime());
        errorCode = safeToken(code);
        state = "FAILED";
        seekPending = false;
        playRequested = false;
    }

    private boolean isCurrent(long expectedGeneration) {
        return !released.get() && generation.get() == expectedGeneration;
    }

    static void requireUrl(String url) {
        if (url == null) throw new IllegalArgumentException("HTTPS source is required.");
        Uri uri = Uri.parse(url);
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getHost().isEmpty()) {
            throw new IllegalArgumentException("HTTPS source is invalid.");
        }
    }

    static void requireIdentityKey(String key) {
        // Exactly 64 lowercase hex characters; uppercase letters are rejected.
        if (key == null || key.length() != 64) throw new IllegalArgumentException("Media3 identity key is invalid.");
        for (int index = 0; index < key.length(); index++) {
            char value = key.charAt(index);
            boolean hex = (value >= '0' && value <= '9') || (value >= 'a' && value <= 'f');
            if (!hex) throw new IllegalArgumentException("Media3 identity key is invalid.");
        }
    }

    private static String safeCodec(String value) {
        if (value == null) return "";
        // Characters outside letters, digits, dot, underscore and hyphen become '-', so "a b"
        // becomes "a-b"; null becomes an empty string.
        return value.replaceAll("[^A-Za-z0-9._-]", "-");
    }

    private static String safeToken(String value) {
        if (value == null) return "";
        // Same replacement rule, used for state, error codes and error names before they enter the
        // JSON.
        return value.replaceAll("[^A-Za-z0-9._-]", "-");
    }

    private static long elapsed(long start, long value, long now) {
        // A zero start gives 0; a zero end means still running and measures to now, so start 1000
        // with now 1800 gives 800, and end 1500 gives 500.
        if (start <= 0L) return 0L;
        return Math.max(0L, value <= 0L ? now - start : value - start);
    }

    private static void awaitLatch(CountDownLatch latch, long timeoutMs) {
        // The timeout result is ignored, and an interrupt is re-flagged on the thread instead of
        // being swallowed.
        try { latch.await(timeoutMs, TimeUnit.MILLISECONDS); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
    }

}
