/*
 * Carries one marker's id, timestamp, position x, y, z and rotation rw, rx, ry, rz across a
 * Parcel. writeToParcel emits an int, a long and then seven doubles. CREATOR reads them into a
 * fresh instance made with the default constructor.
 */
package com.prilevik.tobservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A detected marker and its pose, sent as a Parcelable. Position and rotation use the same names
 * as Pose. writeToParcel and CREATOR must keep the same field order.
 */
public class MarkerInfo implements Parcelable {
    public int id;
    public long timestamp;
    public double x;
    public double y;
    public double z;
    public double rw;
    public double rx;
    public double ry;
    public double rz;

    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no file descriptors, which is true because only numbers
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(timestamp);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(z);
        dest.writeDouble(rw);
        dest.writeDouble(rx);
        dest.writeDouble(ry);
        dest.writeDouble(rz);
    }

    public static final Creator<MarkerInfo> CREATOR = new Creator<MarkerInfo>() {
        @Override
        public MarkerInfo createFromParcel(Parcel in) {
            // Reads must match the writes in type and order. Swapping two doubles gives no error,
            // only swapped values, and changing a type shifts every later read.
            MarkerInfo info = new MarkerInfo();
            info.id = in.readInt();
            info.timestamp = in.readLong();
            info.x = in.readDouble();
            info.y = in.readDouble();
            info.z = in.readDouble();
            info.rw = in.readDouble();
            info.rx = in.readDouble();
            info.ry = in.readDouble();
            info.rz = in.readDouble();
            return info;
        }

        @Override
        public MarkerInfo[] newArray(int size) {
            return new MarkerInfo[size];
        }
    };
}
