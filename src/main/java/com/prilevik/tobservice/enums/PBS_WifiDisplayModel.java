/*
 * Holds three strings for one display and carries them across a Parcel. writeToParcel writes the
 * fields in turn, and CREATOR builds a fresh instance with the default constructor and fills it in
 * the same turn.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Wi-Fi display found by a scan. A class rather than an enum, since displays are only known at
 * run time. writeToParcel and CREATOR must keep the same field order.
 */
public class PBS_WifiDisplayModel implements Parcelable {
    public String deviceAddress;
    public String deviceName;
    public String friendlyName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it, so any of the three fields
        // may be null on either side.
        dest.writeString(deviceAddress);
        dest.writeString(deviceName);
        dest.writeString(friendlyName);
    }

    public static final Creator<PBS_WifiDisplayModel> CREATOR = new Creator<PBS_WifiDisplayModel>() {
        @Override
        public PBS_WifiDisplayModel createFromParcel(Parcel in) {
            PBS_WifiDisplayModel model = new PBS_WifiDisplayModel();
            // All three fields are strings, so swapping two reads throws no error; each value
            // would just land in the wrong field.
            model.deviceAddress = in.readString();
            model.deviceName = in.readString();
            model.friendlyName = in.readString();
            return model;
        }

        @Override
        public PBS_WifiDisplayModel[] newArray(int size) {
            return new PBS_WifiDisplayModel[size];
        }
    };
}
