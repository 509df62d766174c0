package com.ralrara.capturelib;

/**
 * Reads back the state of the camera capture stand-in (stubs/native/pvrcapturelib.c) for tests
 * and examples. Its natives live in libpvrcapturelib.so; the first use initialises PXRCapture,
 * which loads that library.
 */
public final class CaptureProbe {
    static {
        try {
            Class.forName(PXRCapture.class.getName(), true, PXRCapture.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private CaptureProbe() {
    }

    /** Forgets everything: state IDLE, no callback, empty log; a pending open is dropped. */
    public static native void reset();

    /**
     * Calls and reports in order, e.g.
     * {@code openCameraAsync(n=1 {video-width=1920});setCallback;state=2;configure(null);state=3;}
     * A failing call ends in {@code =<result>}; startPreview always shows its result.
     */
    public static native String log();

    /** The last state (PXRCaptureState ordinal) the stand-in moved to. */
    public static native int state();

    /** The applied config, sorted by key, as {@code k=v, k=v}; for configure(null) it is the open params. */
    public static native String configParams();

    public static native boolean configWasDefault();

    /** startPreview's three int arguments as received: {videoWidth, videoHeight, renderType}. */
    public static native int[] previewArgs();

    /** While on, startPreview returns {@code result} (a null surface still gives -2). */
    public static native void forceStartPreviewResult(boolean on, int result);
}
