/*
 * Checks the prefetcher against a local MediaServer under Robolectric, reading all its results
 * from the JSON that snapshot() returns. One test prefetches a whole clip into the shared CACHE,
 * then prepares a player twice on the same URL and key: the prefetched bytes must be claimed
 * exactly once, and neither preparation may touch the network. The other test checks that
 * out-of-range arguments are refused without leaving IDLE, and that any call after release is
 * refused. Each test gets a fresh server and prefetcher, and tearDown waits for RELEASED before
 * the server closes.
 */
package com.tortator.media3lab;

import static com.tortator.media3lab.JianMedia3PlayerTest.CACHE;
import static com.tortator.media3lab.JianMedia3PlayerTest.snap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Surface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortator.media3lab.host.MediaHost;
import com.tortator.media3lab.host.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JianMedia3PrefetcherTest {
    private static final String KEY = "aaaaaaaaaaaaaaaabbbbbbbbbbbbbbbbccccccccccccccccdddddddddddddddd";
    /**
     * 256 KiB (262 144 bytes), the smallest value prefetch accepts for this argument: the second
     * test shows that MIN_BYTES - 1 is refused.
     */
    private static final long MIN_BYTES = 256L * 1024;

    private MediaServer server;
    private Activity activity;
    private JianMedia3Prefetcher prefetcher;

    @Before
    public void setUp() throws Exception {
        // The AVC decoder is registered before the prefetcher or any player is built, since the
        // first test waits for a player to report a first frame.
        MediaHost.registerAvcDecoder();
        server = new MediaServer();
        activity = MediaHost.activity();
        prefetcher = JianMedia3Prefetcher.create(activity);
    }

    @After
    public void tearDown() {
        prefetcher.release();
        // The second test has already called release, so calling it a second time here must not
        // throw; the server closes only after RELEASED is seen or 5 s pass.
        MediaHost.waitFor(() -> state().equals("RELEASED"), 5_000);
        server.close();
    }

    /**
     * Parses a fresh snapshot on every call, so the polling loops in waitFor see each change of
     * state.
     */
    private JsonObject prefetched() {
        return JsonParser.parseString(prefetcher.snapshot()).getAsJsonObject();
    }

    private String state() {
        return prefetched().get("state").getAsString();
    }

    @Test
    public void prefetchedBytesAreClaimedOnceByThePlayer() {
        byte[] clip = MediaHost.resource("media/clip.mp4");
        String url = server.put("clip.mp4", clip);
        // Only the change in this counter is checked at the end, so any starting value does not
        // matter.
        long claimedBefore = prefetched().get("totalClaimedBytes").getAsLong();
        // 10_000 lies inside the 500 to 15 000 range that the second test checks for this
        // argument.
        prefetcher.prefetch(url, KEY, CACHE, MIN_BYTES, 10_000, 1);
        assertTrue(MediaHost.waitFor(() -> state().equals("COMPLETED"), 15_000));
        // newBytes must equal the full clip length, so the whole file was downloaded, not just
        // MIN_BYTES of it.
        assertEquals(clip.length, prefetched().get("newBytes").getAsLong());

        JianMedia3Player player = JianMedia3Player.create(activity);
        Surface surface = MediaHost.newSurface();
        try {
            // Generation 1 must claim all clip.length prefetched bytes and generation 2 must claim
            // 0, since the bytes can be claimed only once; both must report networkBytes 0, so
            // every byte comes from the cache.
            for (long generation = 1; generation <= 2; generation++) {
                long g = generation;
                player.prepare(url, KEY, CACHE, 1500, false, false, g, surface);
                assertTrue(MediaHost.waitFor(() -> {
                    JsonObject s = snap(player);
                    // s.size() > 0 skips the empty snapshot seen before preparation, and the
                    // generation check stops firstFrame from an earlier generation from ending the
                    // wait too soon.
                    return s.size() > 0 && s.get("generation").getAsLong() == g && s.get("firstFrame").getAsBoolean();
                }, 15_000));
                JsonObject s = snap(player);
                assertEquals(g == 1 ? clip.length : 0, s.get("preloadClaimedBytes").getAsLong());
                assertEquals(0, s.get("networkBytes").getAsLong());
            }
        } finally {
            player.release();
        }
        // Across both preparations the prefetcher's counter grows by exactly clip.length, which
        // confirms the single claim.
        assertEquals(clip.length, prefetched().get("totalClaimedBytes").getAsLong() - claimedBefore);
    }

    @Test
    public void prefetchRefusesOutOfRangeRequestsAndAnyAfterRelease() {
        String url = server.put("clip.mp4", new byte[1]);
        // Each row holds {cache argument, min bytes, third argument}: 100 MiB is too large;
        // MIN_BYTES - 1 and 16 MiB + 1 lie just outside the min-bytes range; 499 and 15 001 lie
        // just outside 500 to 15 000.
        long[][] refused = {
                {100L * JianMedia3Player.MIB, MIN_BYTES, 500},
                {CACHE, MIN_BYTES - 1, 500},
                {CACHE, 16L * JianMedia3Player.MIB + 1, 500},
                {CACHE, MIN_BYTES, 499},
                {CACHE, MIN_BYTES, 15_001},
        };
        for (long[] r : refused) {
            assertThrows(IllegalArgumentException.class, () -> prefetcher.prefetch(url, KEY, r[0], r[1], r[2], 1));
        }
        assertThrows(IllegalArgumentException.class, () -> prefetcher.prefetch("http://127.0.0.1/a", KEY, CACHE, MIN_BYTES, 500, 1));
        // None of the refused calls may start work, so the state must stay IDLE.
        assertEquals("IDLE", state());
        prefetcher.release();
        // After release, even arguments that would be valid give IllegalStateException, not
        // IllegalArgumentException.
        assertThrows(IllegalStateException.class, () -> prefetcher.prefetch(url, KEY, CACHE, MIN_BYTES, 500, 1));
    }
}
