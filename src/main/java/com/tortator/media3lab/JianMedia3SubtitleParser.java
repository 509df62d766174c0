/*
 * Parses one in-memory WebVTT document and answers time queries in milliseconds, converting to and
 * from the parser's microseconds. parse must succeed before the query methods work, and release
 * drops the result, so queries throw until the next parse. If parsing throws, the previous result
 * stays in place, because it is replaced only after parsing returns.
 */
package com.tortator.media3lab;

import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.webvtt.WebvttParser;

import java.util.List;

public final class JianMedia3SubtitleParser {
    private Subtitle subtitle;

    public void parse(byte[] document) {
        // Empty documents and documents over 2 MiB are rejected before parsing.
        if (document == null || document.length == 0 || document.length > 2 * 1024 * 1024) {
            throw new IllegalArgumentException("Subtitle document size is invalid.");
        }
        subtitle = new WebvttParser().parseToLegacySubtitle(document, 0, document.length);
    }

    public int getEventTimeCount() {
        requireParsed();
        return subtitle.getEventTimeCount();
    }

    public long getEventTimeMs(int index) {
        requireParsed();
        // Integer division truncates; 1,500,999 microseconds becomes 1500 ms.
        return subtitle.getEventTime(index) / 1_000L;
    }

    public String getCueTextAtMs(long positionMs) {
        requireParsed();
        // Negative positions are clamped to 0 before conversion to microseconds.
        List<Cue> cues = subtitle.getCues(Math.max(0L, positionMs) * 1_000L);
        StringBuilder text = new StringBuilder();
        // Cues without text are skipped, and the rest are joined with newlines, so two active cues
        // "Hi" and "there" yield two lines.
        for (Cue cue : cues) {
            if (cue == null || cue.text == null || cue.text.length() == 0) {
                continue;
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(cue.text.toString());
        }
        return text.toString();
    }

    public void release() {
        subtitle = null;
    }

    private void requireParsed() {
        if (subtitle == null) {
            throw new IllegalStateException("Subtitle document has not been parsed.");
        }
    }
}
