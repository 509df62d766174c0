/*
 * A timestamped position (x, y, z) and rotation (rw, rx, ry, rz) with type, confidence, an error
 * bit mask and two reserved lists, passed between processes as a Parcelable. writeToParcel and
 * CREATOR handle the fields in one fixed order. HandStateAlg nests many Pose values and relies on
 * this format.
 */
package com.prilevik.tobservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Pose implements Parcelable {
    public long timestamp;
    public double x;
    public double y;
    public double z;
    public double rw;
    public double rx;
    public double ry;
    public double rz;
    public int type;
    public int confidence;
    /**
     * pose上报错误类型见PoseErrorType 0x0 表示无异常，其他见 PoseErrorType字段
     */
    public int poseError;
    /**
     * 保留字段
     */
    List<Integer> reservedInt;
    /**
     * 保留字段
     */
    List<Double> reservedDouble;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; any change must be mirrored in
        // createFromParcel.
        dest.writeLong(timestamp);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(z);
        dest.writeDouble(rw);
        dest.writeDouble(rx);
        dest.writeDouble(ry);
        dest.writeDouble(rz);
        dest.writeInt(type);
        dest.writeInt(confidence);
        dest.writeInt(poseError);
        dest.writeList(reservedInt);
        dest.writeList(reservedDouble);
    }

    public static final Parcelable.Creator<Pose> CREATOR = new Parcelable.Creator<Pose>() {
        // Reads the fields in the order writeToParcel writes them; null reserved lists come back
        // null, and other lists come back as ArrayLists.
        public Pose createFromParcel(Parcel in) {
            Pose pose = new Pose();
            pose.timestamp = in.readLong();
            pose.x = in.readDouble();
            pose.y = in.readDouble();
            pose.z = in.readDouble();
            pose.rw = in.readDouble();
            pose.rx = in.readDouble();
            pose.ry = in.readDouble();
            pose.rz = in.readDouble();
            pose.type = in.readInt();
            pose.confidence = in.readInt();
            pose.poseError = in.readInt();

            pose.reservedInt = in.readArrayList(Pose.class.getClassLoader());
            pose.reservedDouble = in.readArrayList(Pose.class.getClassLoader());
            return pose;
        }

        public Pose[] newArray(int size) {
            return new Pose[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field, including the package-private reserved lists, for logging.
        return "Pose{" +
                "timestamp=" + timestamp +
                ", x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", rw=" + rw +
                ", rx=" + rx +
                ", ry=" + ry +
                ", rz=" + rz +
                ", type=" + type +
                ", confidence=" + confidence +
                ", poseError=" + poseError +
                ", reservedInt=" + reservedInt +
                ", reservedDouble=" + reservedDouble +
                '}';
    }

    /**
     * Each value is a distinct power of two, so poseError can combine several causes. For example,
     * LOW_LIGHT_ERROR | LOW_FEATURE_COUNT_ERROR = 2 | 4 = 6, and (poseError & NO_IMU_ERROR) != 0
     * tests for one cause.
     */
    public static class PoseErrorType {
        public static final int BRIGHT_LIGHT_ERROR = 1;
        public static final int LOW_LIGHT_ERROR = 2;
        public static final int LOW_FEATURE_COUNT_ERROR = 4;
        public static final int CAMERA_CALIBRATION_ERROR = 8;
        public static final int RELOCATION_IN_PROGRESS = 16;
        public static final int INITILIZATION_IN_PROGRESS = 32;
        public static final int NO_CAMERA_ERROR = 64;
        public static final int NO_IMU_ERROR = 128;
        public static final int IMU_JITTER_ERROR = 256;
        public static final int UNKNOWN_ERROR = 512;

    }
}
