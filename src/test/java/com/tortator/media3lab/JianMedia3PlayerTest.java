/*
 * Runs JianMedia3Player end to end against a local MediaServer that serves a small MP4 clip, with
 * MediaHost supplying the activity, an AVC decoder, surfaces and polling. The player is seen only
 * through its JSON snapshot and per-operation status codes, so tests poll until a predicate holds
 * instead of assuming when background work ends. Calls carry a generation number: prepare and
 * renewUrl set it, and seeks and surface requests with another generation are refused. Also
 * covered are the checks on prepare's input, the portal surface bridge, precaching of the next
 * item and the reference-counted shared cache.
 */
package com.tortator.media3lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Surface;

import androidx.media3.datasource.cache.SimpleCache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortator.media3lab.host.MediaHost;
import com.tortator.media3lab.host.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class JianMedia3PlayerTest {
    /**
     * 512 MiB is an accepted capacity; 1024 MiB is also accepted, and 256 MiB is refused.
     */
    static final long CACHE = 512L * JianMedia3Player.MIB;
    static final String KEY = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    static final String NEXT_KEY = "fedcba9876543210fedcba9876543210fedcba9876543210fedcba9876543210";

    private final byte[] clip = MediaHost.resource("media/clip.mp4");
    private MediaServer server;
    private String url;
    private Activity activity;
    private JianMedia3Player player;
    private final Surface surface = MediaHost.newSurface();

    @Before
    public void setUp() throws Exception {
        MediaHost.registerAvcDecoder();
        server = new MediaServer();
        url = server.put("clip.mp4", clip);
        activity = MediaHost.activity();
        player = JianMedia3Player.create(activity);
    }

    @After
    public void tearDown() {
        player.release();
        surface.release();
        server.close();
    }

    static JsonObject snap(JianMedia3Player p) {
        String s = p.snapshot();
        // An empty snapshot string means there is nothing to report yet; it becomes an empty
        // object, which await treats as not ready.
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private boolean await(Predicate<JsonObject> condition) {
        // Polls for up to 15 seconds; a false return fails the caller's assertTrue.
        return MediaHost.waitFor(() -> { JsonObject s = snap(player); return s.size() > 0 && condition.test(s); }, 15_000);
    }

    private static boolean readyWithFrame(JsonObject s, long generation) {
        // The snapshot must belong to the expected generation, be prepared and have drawn its
        // first frame, so a stale snapshot from an earlier prepare never passes.
        return s.get("generation").getAsLong() == generation && s.get("firstFrame").getAsBoolean() && s.get("prepared").getAsBoolean();
    }

    private void prepareClip() {
        player.prepare(url, KEY, CACHE, 1500, false, false, 1, surface);
        assertTrue(await(s -> readyWithFrame(s, 1)));
    }

    private int awaitStatus(long operation) {
        int[] status = new int[1];
        // takeOperationStatus gives 0 while an operation is pending, so this waits up to 5 seconds
        // for a final value; a later take of the same operation gives -1.
        assertTrue(MediaHost.waitFor(() -> (status[0] = player.takeOperationStatus(operation)) != 0, 5_000));
        return status[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static void refused(String message, ThrowingRunnable call) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, call).getMessage());
    }

    @Test
    public void prepareReachesReadyWithFirstFrameThenRetiresAfterReset() {
        prepareClip();
        JsonObject s = snap(player);
        assertEquals("READY", s.get("state").getAsString());
        assertEquals(2000, s.get("durationMs").getAsLong());
        assertEquals(160, s.get("videoWidth").getAsInt());
        assertEquals(120, s.get("videoHeight").getAsInt());
        assertEquals(MediaHost.DECODER, s.get("codecName").getAsString());
        // The whole clip came over the network once, in a single range request, and all of it went
        // into the cache.
        assertEquals(clip.length, s.get("networkBytes").getAsLong());
        assertEquals(clip.length, s.get("cacheBytes").getAsLong());
        assertEquals(1, s.get("rangeRequests").getAsInt());
        assertEquals(1, JianMedia3Player.ownedPlayerCount());
        assertEquals(1, JianMedia3Player.ownedSurfaceCount());
        player.play(1);
        assertTrue(await(x -> "ENDED".equals(x.get("state").getAsString()) && x.get("positionMs").getAsLong() >= 2000));

        player.reset(2);
        // releaseAfterReset retires the player in the background; retirementStatus 1 marks it
        // done, and by then the surface it owned is released.
        player.releaseAfterReset();
        assertTrue(MediaHost.waitFor(() -> player.retirementStatus() == 1, 5_000));
        assertFalse(surface.isValid());
        assertEquals(0, JianMedia3Player.ownedPlayerCount());
        assertEquals(0, JianMedia3Player.ownedSurfaceCount());
    }

    @Test
    public void portalSurfaceCarriesTheVideoThroughTheMask() throws Exception {
        // Configured before prepare, so the playback surface prepare picks is the bridge's input
        // surface rather than the given one.
        player.configurePortalSurface(true, 320, 240, 0.5f, 0.5f, 0.2f, 0.3f, 0.03f, 1f, 0f, 0.01f, 0.04f);
        prepareClip();
        PortalSurfaceBridge bridge = field(player, "portalSurfaceBridge");
        Surface input = bridge.getInputSurface();
        assertSame(input, field(player, "playbackSurface"));
        assertNotSame(surface, input);

        // Each onFrame or mask update draws one frame, so the count goes 1 then 2, and the stored
        // mask takes the new x of 0.25 and ellipse of 1.
        bridge.onFrame();
        assertTrue(MediaHost.waitFor(() -> bridge.framesDrawn() == 1, 5_000));
        player.updatePortalMask(0.25f, 0.75f, 0.5f, 0.5f, 0.1f, 2f, 1f, 0f, 0f);
        assertTrue(MediaHost.waitFor(() -> bridge.framesDrawn() == 2, 5_000));
        PortalSurfaceBridge.MaskSettings mask = field(bridge, "mask");
        assertEquals(0.25f, mask.x, 0f);
        assertEquals(1f, mask.ellipse, 0f);

        // Releasing the player releases both the bridge's input surface and the output surface it
        // drew into.
        player.release();
        assertFalse(input.isValid());
        assertFalse(surface.isValid());
    }

    @Test
    public void precachedNextItemIsConsumedByTheMatchingPrepare() {
        String next = server.put("next.mp4", clip);
        prepareClip();
        player.preCachePortalNext(next, NEXT_KEY, 1_000_000L, 4_000L, 1);
        assertTrue(await(s -> "READY".equals(s.get("portalPrecacheState").getAsString())));

        // The matching URL and key at generation 2 start at 1000 ms and reuse the precached bytes,
        // so fewer bytes come over the network than the precache fetched.
        player.prepareAtPosition(next, NEXT_KEY, CACHE, 1500, false, false, 2, surface, 1000);
        assertTrue(await(s -> readyWithFrame(s, 2)));
        JsonObject s = snap(player);
        assertEquals("READY", s.get("portalPrecacheState").getAsString());
        long precached = s.get("portalPrecacheBytes").getAsLong();
        assertTrue(precached > 0 && s.get("networkBytes").getAsLong() < precached);
        assertEquals(1000, s.get("positionMs").getAsLong());
    }

    @Test
    public void oneSeekAtATimeAlsoAfterTheUrlIsRenewed() {
        prepareClip();
        // A negative position and a generation other than the current one are refused, and while
        // one seek is pending a second one is refused too.
        assertFalse(player.seekTo(-1, 1));
        assertFalse(player.seekTo(500, 7));
        assertTrue(player.seekTo(500, 1));
        assertFalse(player.seekTo(800, 1));
        assertTrue(await(s -> !s.get("seekPending").getAsBoolean() && s.get("positionMs").getAsLong() == 500));

        // After renewUrl sets generation 2, seeks tagged 1 are refused and 2 is accepted; once
        // that seek completes, another is accepted.
        player.renewUrl(server.put("renewed.mp4", clip), 2);
        assertFalse(player.seekTo(1000, 1));
        assertTrue(player.seekTo(1000, 2));
        assertTrue(await(s -> s.get("generation").getAsLong() == 2 && !s.get("seekPending").getAsBoolean()));
        assertEquals(1000, snap(player).get("positionMs").getAsLong());
        assertTrue(player.seekTo(1500, 2));
    }

    @Test
    public void surfaceOperationsHoldAtMostEightSlotsAndReportStatusOnce() {
        prepareClip();
        // A plain Object is not a surface, so the request gets -1 instead of an operation id.
        assertEquals(-1, player.requestSetSurface(new Object(), 1));
        long detach = player.requestDetachSurface(1);
        long[] resumes = new long[7];
        // One detach plus seven resumes fill all eight slots, so the next request gets -1 until
        // forgetOperation frees one.
        for (int i = 0; i < resumes.length; i++) resumes[i] = player.requestResumeAfterSurface(1);
        assertTrue(detach > 0 && resumes[6] > 0);
        assertEquals(-1, player.requestDetachSurface(1));
        // The detached surface is released 300 ms of clock later; the clock stands still here.
        assertEquals(0, player.takeOperationStatus(detach));
        player.forgetOperation(resumes[0]);
        resumes[0] = player.requestResumeAfterSurface(1);
        assertTrue(resumes[0] > 0);

        // Status is reported once: the detach ends with 1 and a second take gives -1, while the
        // resumes queued against the detached surface all end with -1.
        assertEquals(1, awaitStatus(detach));
        assertEquals(-1, player.takeOperationStatus(detach));
        for (long resume : resumes) assertEquals(-1, awaitStatus(resume));
        assertFalse(surface.isValid());

        long set = player.requestSetSurface(MediaHost.newSurface(), 1);
        assertEquals(1, awaitStatus(set));
        assertEquals(1, awaitStatus(player.requestResumeAfterSurface(1)));
        assertTrue(await(s -> s.get("playing").getAsBoolean() || "ENDED".equals(s.get("state").getAsString())));
    }

    @Test
    public void releaseRightAfterADetachStillReleasesTheDetachedSurface() {
        prepareClip();
        long detach = player.requestDetachSurface(1);
        // surfaceClearCount 1 means the player has let go of the surface but has not yet released
        // it; release must still finish the release and report the detach as 1.
        assertTrue(await(s -> s.get("surfaceClearCount").getAsInt() == 1));
        player.release();
        assertEquals(1, awaitStatus(detach));
        assertFalse(surface.isValid());
        assertEquals(0, JianMedia3Player.ownedSurfaceCount());
    }

    @Test
    public void prepareWithAnotherProfileKeepsTheAttachedSurface() {
        prepareClip();
        // A second prepare with profile 2000 and generation 2 on the same surface keeps it valid,
        // with the owned count still 1.
        player.prepare(url, KEY, CACHE, 2000, false, false, 2, surface);
        assertTrue(await(s -> readyWithFrame(s, 2)));
        assertTrue(surface.isValid());
        assertEquals(1, JianMedia3Player.ownedSurfaceCount());
    }

    @Test
    public void sourcesNeedHttpsAHexIdentityKeyAndKnownProfiles() {
        String http = "http://127.0.0.1/clip.mp4";
        // prepare refuses a null, plain-HTTP or host-less source, and renewUrl and
        // preCachePortalNext refuse plain HTTP.
        refused("HTTPS source is required.", () -> player.prepare(null, KEY, CACHE, 1500, true, false, 1, surface));
        refused("HTTPS source is invalid.", () -> player.prepare(http, KEY, CACHE, 1500, true, false, 1, surface));
        refused("HTTPS source is invalid.", () -> player.prepare("https:///clip.mp4", KEY, CACHE, 1500, true, false, 1, surface));
        refused("HTTPS source is invalid.", () -> player.renewUrl(http, 1));
        refused("HTTPS source is invalid.", () -> player.preCachePortalNext(http, KEY, 0, 0, 1));
        // A null key, a key one character short, uppercase hex and a non-hex letter are all
        // refused, matching the 64-character lowercase hex form of KEY.
        for (String key : new String[] {null, KEY.substring(1), KEY.toUpperCase(), KEY.replace('f', 'g')}) {
            refused("Media3 identity key is invalid.", () -> player.prepare(url, key, CACHE, 1500, true, false, 1, surface));
        }
        String upper = "HTTPS://127.0.0.1/clip.mp4";
        refused("Unsupported Media3 cache capacity.", () -> player.prepare(upper, KEY, 256L * JianMedia3Player.MIB, 1500, true, false, 1, surface));
        // 1024 MiB passes the capacity check, but buffer profile 1000 is not among the profiles
        // that pass, such as 1500 and 2000.
        refused("Unsupported playback buffer profile.", () -> player.prepare(url, KEY, 1024L * JianMedia3Player.MIB, 1000, true, false, 1, surface));
        // Anything but a live Surface is refused, including a Surface that has been released.
        refused("Android Surface is required.", () -> player.prepare(url, KEY, CACHE, 2000, true, false, 1, new Object()));
        Surface gone = MediaHost.newSurface();
        gone.release();
        refused("Android Surface is required.", () -> player.prepare(url, KEY, CACHE, 2000, true, false, 1, gone));
    }

    @Test
    public void sharedCacheIsReferenceCountedAndKeepsOneProfile() {
        long other = 1024L * JianMedia3Player.MIB;
        // Each acquire counts a reference to the one cache per process; a different capacity is
        // refused while any reference is held.
        SimpleCache first = JianMedia3Player.acquireSharedCache(activity, CACHE);
        assertSame(first, JianMedia3Player.acquireSharedCache(activity, CACHE));
        assertThrows(IllegalStateException.class, () -> JianMedia3Player.acquireSharedCache(activity, other));
        JianMedia3Player.releaseSharedCache(first);
        assertThrows(IllegalStateException.class, () -> JianMedia3Player.acquireSharedCache(activity, other));
        // Two acquires need two releases; only then can the 1024 MiB capacity create a different
        // cache.
        JianMedia3Player.releaseSharedCache(first);

        SimpleCache second = JianMedia3Player.acquireSharedCache(activity, other);
        assertNotSame(first, second);
        JianMedia3Player.releaseSharedCache(first);
        assertSame(second, JianMedia3Player.acquireSharedCache(activity, other));
        JianMedia3Player.releaseSharedCache(second);
        JianMedia3Player.releaseSharedCache(second);
        SimpleCache third = JianMedia3Player.acquireSharedCache(activity, CACHE);
        assertNotSame(second, third);
        JianMedia3Player.releaseSharedCache(third);
    }
}
