/*
 * Controller pairing time choices, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_ControllerPairTimeEnum implements Parcelable {
    SECONDS_15(0),
    SECONDS_30(1),
    SECONDS_60(2),
    UNLIMITED(3),
    ;

    private int index;

    PBS_ControllerPairTimeEnum(int i) {
        this.index = i;
    }

    PBS_ControllerPairTimeEnum(Parcel in) {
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

    public static final Creator<PBS_ControllerPairTimeEnum> CREATOR = new Creator<PBS_ControllerPairTimeEnum>() {

        @Override
        public PBS_ControllerPairTimeEnum createFromParcel(Parcel in) {
            // UNLIMITED writes 3, and values()[3] returns it; an int outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException. The index is a position, not a duration: SECONDS_30
            // travels as 1, not 30.
            return values()[in.readInt()];
        }

        @Override
        public PBS_ControllerPairTimeEnum[] newArray(int size) {
            return new PBS_ControllerPairTimeEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
