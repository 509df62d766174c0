/*
 * Binds the ToB service in Robolectric, opens the hand-tracking hook through the proxy and writes
 * a left and a right hand. It then maps the service's shared-memory file and prints the header and
 * each slot, and finally closes the hook. The hook's state shows up in three places that the
 * output sets side by side: the helper's fd, the probe's mapped size and the file header. The JSON
 * half does not need the service. It serialises poses, IMU samples and SwiftDevice records built
 * by the small factories below, and round-trips the right hand through handStateAlgToJson and
 * jsonToHandStateAlg.
 */
package com.prilevik.tobservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.jallatix.tobservice.utils.JsonUtil;
import com.prilevik.tobservice.handtracking.HandTrackingHelper;
import com.prilevik.tobservice.handtracking.HandTrackingProbe;
import com.prilevik.tobservice.interfaces.IToBServiceProxy;
import com.prilevik.tobservice.model.HandStateAlg;
import com.prilevik.tobservice.model.IMUData;
import com.prilevik.tobservice.model.Pose;
import com.prilevik.tobservice.model.SwiftDevice;
import com.prilevik.tobservice.service.HandHookLayout;
import com.prilevik.tobservice.service.ToBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

/**
 * The app's part: bind the ToB service (the stand-in in stubs/), open the hand-tracking hook,
 * write both hands through the proxy into the shared memory the service handed over (the native
 * writer is the stand-in stubs/native/tobservice.c), read them back on the service's side, close
 * the hook; then turn tracking data into JSON with JsonUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class HandTrackingExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToBService service = Robolectric.setupService(ToBService.class);
        // The shadow application answers bindService for this component with the binder from
        // service.onBind, so the helper connects to the in-process service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.prilevik.tobservice", "com.prilevik.tobservice.service.ToBService"), service.onBind(null));
        ToBServiceHelper helper = ToBServiceHelper.getInstance();
        helper.bindTobService(app, connected -> System.out.println("bindCallBack: " + connected));
        // Robolectric posts onServiceConnected to the main looper; idling it lets the helper
        // receive the binder before getServiceBinder is read.
        shadowOf(Looper.getMainLooper()).idle();
        IToBServiceProxy proxy = (IToBServiceProxy) helper.getServiceBinder();

        // Open the hook, write a left and a right hand, read them back where the service sees them.
        System.out.println("beginHandTrackingHook: " + proxy.beginHandTrackingHook()
                + ", helper fd " + HandTrackingHelper.getInstance().getAsmFd() + ", mapped " + HandTrackingProbe.mappedSize() + " bytes");
        // Worked numbers for bone 25: left x = -0.18 - 0.004 * 25 = -0.28 and right x = 0.21 +
        // 0.004 * 25 = 0.31, both with y 1.15 and z -0.425.
        HandStateAlg left = hand(0, -0.18, 0.62f), right = hand(1, 0.21, 0.05f);
        System.out.println("setHandTrackingHookData(left, right): " + proxy.setHandTrackingHookData(left, right));
        // The file is mapped read-only from offset 0 over its whole current size, so the bytes are
        // read through HandHookLayout exactly as the writer left them, not through the proxy.
        try (FileChannel file = FileChannel.open(service.handHookFile().toPath(), StandardOpenOption.READ)) {
            ByteBuffer shm = file.map(FileChannel.MapMode.READ_ONLY, 0, file.size());
            HandHookLayout.Header h = HandHookLayout.readHeader(shm);
            System.out.printf("shared memory %s: magic 0x%08X, version %d, slots %d, writes %d, mapped %d bytes%n",
                    service.handHookFile().getName(), h.magic, h.version, h.slotsInMapping, h.writeCount, h.mappedSize);
            for (int slot = 0; slot < HandHookLayout.SLOT_COUNT; slot++) {
                HandHookLayout.Slot s = HandHookLayout.readSlot(shm, slot);
                // A slot the writer never filled is reported and skipped, so the field reads below
                // run only on written slots.
                if (!s.written()) {
                    System.out.println("slot " + slot + ": not written");
                    continue;
                }
                // The tip is the last bone, index Hand_MaxBones - 1, which the output labels bone
                // 25.
                HandHookLayout.PoseValues root = s.rootPose.pose, tip = s.bonePose[HandStateAlg.Hand_MaxBones - 1].pose;
                System.out.printf("slot %d: handType %d, status %d, sampleTimeStamp %d, root (%.3f, %.3f, %.3f) flags 0x%X radius %.3f,"
                                + " %d bones, bone 25 (%.3f, %.3f, %.3f), pinchStrength %s, clickStrength %.2f, handScale %.2f,"
                                + " confidence %d, fingers %s, pointer z %.3f%n",
                        slot, s.handType, s.status, s.sampleTimeStamp, root.x, root.y, root.z, s.rootPose.locationFlags,
                        s.rootPose.radius, s.bonePose.length, tip.x, tip.y, tip.z, Arrays.toString(s.pinchStrength),
                        s.clickStrength, s.handScale, s.handConfidence, Arrays.toString(s.fingerConfidence), s.pointerPose.z);
            }
        }
        // Printed again after closing, so the fd and mapped size can be compared with their values
        // after beginHandTrackingHook.
        System.out.println("endHandTrackingHook: " + proxy.endHandTrackingHook()
                + ", helper fd " + HandTrackingHelper.getInstance().getAsmFd() + ", mapped " + HandTrackingProbe.mappedSize() + " bytes");

        // Tracking data as JSON.
        Pose head = pose(1700000000123L, 0.01, 1.64, -0.02);
        System.out.println("poseToJson: " + JsonUtil.poseToJson(head));
        System.out.println("posesToJson: " + JsonUtil.posesToJson(List.of(head, pose(1700000000134L, 0.02, 1.65, -0.03))));
        // Only some IMU fields are set; the rest keep Java's default of 0, so the JSON shows both
        // set and unset fields.
        IMUData imu = new IMUData();
        imu.timestamp = 1700000000125L;
        imu.ax = 0.12;
        imu.ay = 9.79;
        imu.az = -0.05;
        imu.wx = 0.003;
        imu.w_ay = -0.01;
        System.out.println("IMUToJson: " + JsonUtil.IMUToJson(imu));
        System.out.println("IMUsToJson: " + JsonUtil.IMUsToJson(List.of(imu)));
        System.out.println("swiftDeviceToJson: " + JsonUtil.swiftDeviceToJson(List.of(
                swift(SwiftDevice.ID_T1, SwiftDevice.POSITION_LEFT, "SW1-0042", 87),
                swift(SwiftDevice.ID_T2, SwiftDevice.POSITION_RIGHT, "SW1-0043", 64))));
        // The right hand goes to JSON and back; the printed bone 25 x can be compared with the
        // 0.31 that hand() built.
        HandStateAlg back = JsonUtil.jsonToHandStateAlg(JsonUtil.handStateAlgToJson(right));
        System.out.println("right hand through JSON: handType " + back.handType + ", bone 25 x " + back.bonePose[25].pose.x
                + ", pinchStrength " + Arrays.toString(back.pinchStrength));
        JsonUtil.testHandStateAlgJsonConversion();

        helper.unBindTobService(app);
    }

    /** A tracked hand whose bones run along x from x0; handType 0 = left, 1 = right. */
    private static HandStateAlg hand(int handType, double x0, float pinch) {
        // bones holds exactly Hand_MaxBones poses, one for each index passed to
        // createFromBonePose.
        Pose[] bones = new Pose[HandStateAlg.Hand_MaxBones];
        // side is -1 for handType 0 and +1 for any other value, so left bones run toward negative
        // x and right bones toward positive x.
        double side = handType == 0 ? -1 : 1;
        for (int i = 0; i < bones.length; i++) {
            // Each bone index adds 0.004 * side to x, 0.002 to y and -0.003 to z, and all bones
            // share one timestamp.
            bones[i] = pose(1700000000100L, x0 + side * 0.004 * i, 1.10 + 0.002 * i, -0.35 - 0.003 * i);
        }
        HandStateAlg hand = HandStateAlg.createFromBonePose(bones);
        hand.handType = handType;
        // Adding handType makes the right hand's timestamp one higher than the left's, so the two
        // written slots can be told apart.
        hand.sampleTimeStamp = 1700000000100L + handType;
        // A left pinch of 0.62 gives {0.62, 0.31, 0, 0, 0}; a right pinch of 0.05 gives {0.05,
        // 0.025, 0, 0, 0}.
        hand.pinchStrength = new float[]{pinch, pinch / 2, 0f, 0f, 0f};
        hand.clickStrength = pinch;
        hand.handConfidence = 1;
        // The fourth entry is handType, so it is 0 for the left hand and 1 for the right.
        hand.fingerConfidence = new int[]{1, 1, 1, handType, 1};
        return hand;
    }

    /**
     * Builds a pose from the given timestamp and position, with rw and confidence set to 1 and
     * every other field left at its default.
     */
    private static Pose pose(long timestamp, double x, double y, double z) {
        Pose p = new Pose();
        p.timestamp = timestamp;
        p.x = x;
        p.y = y;
        p.z = z;
        p.rw = 1;
        p.confidence = 1;
        return p;
    }

    /**
     * Only id, position, sn and battery differ between devices; both are reported online and
     * bound, with the same firmware string.
     */
    private static SwiftDevice swift(int id, int position, String sn, int battery) {
        SwiftDevice d = new SwiftDevice();
        d.id = id;
        d.position = position;
        d.connectState = SwiftDevice.STATUS_ONLINE;
        d.bindState = SwiftDevice.BIND_DONE;
        d.sn = sn;
        d.fwVersion = "1.0.7";
        d.battery = battery;
        return d;
    }
}
