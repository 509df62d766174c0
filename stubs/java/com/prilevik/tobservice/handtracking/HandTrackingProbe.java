package com.prilevik.tobservice.handtracking;

/**
 * Reads back the state of the hand-tracking stand-in (stubs/native/tobservice.c) for tests and
 * examples. The hand data itself is in the shared memory (see
 * com.prilevik.tobservice.service.HandHookLayout); this gives the stand-in's own counters. The
 * first use initialises HandTrackingHelper, which loads the library.
 */
public final class HandTrackingProbe {
    static {
        try {
            Class.forName(HandTrackingHelper.class.getName(), true, HandTrackingHelper.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private HandTrackingProbe() {
    }

    /** Size of the current mapping in bytes; 0 when not started, stopped, or mapping failed. */
    public static native long mappedSize();

    /** Hands written into the shared memory since the last reset. */
    public static native long writes();

    /** Calls that wrote nothing: null data, no mapping, or a mapping too small for the slot. */
    public static native long dropped();

    /** Zeroes writes and dropped; the mapping stays. */
    public static native void reset();
}
