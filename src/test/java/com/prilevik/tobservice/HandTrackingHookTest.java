/*
 * Drives the hand-tracking hook through the bound service proxy and checks what lands in the
 * shared-memory file the service exposes. Each test binds a freshly set-up service, begins the
 * hook, feeds hands and decodes the slots with HandHookLayout. Ending the hook, or the service
 * closing it, must stop the app-side helper and unmap the memory, as HandTrackingProbe reports.
 */
package com.prilevik.tobservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.prilevik.tobservice.handtracking.HandTrackingHelper;
import com.prilevik.tobservice.handtracking.HandTrackingProbe;
import com.prilevik.tobservice.interfaces.IToBServiceProxy;
import com.prilevik.tobservice.model.HandStateAlg;
import com.prilevik.tobservice.model.Pose;
import com.prilevik.tobservice.resultcode.ResultCode;
import com.prilevik.tobservice.service.HandHookLayout;
import com.prilevik.tobservice.service.ToBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HandTrackingHookTest {
    private ToBService service;
    private IToBServiceProxy proxy;

    @Before
    public void setUp() throws Exception {
        // The helpers are process-wide singletons and the native mapping outlives a test.
        Field instance = ToBServiceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HandTrackingHelper.getInstance().stop();
        HandTrackingProbe.reset();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(ToBService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.prilevik.tobservice", "com.prilevik.tobservice.service.ToBService"), service.onBind(null));
        ToBServiceHelper.getInstance().bindTobService(app);
        // Idling the main looper delivers the bind, so getServiceBinder is set before the proxy
        // cast.
        shadowOf(Looper.getMainLooper()).idle();
        proxy = (IToBServiceProxy) ToBServiceHelper.getInstance().getServiceBinder();
    }

    /**
     * Bone i sits at x + i, so bone 25 of hand(0, -0.5) reads 24.5, and the slot's root pose reads
     * x itself, as bone 0 does.
     */
    private static HandStateAlg hand(int handType, double x) {
        Pose[] bones = new Pose[HandStateAlg.Hand_MaxBones];
        for (int i = 0; i < bones.length; i++) {
            bones[i] = new Pose();
            bones[i].x = x + i;
        }
        HandStateAlg hand = HandStateAlg.createFromBonePose(bones);
        hand.handType = handType;
        return hand;
    }

    /**
     * Rereads the whole hook file on each call and decodes the slot HandHookLayout assigns to that
     * hand type, so every assertion sees what is on disk at that moment.
     */
    private HandHookLayout.Slot slot(int handType) throws Exception {
        return HandHookLayout.readSlot(Files.readAllBytes(service.handHookFile().toPath()), HandHookLayout.slotFor(handType));
    }

    @Test
    public void handsReachSharedMemoryAndEndStopsHelper() throws Exception {
        assertEquals(0, proxy.beginHandTrackingHook());
        assertEquals(0, proxy.setHandTrackingHookData(hand(0, -0.5), hand(1, 0.5)));
        assertEquals(-0.5 + 25, slot(0).bonePose[25].pose.x, 0);
        assertEquals(0.5, slot(1).rootPose.pose.x, 0);
        assertEquals(1, slot(1).handType);
        assertEquals(0, proxy.endHandTrackingHook());
        // An fd of -1 and zero mapped bytes show that the end call stopped the helper and unmapped
        // the shared memory.
        assertEquals(-1, HandTrackingHelper.getInstance().getAsmFd());
        assertEquals(0, HandTrackingProbe.mappedSize());
    }

    @Test
    public void setDataFetchesTheSharedMemoryWhenHelperNotStarted() throws Exception {
        proxy.beginHandTrackingHook();
        HandTrackingHelper.getInstance().stop(); // the app side lost its descriptor; the hook stays open
        // A null left hand is allowed: only the right slot is written and the probe counts exactly
        // one write, so the data call mapped the memory again by itself.
        assertEquals(0, proxy.setHandTrackingHookData(null, hand(1, 2.0)));
        assertEquals(2.0, slot(1).rootPose.pose.x, 0);
        assertFalse(slot(0).written());
        assertEquals(1, HandTrackingProbe.writes());
    }

    @Test
    public void closeCallbackStopsHelperAndLaterDataGetsTheServiceCodeUnwritten() throws Exception {
        proxy.beginHandTrackingHook();
        // Closing from the service side must reach the app and stop its helper.
        service.closeHandHook();
        assertEquals(-1, HandTrackingHelper.getInstance().getAsmFd());
        assertEquals(0, HandTrackingProbe.mappedSize());
        // After the close, data calls return HAND_TRACKING_HOOK_CLOSED without reopening the
        // helper; a zero sum of writes and drops shows neither hand was attempted.
        assertEquals(ResultCode.HAND_TRACKING_HOOK_CLOSED, proxy.setHandTrackingHookData(hand(0, 1.0), hand(1, 1.0)));
        assertEquals(-1, HandTrackingHelper.getInstance().getAsmFd());
        assertEquals(0, HandTrackingProbe.writes() + HandTrackingProbe.dropped());
        assertFalse(slot(0).written());
    }
}
