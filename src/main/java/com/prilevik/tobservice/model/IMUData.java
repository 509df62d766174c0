/*
 * Carries one IMU sample as a Parcelable: a timestamp, the vx, ax and wx triples, gravity-free
 * accelerations and two reserved lists. writeToParcel and CREATOR.createFromParcel handle the
 * fields in one fixed order, so both must change together.
 */
package com.prilevik.tobservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IMUData implements Parcelable {
    public long timestamp;
    public double vx;
    public double vy;
    public double vz;
    public double ax;
    public double ay;
    public double az;

    public double wx;
    public double wy;
    public double wz;
    /**
     * 已去除重力影响的x轴加速度.
     */
    public double w_ax;
    /**
     * 已去除重力影响的y轴加速度.
     */
    public double w_ay;
    /**
     * 已去除重力影响的z轴加速度.
     */
    public double w_az;

    /**
     * 保留字段
     */
    public List<Integer> reservedInt;
    public List<Double> reservedDouble;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one long and twelve doubles, then the two lists; writeList stores each element with a
     * type tag, so the reserved lists can hold only values Parcel can write, such as Integer and
     * Double.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeDouble(vx);
        dest.writeDouble(vy);
        dest.writeDouble(vz);
        dest.writeDouble(ax);
        dest.writeDouble(ay);
        dest.writeDouble(az);

        dest.writeDouble(wx);
        dest.writeDouble(wy);
        dest.writeDouble(wz);
        dest.writeDouble(w_ax);
        dest.writeDouble(w_ay);
        dest.writeDouble(w_az);

        dest.writeList(reservedInt);
        dest.writeList(reservedDouble);
    }

    public static final Parcelable.Creator<IMUData> CREATOR = new Parcelable.Creator<IMUData>() {
        // Rebuilds through the default constructor and reads in write order; a null list written
        // by the sender reads back as null, and any other list comes back as an ArrayList.
        public IMUData createFromParcel(Parcel in) {
            IMUData data = new IMUData();
            data.timestamp = in.readLong();
            data.vx = in.readDouble();
            data.vy = in.readDouble();
            data.vz = in.readDouble();
            data.ax = in.readDouble();
            data.ay = in.readDouble();
            data.az = in.readDouble();

            data.wx = in.readDouble();
            data.wy = in.readDouble();
            data.wz = in.readDouble();
            data.w_ax = in.readDouble();
            data.w_ay = in.readDouble();
            data.w_az = in.readDouble();

            data.reservedInt = in.readArrayList(IMUData.class.getClassLoader());
            data.reservedDouble = in.readArrayList(IMUData.class.getClassLoader());
            return data;
        }

        public IMUData[] newArray(int size) {
            return new IMUData[size];
        }
    };

    @Override
    public String toString() {
        return "IMUData{" +
                "timestamp=" + timestamp +
                ", vx=" + vx +
                ", vy=" + vy +
                ", vz=" + vz +
                ", ax=" + ax +
                ", ay=" + ay +
                ", az=" + az +
                ", wx=" + wx +
                ", wy=" + wy +
                ", wz=" + wz +
                ", w_ax=" + w_ax +
                ", w_ay=" + w_ay +
                ", w_az=" + w_az +
                ", reservedInt=" + reservedInt +
                ", reservedDouble=" + reservedDouble +
                '}';
    }
}
