/*
 * Drives JianMedia3Player and JianMedia3Prefetcher against a local media server in Robolectric.
 * MediaHost supplies the decoder, activity and Surfaces, plus a device clock that waitFor moves
 * forward. Each step issues a call and then waits on the player's JSON snapshot until a condition
 * holds, printing the snapshot either way; asynchronous surface operations return an id whose
 * status is polled. The trailing int on most player calls is the generation the snapshot must then
 * report, which is how each wait tells the new item from the previous one. Subtitles are parsed
 * from a bundled resource after the server has closed.
 */
package com.tortator.media3lab;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Surface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortator.media3lab.host.MediaHost;
import com.tortator.media3lab.host.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

/**
 * The game engine's part: plays a clip from the HTTPS media server through the portal surface,
 * seeks, pauses, moves the mask, detaches and re-attaches the surface, precaches and prepares the
 * next portal item, renews the URL, plays a prefetched item, resets, releases, parses subtitles
 * and asks for a memory sample. The device's part (decoder, clock, Surfaces) is MediaHost.
 */
@RunWith(RobolectricTestRunner.class)
public class Media3Example {
    /**
     * 512 times JianMedia3Player.MIB, computed in long arithmetic because of 512L, and passed as
     * the cache size to every prepare and to the prefetch.
     */
    private static final long CACHE = 512L * JianMedia3Player.MIB;
    private static final String KEY = "4f2a9c0e7b1d3a5c6e8f0a2b4c6d8e0f1a3b5c7d9e1f2a4b6c8d0e2f4a6b8c0d";
    private static final String NEXT_KEY = "9b8a7c6d5e4f30211203f4e5d6c7b8a99a8b7c6d5e4f3021120304f5e6d7c8b9";
    /**
     * The prefetch and the later prepare of prefetched.mp4 both pass PREFETCH_KEY; the other two
     * keys are each used for one item.
     */
    private static final String PREFETCH_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";

    private JianMedia3Player player;

    private static JsonObject json(String snapshot) {
        // An empty snapshot becomes an empty object instead of a parse error, so callers can check
        // size() before reading fields.
        return snapshot.isEmpty() ? new JsonObject() : JsonParser.parseString(snapshot).getAsJsonObject();
    }

    /** Waits (moving the device clock) until the player's snapshot satisfies the condition, then prints it. */
    private void show(String what, Predicate<JsonObject> until) {
        // The size check comes first, so the caller's predicate never runs on an empty snapshot.
        boolean reached = MediaHost.waitFor(() -> {
            JsonObject s = json(player.snapshot());
            return s.size() > 0 && until.test(s);
        }, 15_000);
        // The printed snapshot is fetched again after the wait, so it can be newer than the one
        // that met the condition.
        System.out.println(what + (reached ? "" : " (not reached in 15 s)") + "\n    " + player.snapshot());
    }

    private int status(long operation) {
        int[] status = {0};
        // The array lets the lambda store the status it read; if 5 s pass with no non-zero status,
        // 0 is returned.
        MediaHost.waitFor(() -> (status[0] = player.takeOperationStatus(operation)) != 0, 5_000);
        return status[0];
    }

    private static boolean frame(JsonObject s, long generation) {
        // True only once the snapshot reports the expected generation and a first frame for it.
        return s.get("generation").getAsLong() == generation && s.get("firstFrame").getAsBoolean();
    }

    private static String state(JsonObject s) {
        return s.get("state").getAsString();
    }

