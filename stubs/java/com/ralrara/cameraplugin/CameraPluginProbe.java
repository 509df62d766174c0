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

    /** passByteBuffer calls in all. */
    public static native long frameCount();

    public static native long lastTimestamp();

    public static native boolean lastDirect();

    /** Capacity of the last buffer; -1 after reset or for a heap or null buffer. */
    public static native long lastCapacity();
}
