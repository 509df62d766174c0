/*
 * Holds one tracked hand's state (timestamps, 26 joint poses, pinch and click values, confidences,
 * velocities, accelerations and OpenXR-style action values and poses) and passes it between
 * processes as a Parcelable. writeToParcel and the Parcel constructor walk the fields in the same
 * fixed order, so the two must be changed together. The nested joint type follows the same rule
 * for its three fields. createFromBonePose builds a complete, fully tracked state from an array of
 * joint poses and fills the remaining pose fields with an identity pose.
 */
package com.prilevik.tobservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class HandStateAlg implements Parcelable {

    /**
     * Length of the three OpenXR pinch arrays (ready flags, values and poses); pinchStrength uses
     * Hand_MaxPinch (5) instead.
     */
    public static final int Hand_Pinch_Num = 4;
    public static final int Hand_MaxPinch = 5;
    public static final int Hand_MaxFingers = 5;
    /**
     * Number of joint slots; createFromBonePose rejects shorter input and copies exactly this many
     * entries.
     */
    public static final int Hand_MaxBones = 26;

    public long requestedTimeStamp;  // 请求时间戳
    public long sampleTimeStamp;     // 采样时间戳
    public long outputTimeStamp;     // 输出（渲染）时间戳
    public short poseType;           // 姿态类型
    public int handType;            // 左右手类型
    public short status;             // 手部跟踪状态

    public HandJointsLocation rootPose;                                // 手腕位姿
    /**
     * The initializers give fixed-size arrays of null entries; the Parcel constructor replaces
     * them with the arrays that were written, so their lengths after reading follow the sender.
     */
    public HandJointsLocation[] bonePose = new HandJointsLocation[Hand_MaxBones];  // 各骨骼关节位姿

    public short pinches;                    // 捏合状态
    public float[] pinchStrength = new float[Hand_MaxPinch];   // 捏合强度

    public float clickStrength;              // 射线夹捏强度
    public Pose pointerPose;                 // 触发射线位姿

    public float handScale;                 // 手部放大系数

    public int handConfidence;              // 置信度
    public int[] fingerConfidence = new int[Hand_MaxFingers];  // 五指置信度

    public Pose rootPoseVel;               // 根位姿的线速度角速度
    public Pose[] bonePoseVel = new Pose[Hand_MaxBones]; // 骨骼位姿的线速度角速度

    public Pose rootPoseAcc;                // 根位姿的加速度
    public Pose[] bonePoseAcc = new Pose[Hand_MaxBones];  // 骨骼位姿的加速度

    /**
     * 点击类型，-1 表示未知
     */
    public short clickType;
    public boolean[] pinchActionReadyOpenxr = new boolean[Hand_Pinch_Num];
    public boolean aimActionReadyOpenxr;
    public boolean gripActionReadyOpenxr;
    public float[] pinchActionValueOpenxr = new float[Hand_Pinch_Num];
    public float aimActionValueOpenxr;
    public float gripActionValueOpenxr;
    public Pose[] pinchPoseOpenxr = new Pose[Hand_Pinch_Num];
    public Pose aimPoseOpenxr;
    public Pose pokePoseOpenxr;
    public Pose gripPoseOpenxr;
    public Pose gripSurfacePoseOpenxr;

    /**
     * One joint: validity and tracking flags, a pose and a radius, parceled as a long, a nested
     * Pose and a float.
     */
    public static class HandJointsLocation implements Parcelable {
        public long locationFloags; // bit0：orientationValid bit1：positionValid bit2：orientationTracked bit3：positionTracked
        public Pose pose;
        public float radius;         // 点半径

        public HandJointsLocation() {
        }

        /**
         * Reads the flags, pose and radius in the order writeToParcel writes them; reordering
         * either side shifts every later value in the enclosing parcel.
         */
        protected HandJointsLocation(Parcel in) {
            locationFloags = in.readLong();
            pose = in.readParcelable(Pose.class.getClassLoader());
            radius = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(locationFloags);
            dest.writeParcelable(pose, flags);
            dest.writeFloat(radius);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HandJointsLocation> CREATOR = new Creator<HandJointsLocation>() {
            @Override
            public HandJointsLocation createFromParcel(Parcel in) {
                return new HandJointsLocation(in);
            }

            @Override
            public HandJointsLocation[] newArray(int size) {
                return new HandJointsLocation[size];
            }
        };
    }

    /**
     * Sets handType and clickType to -1 so an unset hand and click read as unknown rather than 0;
     * status stays 0 and the single poses stay null.
     */
    public HandStateAlg() {
        this.poseType = 0;
        this.handType = -1;
        this.clickType = -1;
        this.pinchActionReadyOpenxr = new boolean[Hand_Pinch_Num];
        this.pinchActionValueOpenxr = new float[Hand_Pinch_Num];
        this.pinchPoseOpenxr = new Pose[Hand_Pinch_Num];
    }

    /**
     * Returns null and logs an error when the input is null or shorter than Hand_MaxBones; a
     * longer array is accepted, but only its first Hand_MaxBones entries are used.
     */
    public static HandStateAlg createFromBonePose(Pose[] bonePose) {
        if (bonePose == null || bonePose.length < Hand_MaxBones) {
            Log.e("HandStateAlg", "createFromBonePose bonePose is null or length is less than " + Hand_MaxBones);
            return null;
        }
        // Identity pose: zero position with rw = 1. This single instance is shared by every
        // velocity, acceleration and OpenXR pose field below, so changing it through one field
        // changes all of them.
        Pose defaultPose = new Pose();
        defaultPose.x = 0;
        defaultPose.y = 0;
        defaultPose.z = 0;
        defaultPose.rw = 1;
        defaultPose.rx = 0;
        defaultPose.ry = 0;
        defaultPose.rz = 0;
        HandStateAlg handStateAlg = new HandStateAlg();
        handStateAlg.status = 1;
        // Each joint wraps the caller's own Pose object rather than a copy and gets a fixed radius
        // of 0.015.
        for (int j = 0; j < handStateAlg.bonePose.length; j++) {
            HandJointsLocation jointLocation = new HandJointsLocation();
            jointLocation.pose = bonePose[j];
            jointLocation.radius = 0.015f;
            // Sets all four flag bits (0xF), so each joint counts as valid and tracked in both
            // orientation and position.
            jointLocation.locationFloags = 0x1 | 0x2 | 0x4 | 0x8;
            handStateAlg.bonePose[j] = jointLocation;
        }

        // rootPose is the same object as joint 0, and pointerPose below is the caller's pose at
        // index 1.
        handStateAlg.rootPose = handStateAlg.bonePose[0];

        handStateAlg.pinches = 0;
        handStateAlg.clickStrength = 0.0f;
        handStateAlg.pointerPose = bonePose[1];
        handStateAlg.handScale = 1.0f;
        handStateAlg.handConfidence = 1;

        handStateAlg.rootPoseAcc = defaultPose;
        handStateAlg.bonePoseAcc = new Pose[Hand_MaxBones];
        for (int j = 0; j < handStateAlg.bonePoseAcc.length; j++) {
            handStateAlg.bonePoseAcc[j] = defaultPose;
        }
        handStateAlg.clickType = -1;

        // pinchStrength keeps its zero-filled initializer; fingerConfidence is replaced with five
        // zeros.
        handStateAlg.fingerConfidence = new int[Hand_MaxFingers];
        // All three timestamps get one wall-clock milliseconds value.
        long nowTime = System.currentTimeMillis();
        handStateAlg.requestedTimeStamp = nowTime;
        handStateAlg.sampleTimeStamp = nowTime;
        handStateAlg.outputTimeStamp = nowTime;
        handStateAlg.poseType = 0;

        handStateAlg.pinchActionReadyOpenxr = new boolean[Hand_Pinch_Num];
        handStateAlg.aimActionReadyOpenxr = false;
        handStateAlg.gripActionReadyOpenxr = false;

        handStateAlg.pinchActionValueOpenxr = new float[Hand_Pinch_Num];
        handStateAlg.aimActionValueOpenxr = 0.0f;
        handStateAlg.gripActionValueOpenxr = 0.0f;

        handStateAlg.pinchPoseOpenxr = new Pose[Hand_Pinch_Num];
        for (int j = 0; j < handStateAlg.pinchPoseOpenxr.length; j++) {
            handStateAlg.pinchPoseOpenxr[j] = defaultPose;
        }

        handStateAlg.rootPoseVel = defaultPose;
        handStateAlg.bonePoseVel = new Pose[Hand_MaxBones];
        for (int j = 0; j < handStateAlg.bonePoseVel.length; j++) {
            handStateAlg.bonePoseVel[j] = defaultPose;
        }

        handStateAlg.aimPoseOpenxr = defaultPose;
        handStateAlg.pokePoseOpenxr = defaultPose;
        handStateAlg.gripPoseOpenxr = defaultPose;
        handStateAlg.gripSurfacePoseOpenxr = defaultPose;

        return handStateAlg;
    }

    /**
     * Reads the fields in exactly writeToParcel's order. Short fields travel as ints and are
     * narrowed back; this round-trips because they were widened from shorts. A null array or
     * parcelable that was written comes back null.
     */
    protected HandStateAlg(Parcel in) {
        long startTimeStamp = System.currentTimeMillis();
        this.status = (short) in.readInt();
        this.rootPose = in.readParcelable(HandJointsLocation.class.getClassLoader());
        this.bonePose = in.createTypedArray(HandJointsLocation.CREATOR);
        this.pinches = (short) in.readInt();
        this.pinchStrength = in.createFloatArray();
        this.clickStrength = in.readFloat();
        this.pointerPose = in.readParcelable(Pose.class.getClassLoader());
        this.handScale = in.readFloat();
        this.handConfidence = in.readInt();
        this.fingerConfidence = in.createIntArray();
        this.requestedTimeStamp = in.readLong();
        this.sampleTimeStamp = in.readLong();
        this.outputTimeStamp = in.readLong();
        this.poseType = (short) in.readInt();
        this.handType = in.readInt();
        this.rootPoseVel = in.readParcelable(Pose.class.getClassLoader());
        this.bonePoseVel = in.createTypedArray(Pose.CREATOR);
        this.rootPoseAcc = in.readParcelable(Pose.class.getClassLoader());
        this.bonePoseAcc = in.createTypedArray(Pose.CREATOR);
        this.clickType = (short) in.readInt();
        this.pinchActionReadyOpenxr = in.createBooleanArray();
        // Each boolean travels as one byte, written as 1 or 0; any non-zero byte reads as true.
        this.aimActionReadyOpenxr = in.readByte() != 0;
        this.gripActionReadyOpenxr = in.readByte() != 0;
        this.pinchActionValueOpenxr = in.createFloatArray();
        this.aimActionValueOpenxr = in.readFloat();
        this.gripActionValueOpenxr = in.readFloat();
        this.pinchPoseOpenxr = in.createTypedArray(Pose.CREATOR);
        this.aimPoseOpenxr = in.readParcelable(Pose.class.getClassLoader());
        this.pokePoseOpenxr = in.readParcelable(Pose.class.getClassLoader());
        this.gripPoseOpenxr = in.readParcelable(Pose.class.getClassLoader());
        this.gripSurfacePoseOpenxr = in.readParcelable(Pose.class.getClassLoader());
        long currentTimeMillis = System.currentTimeMillis();
        long delta = currentTimeMillis - startTimeStamp;
        // Logs the read duration at info level on every call.
        Log.i("HandStateAlg", "createFromParcel: " + delta + "ms");
    }

    /**
     * The order of these writes is the wire format read by the Parcel constructor; flags is passed
     * on to each nested parcelable and typed array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long startTimeStamp = System.currentTimeMillis();
        dest.writeInt(this.status);
        dest.writeParcelable(this.rootPose, flags);
        dest.writeTypedArray(this.bonePose, flags);
        dest.writeInt(this.pinches);
        dest.writeFloatArray(this.pinchStrength);
        dest.writeFloat(this.clickStrength);
        dest.writeParcelable(this.pointerPose, flags);
        dest.writeFloat(this.handScale);
        dest.writeInt(this.handConfidence);
        dest.writeIntArray(this.fingerConfidence);
        dest.writeLong(this.requestedTimeStamp);
        dest.writeLong(this.sampleTimeStamp);
        dest.writeLong(this.outputTimeStamp);
        dest.writeInt(this.poseType);
        dest.writeInt(this.handType);
        dest.writeParcelable(this.rootPoseVel, flags);
        dest.writeTypedArray(this.bonePoseVel, flags);
        dest.writeParcelable(this.rootPoseAcc, flags);
        dest.writeTypedArray(this.bonePoseAcc, flags);
        dest.writeInt(this.clickType);
        dest.writeBooleanArray(this.pinchActionReadyOpenxr);
        dest.writeByte((byte) (this.aimActionReadyOpenxr ? 1 : 0));
        dest.writeByte((byte) (this.gripActionReadyOpenxr ? 1 : 0));
        dest.writeFloatArray(this.pinchActionValueOpenxr);
        dest.writeFloat(this.aimActionValueOpenxr);
        dest.writeFloat(this.gripActionValueOpenxr);
        dest.writeTypedArray(this.pinchPoseOpenxr, flags);
        dest.writeParcelable(this.aimPoseOpenxr, flags);
        dest.writeParcelable(this.pokePoseOpenxr, flags);
        dest.writeParcelable(this.gripPoseOpenxr, flags);
        dest.writeParcelable(this.gripSurfacePoseOpenxr, flags);
        long currentTimeMillis = System.currentTimeMillis();
        long delta = currentTimeMillis - startTimeStamp;
        Log.i("HandStateAlg", "writeToParcel: " + delta + "ms");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and nested readParcelable calls rebuild instances through this creator, which uses
     * the protected Parcel constructor.
     */
    public static final Creator<HandStateAlg> CREATOR = new Creator<HandStateAlg>() {
        @Override
        public HandStateAlg createFromParcel(Parcel in) {
            return new HandStateAlg(in);
        }

        @Override
        public HandStateAlg[] newArray(int size) {
            return new HandStateAlg[size];
        }
    };
}
