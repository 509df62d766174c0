package com.brilerel.aosoperation;

/**
 * Reads back the state of the engine platform stand-in (stubs/native/PxrPlatform.c) for tests
 * and examples. Its natives live in the platform library; the first use initialises
 * SysActivity, which loads it.
 */
public final class PlatformProbe {
    static {
        try {
            Class.forName(SysActivity.class.getName(), true, SysActivity.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private PlatformProbe() {
    }

    public static native void reset();

    /** NativeBatteryChange calls and the last level; Integer.MIN_VALUE before the first. */
    public static native int batteryChangeCount();

    public static native int lastBatteryLevel();

    /** NativeLogLevelChange calls and the last level; Integer.MIN_VALUE before the first. */
    public static native int logLevelChangeCount();

    public static native int lastLogLevel();
}
