/*
 * Robolectric tests that drive SysActivity's static battery, log-level and audio entry points and
 * check what reaches PlatformProbe or the AudioManager shadow. SysActivity's battery value and
 * receiver flag and PlatformProbe's state are static and outlive a test, so setUp resets them
 * before each test and tearDown unregisters the receiver.
 */
package com.brilerel.aosoperation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SysActivityTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysActivity.batteryvalue = 0;
        SysActivity.registeredReceiver = false;
        PlatformProbe.reset();
    }

    @After
    public void tearDown() {
        SysActivity.unregisterReceiver(activity);
    }

    private void send(Intent intent) {
        activity.sendBroadcast(intent);
        // sendBroadcast only queues the intent; idling the main looper delivers it, so assertions
        // made after send see its effect.
        ShadowLooper.idleMainLooper();
    }

    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale);
    }

    @Test
    public void broadcastsReachNativeSide() {
        SysActivity.registerReceiver(activity);
        // A level of 45 on scale 50 is reported as 90; the identical second broadcast adds no
        // change, and 1 of 4 later gives 25.
        send(battery(45, 50));
        send(battery(45, 50));
        assertEquals(1, PlatformProbe.batteryChangeCount());
        assertEquals(90, PlatformProbe.lastBatteryLevel());
        send(battery(1, 4));
        assertEquals(2, PlatformProbe.batteryChangeCount());
        assertEquals(25, PlatformProbe.lastBatteryLevel());

        // The log level travels as an extra of a custom action and is counted apart from battery
        // changes.
        send(new Intent("android.intent.action.loglevel_refresh").putExtra("xrUnityLogLevel", 3));
        assertEquals(1, PlatformProbe.logLevelChangeCount());
        assertEquals(3, PlatformProbe.lastLogLevel());
    }

    /** Records the index SysActivity asks for, before the shadow's own clamping. */
    @Implements(AudioManager.class)
    public static class RawVolume extends ShadowAudioManager {
        /**
         * Static so the test can read what the shadow instance recorded; the test that uses it
         * clears it first.
         */
        static final List<Integer> asked = new ArrayList<>();

        @Implementation
        @Override
        protected void setStreamVolume(int streamType, int index, int flags) {
            asked.add(index);
            super.setStreamVolume(streamType, index, flags);
        }
    }

    @Test
    @Config(shadows = RawVolume.class)
    public void changeAudioClampsToStreamRange() {
        RawVolume.asked.clear();
        SysActivity.pxr_InitAudioDevice(activity);
        int max = SysActivity.pxr_GetMaxAudionumber();
        // -3 must arrive as 0 and max+5 as max, which shows SysActivity clamps before calling
        // setStreamVolume.
        SysActivity.pxr_ChangeAudio(-3);
        SysActivity.pxr_ChangeAudio(max + 5);
        SysActivity.pxr_ChangeAudio(max - 1);
        assertEquals(Arrays.asList(0, max, max - 1), RawVolume.asked);
        assertEquals(max - 1, SysActivity.pxr_GetAudionumber());
    }
}
