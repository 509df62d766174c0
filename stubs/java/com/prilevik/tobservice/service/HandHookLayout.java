package com.prilevik.tobservice.service;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads back the hand-tracking stand-in's shared memory for tests and examples. This is the
 * layout stubs/native/tobservice.c writes (documented at its top), parsed into plain values: a
 * 64-byte header, then three slots, one for handType 0, one for handType 1 and one for any other
 * handType. Values are in native byte order (little-endian on x86_64 and aarch64).
 */
public final class HandHookLayout {
    public static final int MAGIC = 0x314B4848; // bytes "HHK1"
    public static final int VERSION = 1;
    public static final int HEADER_SIZE = 64;
    public static final int SLOT_SIZE = 7800;
    public static final int SLOT_COUNT = 3;
    public static final int MIN_SIZE = HEADER_SIZE + SLOT_COUNT * SLOT_SIZE;
    public static final int BONES = 26, PINCH = 5, FINGERS = 5, XR_PINCH = 4;
    static final int POSE_SIZE = 80, JOINT_SIZE = 96;

    private HandHookLayout() {
    }

    /** The slot a hand of this handType goes to. */
    public static int slotFor(int handType) {
        return handType == 0 ? 0 : handType == 1 ? 1 : 2;
    }

    public static final class Header {
        public int magic, version, headerSize, slotSize, slotCount, slotsInMapping;
        public long writeCount, mappedSize;
    }

    /** A Pose; null where the Java Pose was null. */
    public static final class PoseValues {
        public long timestamp;
        public double x, y, z, rw, rx, ry, rz;
        public int type, confidence, poseError;
    }

    /** A HandJointsLocation; null where it was null. pose may be null too. */
    public static final class JointValues {
        public long locationFlags;
        public float radius;
        public PoseValues pose;
    }

    /**
     * One slot. Each array is null if the Java array was null, else holds the first
     * min(length, capacity) entries; javaLengths keeps the lengths Java had (-1 for null), in
     * the order bonePose, pinchStrength, fingerConfidence, bonePoseVel, bonePoseAcc,
     * pinchActionReadyOpenxr, pinchActionValueOpenxr, pinchPoseOpenxr.
     */
    public static final class Slot {
        public long seq, writes;
        public int handType;
        public short poseType, status, pinches, clickType;
        public long requestedTimeStamp, sampleTimeStamp, outputTimeStamp;
        public float clickStrength, handScale, aimActionValueOpenxr, gripActionValueOpenxr;
        public int handConfidence;
        public boolean aimActionReadyOpenxr, gripActionReadyOpenxr;
        public int[] javaLengths = new int[8];
        public float[] pinchStrength, pinchActionValueOpenxr;
        public int[] fingerConfidence;
        public boolean[] pinchActionReadyOpenxr;
        public JointValues rootPose;
        public JointValues[] bonePose;
        public PoseValues pointerPose, rootPoseVel, rootPoseAcc;
        public PoseValues[] bonePoseVel, bonePoseAcc, pinchPoseOpenxr;
        public PoseValues aimPoseOpenxr, pokePoseOpenxr, gripPoseOpenxr, gripSurfacePoseOpenxr;

        /** True once the stand-in has written this slot. */
        public boolean written() {
            return writes > 0;
        }
    }

    public static Header readHeader(ByteBuffer shm) {
        ByteBuffer b = shm.duplicate().order(ByteOrder.nativeOrder());
        Header h = new Header();
        h.magic = b.getInt(0);
        h.version = b.getInt(4);
        h.headerSize = b.getInt(8);
        h.slotSize = b.getInt(12);
        h.slotCount = b.getInt(16);
        h.slotsInMapping = b.getInt(20);
        h.writeCount = b.getLong(24);
        h.mappedSize = b.getLong(32);
        return h;
    }

    public static Slot readSlot(byte[] shm, int slot) {
        return readSlot(ByteBuffer.wrap(shm), slot);
    }

    /**
     * Parses slot 0, 1 or 2. On a live mapping it retries until the slot's sequence number is
     * even and unchanged across the read, so the values come from one write.
     */
    public static Slot readSlot(ByteBuffer shm, int slot) {
        ByteBuffer b = shm.duplicate().order(ByteOrder.nativeOrder());
        int base = HEADER_SIZE + slot * SLOT_SIZE;
        Slot s;
        for (int tries = 0; ; tries++) {
            s = parse(b, base);
            if ((s.seq & 1) == 0 && b.getLong(base) == s.seq || tries == 1000) {
                return s;
            }
            Thread.yield();
        }
    }

