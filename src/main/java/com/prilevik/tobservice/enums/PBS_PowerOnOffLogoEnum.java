/*
 * Power-on and power-off logo choices, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_PowerOnOffLogoEnum implements Parcelable {
    POWER_ON_LOGO(0),
    POWER_OFF_LOGO(1),
    ;

    private int index;

    PBS_PowerOnOffLogoEnum(int i) {
        this.index = i;
    }

    PBS_PowerOnOffLogoEnum(Parcel in) {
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

    public static final Creator<PBS_PowerOnOffLogoEnum> CREATOR = new Creator<PBS_PowerOnOffLogoEnum>() {

        @Override
        public PBS_PowerOnOffLogoEnum createFromParcel(Parcel in) {
            // POWER_OFF_LOGO writes 1, and values()[1] returns it. Only 0 and 1 decode, and any
            // other int throws ArrayIndexOutOfBoundsException. Swapping the two constants would
            // swap which logo an int means.
            return values()[in.readInt()];
        }

        @Override
        public PBS_PowerOnOffLogoEnum[] newArray(int size) {
            return new PBS_PowerOnOffLogoEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
