/*
 * Parses the bundled WebVTT resource and checks the sorted cue boundary times and the text shown
 * at chosen moments. It also checks that a document of exactly 2 MiB is accepted, that null, empty
 * or larger input is refused, and that after release every query throws.
 */
package com.tortator.media3lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.tortator.media3lab.host.MediaHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JianMedia3SubtitleParserTest {
    private final byte[] vtt = MediaHost.resource("media/subtitles.vtt");
    private final JianMedia3SubtitleParser parser = new JianMedia3SubtitleParser();

    @Test
    public void cueTextAtAPosition() {
        parser.parse(vtt);
        long[] times = new long[parser.getEventTimeCount()];
        for (int i = 0; i < times.length; i++) times[i] = parser.getEventTimeMs(i);
        // At 1200 ms two cues overlap, so their texts are joined by a newline; by 1500 ms the
        // first has ended. At 2500 ms no cue is active, and a negative time also gives an empty
        // string.
        assertEquals("[500, 1000, 1500, 2000, 3000, 4250]", Arrays.toString(times));
        assertEquals("Through the portal\nMind the gap & step in", parser.getCueTextAtMs(1200));
        assertEquals("Mind the gap & step in", parser.getCueTextAtMs(1500));
        assertEquals("", parser.getCueTextAtMs(2500));
        assertEquals("", parser.getCueTextAtMs(-1));
    }

    @Test
    public void documentSizeIsLimitedAndReleaseDropsTheCues() {
        // Pads the document with newlines to exactly 2 MiB (2 097 152 bytes); this still parses to
        // the same 6 event times.
        byte[] largest = Arrays.copyOf(vtt, 2 * 1024 * 1024);
        Arrays.fill(largest, vtt.length, largest.length, (byte) '\n');
        parser.parse(largest);
        assertEquals(6, parser.getEventTimeCount());
        // Null, empty, and 2 MiB + 1 bytes must each throw IllegalArgumentException.
        for (byte[] document : new byte[][] {null, {}, Arrays.copyOf(largest, largest.length + 1)}) {
            assertThrows(IllegalArgumentException.class, () -> parser.parse(document));
        }
        parser.release();
        assertThrows(IllegalStateException.class, parser::getEventTimeCount);
        assertThrows(IllegalStateException.class, () -> parser.getCueTextAtMs(1200));
    }
}