    private static Slot parse(ByteBuffer b, int o) {
        Slot s = new Slot();
        s.seq = b.getLong(o);
        s.writes = b.getLong(o + 8);
        s.handType = b.getInt(o + 16);
        s.poseType = b.getShort(o + 20);
        s.status = b.getShort(o + 22);
        s.requestedTimeStamp = b.getLong(o + 24);
        s.sampleTimeStamp = b.getLong(o + 32);
        s.outputTimeStamp = b.getLong(o + 40);
        s.pinches = b.getShort(o + 48);
        s.clickType = b.getShort(o + 50);
        s.clickStrength = b.getFloat(o + 52);
        s.handScale = b.getFloat(o + 56);
        s.handConfidence = b.getInt(o + 60);
        s.aimActionReadyOpenxr = b.get(o + 64) != 0;
        s.gripActionReadyOpenxr = b.get(o + 65) != 0;
        s.aimActionValueOpenxr = b.getFloat(o + 68);
        s.gripActionValueOpenxr = b.getFloat(o + 72);
        for (int i = 0; i < 8; i++) {
            s.javaLengths[i] = b.getInt(o + 76 + 4 * i);
        }
        int[] len = s.javaLengths;
        int n = count(len[1], PINCH);
        s.pinchStrength = len[1] < 0 ? null : new float[n];
        for (int i = 0; i < n; i++) s.pinchStrength[i] = b.getFloat(o + 108 + 4 * i);
        n = count(len[2], FINGERS);
        s.fingerConfidence = len[2] < 0 ? null : new int[n];
        for (int i = 0; i < n; i++) s.fingerConfidence[i] = b.getInt(o + 128 + 4 * i);
        n = count(len[5], XR_PINCH);
        s.pinchActionReadyOpenxr = len[5] < 0 ? null : new boolean[n];
        for (int i = 0; i < n; i++) s.pinchActionReadyOpenxr[i] = b.get(o + 148 + i) != 0;
        n = count(len[6], XR_PINCH);
        s.pinchActionValueOpenxr = len[6] < 0 ? null : new float[n];
        for (int i = 0; i < n; i++) s.pinchActionValueOpenxr[i] = b.getFloat(o + 152 + 4 * i);
        s.rootPose = joint(b, o + 168);
        n = count(len[0], BONES);
        s.bonePose = len[0] < 0 ? null : new JointValues[n];
        for (int i = 0; i < n; i++) s.bonePose[i] = joint(b, o + 264 + JOINT_SIZE * i);
        s.pointerPose = pose(b, o + 2760);
        s.rootPoseVel = pose(b, o + 2840);
        s.rootPoseAcc = pose(b, o + 2920);
        s.bonePoseVel = poses(b, o + 3000, len[3], BONES);
        s.bonePoseAcc = poses(b, o + 5080, len[4], BONES);
        s.pinchPoseOpenxr = poses(b, o + 7160, len[7], XR_PINCH);
        s.aimPoseOpenxr = pose(b, o + 7480);
        s.pokePoseOpenxr = pose(b, o + 7560);
        s.gripPoseOpenxr = pose(b, o + 7640);
        s.gripSurfacePoseOpenxr = pose(b, o + 7720);
        return s;
    }

    private static int count(int javaLength, int capacity) {
        return Math.max(0, Math.min(javaLength, capacity));
    }

    private static PoseValues[] poses(ByteBuffer b, int o, int javaLength, int capacity) {
        if (javaLength < 0) return null;
        PoseValues[] a = new PoseValues[count(javaLength, capacity)];
        for (int i = 0; i < a.length; i++) a[i] = pose(b, o + POSE_SIZE * i);
        return a;
    }

    private static JointValues joint(ByteBuffer b, int o) {
        if (b.getInt(o + 12) == 0) return null;
        JointValues j = new JointValues();
        j.locationFlags = b.getLong(o);
        j.radius = b.getFloat(o + 8);
        j.pose = pose(b, o + 16);
        return j;
    }

    private static PoseValues pose(ByteBuffer b, int o) {
        if (b.getInt(o + 76) == 0) return null;
        PoseValues p = new PoseValues();
        p.timestamp = b.getLong(o);
        p.x = b.getDouble(o + 8);
        p.y = b.getDouble(o + 16);
        p.z = b.getDouble(o + 24);
        p.rw = b.getDouble(o + 32);
        p.rx = b.getDouble(o + 40);
        p.ry = b.getDouble(o + 48);
        p.rz = b.getDouble(o + 56);
        p.type = b.getInt(o + 64);
        p.confidence = b.getInt(o + 68);
        p.poseError = b.getInt(o + 72);
        return p;
    }
}
