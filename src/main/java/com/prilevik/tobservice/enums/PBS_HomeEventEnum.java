/*
 * Home button events, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_HomeEventEnum implements Parcelable {
    SINGLE_CLICK(0),
    DOUBLE_CLICK(1),
    LONG_PRESS(2),
    ;

    private int index;

    PBS_HomeEventEnum(int i) {
        this.index = i;
    }

    PBS_HomeEventEnum(Parcel in) {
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

    public static final Creator<PBS_HomeEventEnum> CREATOR = new Creator<PBS_HomeEventEnum>() {

        @Override
        public PBS_HomeEventEnum createFromParcel(Parcel in) {
            // LONG_PRESS writes 2, and values()[2] returns it. An int outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException, so both sides must hold the same list of constants.
            return values()[in.readInt()];
        }

        @Override
        public PBS_HomeEventEnum[] newArray(int size) {
            return new PBS_HomeEventEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
