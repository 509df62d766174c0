/*
 * Sleep delay choices, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_SleepDelayTimeEnum implements Parcelable {
    MINUTES_1(0),
    MINUTES_5(1),
    MINUTES_15(2),
    MINUTES_30(3),
    NEVER(4),
    ;

    private int index;

    PBS_SleepDelayTimeEnum(int i) {
        this.index = i;
    }

    PBS_SleepDelayTimeEnum(Parcel in) {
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

    public static final Creator<PBS_SleepDelayTimeEnum> CREATOR = new Creator<PBS_SleepDelayTimeEnum>() {

        @Override
        public PBS_SleepDelayTimeEnum createFromParcel(Parcel in) {
            // MINUTES_15 writes 2, not 15, and values()[2] returns it; NEVER is index 4. An int
            // outside 0 to 4 throws ArrayIndexOutOfBoundsException, so this list must match the
            // other side's.
            return values()[in.readInt()];
        }

        @Override
        public PBS_SleepDelayTimeEnum[] newArray(int size) {
            return new PBS_SleepDelayTimeEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
