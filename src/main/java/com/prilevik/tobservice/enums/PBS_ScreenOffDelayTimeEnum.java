/*
 * Screen-off delay choices, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_ScreenOffDelayTimeEnum implements Parcelable {
    SECONDS_15(0),
    SECONDS_30(1),
    MINUTES_1(2),
    MINUTES_5(3),
    NEVER(4),
    ;

    private int index;

    PBS_ScreenOffDelayTimeEnum(int i) {
        this.index = i;
    }

    PBS_ScreenOffDelayTimeEnum(Parcel in) {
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

    public static final Creator<PBS_ScreenOffDelayTimeEnum> CREATOR = new Creator<PBS_ScreenOffDelayTimeEnum>() {

        @Override
        public PBS_ScreenOffDelayTimeEnum createFromParcel(Parcel in) {
            // MINUTES_5 writes 3, not a time, and values()[3] returns it; NEVER is the ordinary
            // index 4. An int outside 0 to 4 throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public PBS_ScreenOffDelayTimeEnum[] newArray(int size) {
            return new PBS_ScreenOffDelayTimeEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