    @Test
    public void engineDrivesThePlayer() throws Exception {
        MediaHost.registerAvcDecoder();
        Activity activity = MediaHost.activity();
        byte[] clip = MediaHost.resource("media/clip.mp4");
        try (MediaServer server = new MediaServer()) {
            String url = server.put("clip.mp4", clip);
            String next = server.put("next.mp4", clip);
            String prefetched = server.put("prefetched.mp4", clip);
            System.out.println("media server: " + url + " (" + clip.length + " bytes), also next.mp4, prefetched.mp4");

            player = JianMedia3Player.create(activity);
            player.configurePortalSurface(true, 320, 240, 0.5f, 0.5f, 0.8f, 0.8f, 0.03f, 1f, 0f, 0.01f, 0.04f);
            Surface surface = MediaHost.newSurface();
            player.prepare(url, KEY, CACHE, 1500, true, false, 1, surface);
            // Generation 1 is the last int passed to prepare above.
            show("prepare(clip, 512 MiB, 1500 ms, play) -> first frame, PLAYING",
                    s -> frame(s, 1) && state(s).equals("PLAYING"));

            // The second seek is issued while the first is still pending, so the two printed
            // results show how an overlapping seek is answered.
            System.out.println("seekTo(1000) = " + player.seekTo(1000, 1) + ", again at once = " + player.seekTo(1200, 1));
            show("after the seek's first frame", s -> !s.get("seekPending").getAsBoolean() && s.get("positionMs").getAsLong() >= 1000);
            player.pause(1);
            show("pause", s -> !s.get("playing").getAsBoolean());
            player.updatePortalMask(0.5f, 0.5f, 0.6f, 0.4f, 0.1f, 2f, 1f, 0f, 0f);
            System.out.println("updatePortalMask(0.5, 0.5, 0.6, 0.4, 0.1, 2, 1, 0, 0) done");

            // The status is printed once straight away and once after polling, next to the
            // validity of the app's own Surface.
            long detach = player.requestDetachSurface(1);
            System.out.println("requestDetachSurface = op " + detach + ", status now " + player.takeOperationStatus(detach)
                    + ", final " + status(detach) + ", app surface valid " + surface.isValid());
            Surface second = MediaHost.newSurface();
            long set = player.requestSetSurface(second, 1);
            System.out.println("requestSetSurface = op " + set + ", status " + status(set));
            long resume = player.requestResumeAfterSurface(1);
            System.out.println("requestResumeAfterSurface = op " + resume + ", status " + status(resume));
            show("re-attached and playing", s -> s.get("playing").getAsBoolean() || state(s).equals("ENDED"));

            player.preCachePortalNext(next, NEXT_KEY, 1_000_000L, 4_000L, 1);
            // Waits until the precache state is anything other than IDLE, PREPARING or CACHING.
            show("preCachePortalNext(next, at 1 000 000 us)", s -> !s.get("portalPrecacheState").getAsString().matches("IDLE|PREPARING|CACHING"));
            // The 1000 ms start matches the 1 000 000 us precache position, and generation 2 is
            // what the wait below checks.
            player.prepareAtPosition(next, NEXT_KEY, CACHE, 1500, true, false, 2, second, 1000);
            show("prepareAtPosition(next, 1000 ms) consumes the precache", s -> frame(s, 2) && s.get("prepared").getAsBoolean());

            player.renewUrl(next + "?sig=renewed", 3);
            // renewUrl and the seek both carry generation 3, which the next wait requires.
            System.out.println("renewUrl(next?sig=renewed, 3); seekTo(0, 3) = " + player.seekTo(0, 3));
            show("after renewUrl and its seek", s -> s.get("generation").getAsLong() == 3 && !s.get("seekPending").getAsBoolean());

            JianMedia3Prefetcher prefetcher = JianMedia3Prefetcher.create(activity);
            // 256L * 1024 is 262 144 bytes to prefetch; 10_000L is printed as 10 s.
            prefetcher.prefetch(prefetched, PREFETCH_KEY, CACHE, 256L * 1024, 10_000L, 1);
            // Waits for any of the four states listed in the pattern.
            MediaHost.waitFor(() -> json(prefetcher.snapshot()).get("state").getAsString().matches("COMPLETED|FAILED|CANCELED|CACHE_HIT"), 15_000);
            System.out.println("prefetch(prefetched.mp4, 256 KiB, 10 s)\n    " + prefetcher.snapshot());
            player.prepare(prefetched, PREFETCH_KEY, CACHE, 1500, true, false, 4, second);
            show("prepare(prefetched.mp4) claims the prefetched bytes", s -> frame(s, 4));
            System.out.println("prefetcher after the claim\n    " + prefetcher.snapshot());

            // Diagnostics takes a sample only once the device has been up 5 s.
            if (SystemClock.elapsedRealtime() < 5_100L) MediaHost.idle(5_100L - SystemClock.elapsedRealtime());
            // For example, at 3 200 ms of uptime the line above idles 1 900 ms, bringing the clock
            // to 5 100 ms before the sample is requested.
            player.requestMemorySample();
            show("requestMemorySample", s -> s.get("javaPssKb").getAsInt() >= 0);

            // After reset, the wait checks for generation 5 and the IDLE state.
            player.reset(5);
            show("reset", s -> s.get("generation").getAsLong() == 5 && state(s).equals("IDLE"));
            player.release();
            // The owned-player and owned-surface counts are read right after release, next to the
            // server's request, ranged-request and byte totals.
            System.out.println("release: owned players " + JianMedia3Player.ownedPlayerCount() + ", owned surfaces "
                    + JianMedia3Player.ownedSurfaceCount() + ", surface valid " + second.isValid()
                    + "; media server saw " + server.requests() + " requests (" + server.rangeRequests()
                    + " ranged), " + server.bytesSent() + " bytes");
            // The prefetcher is released on its own and waited on until its snapshot mentions
            // RELEASED, all before the server closes at the end of the try block.
            prefetcher.release();
            MediaHost.waitFor(() -> prefetcher.snapshot().contains("RELEASED"), 5_000);
            System.out.println("prefetcher release\n    " + prefetcher.snapshot());
        }

        JianMedia3SubtitleParser subtitles = new JianMedia3SubtitleParser();
        subtitles.parse(MediaHost.resource("media/subtitles.vtt"));
        StringBuilder times = new StringBuilder();
        // Joins the event times with ", " and skips the separator at index 0.
        for (int i = 0; i < subtitles.getEventTimeCount(); i++) times.append(i == 0 ? "" : ", ").append(subtitles.getEventTimeMs(i));
        System.out.println("subtitles: " + subtitles.getEventTimeCount() + " event times (ms): " + times);
        for (long at : new long[] {600, 1200, 1700, 2500, 3500}) {
            // Newlines in the cue text are escaped so each cue stays on one printed line.
            System.out.println("    cue at " + at + " ms: \"" + subtitles.getCueTextAtMs(at).replace("\n", "\\n") + "\"");
        }
        subtitles.release();
    }
}
