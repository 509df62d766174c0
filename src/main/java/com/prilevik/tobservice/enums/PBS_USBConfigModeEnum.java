/*
 * USB configuration modes, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_USBConfigModeEnum implements Parcelable {
    USB_MTP(0),
    USB_CHARGE(1),
    ;

    private int index;

    PBS_USBConfigModeEnum(int i) {
        this.index = i;
    }

    PBS_USBConfigModeEnum(Parcel in) {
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

    public static final Creator<PBS_USBConfigModeEnum> CREATOR = new Creator<PBS_USBConfigModeEnum>() {

        @Override
        public PBS_USBConfigModeEnum createFromParcel(Parcel in) {
            // USB_CHARGE writes 1, and values()[1] returns it. Only 0 and 1 decode, and any other
            // int throws ArrayIndexOutOfBoundsException. Reordering the two constants would
            // silently swap the modes.
            return values()[in.readInt()];
        }

        @Override
        public PBS_USBConfigModeEnum[] newArray(int size) {
            return new PBS_USBConfigModeEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
