/*
 * Device control actions, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_DeviceControlEnum implements Parcelable {
    DEVICE_CONTROL_REBOOT(0),
    DEVICE_CONTROL_SHUTDOWN(1),
    ;

    private int index;

    PBS_DeviceControlEnum(int i) {
        this.index = i;
    }

    PBS_DeviceControlEnum(Parcel in) {
        index = in.readInt();
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PBS_DeviceControlEnum> CREATOR = new Creator<PBS_DeviceControlEnum>() {

        @Override
        public PBS_DeviceControlEnum createFromParcel(Parcel in) {
            // DEVICE_CONTROL_SHUTDOWN writes 1, and values()[1] returns it; any other int than 0
            // or 1 throws ArrayIndexOutOfBoundsException. Adding a constant anywhere but the end
            // shifts values() and changes what existing ints decode to.
            return values()[in.readInt()];
        }

        @Override
        public PBS_DeviceControlEnum[] newArray(int size) {
            return new PBS_DeviceControlEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
