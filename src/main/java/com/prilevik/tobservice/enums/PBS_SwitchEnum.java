/*
 * An on or off switch, sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_SwitchEnum implements Parcelable {
    S_ON(0),
    S_OFF(1),
    ;

    private int index;

    PBS_SwitchEnum(int i) {
        this.index = i;
    }

    PBS_SwitchEnum(Parcel in) {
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

    public static final Creator<PBS_SwitchEnum> CREATOR = new Creator<PBS_SwitchEnum>() {

        @Override
        public PBS_SwitchEnum createFromParcel(Parcel in) {
            // S_ON writes 0 and S_OFF writes 1, the reverse of a true-is-1 reading, so do not
            // treat the index as a boolean. Any int other than 0 or 1 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public PBS_SwitchEnum[] newArray(int size) {
            return new PBS_SwitchEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
