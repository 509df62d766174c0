package com.ralrara.cameraplugin;

/**
 * Reads back the state of the engine plug-in stand-in (stubs/native/CameraRenderingPlugin.c)
 * for tests and examples. Its natives live in libCameraRenderingPlugin.so; the first use
 * initialises capturelib, which loads that library.
 */
public final class CameraPluginProbe {
    static {
        try {
            Class.forName(capturelib.class.getName(), true, capturelib.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private CameraPluginProbe() {
    }

    public static native void reset();

    /** How often capturelib.openCameraAsyncCallback reached the plug-in, and the last value. */
    public static native int openCallbackCount();

    public static native int lastOpenCallbackValue();

    /** passByteBuffer calls in all, and those with a heap (non-direct) buffer. */
    public static native long frameCount();

    public static native long heapFrameCount();

    public static native long lastTimestamp();

    public static native boolean lastDirect();

    /** Capacity of the last buffer; -1 after reset or for a null buffer. */
    public static native long lastCapacity();

    /** 32-bit FNV-1a of the last buffer's first 64 bytes (fewer if it is smaller). */
    public static native int lastChecksum();

    /** The same checksum computed in Java, to compare with {@link #lastChecksum()}. */
    public static int checksum(byte[] bytes) {
        int h = 0x811c9dc5;
        for (int i = 0; i < bytes.length && i < 64; i++) {
            h = (h ^ (bytes[i] & 0xff)) * 16777619;
        }
        return h;
    }
}
