/*
 * Values for cast options and statuses in one set, each sent across a Parcel as its int index
 * alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_PICOCastOptionValueEnum implements Parcelable {
    VALUE_LOW(0),
    VALUE_HIGH(1),
    STATUS_ON(2),
    STATUS_OFF(3),
    ;

    private int index;

    PBS_PICOCastOptionValueEnum(int i) {
        this.index = i;
    }

    PBS_PICOCastOptionValueEnum(Parcel in) {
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

    public static final Creator<PBS_PICOCastOptionValueEnum> CREATOR = new Creator<PBS_PICOCastOptionValueEnum>() {

        @Override
        public PBS_PICOCastOptionValueEnum createFromParcel(Parcel in) {
            // STATUS_OFF writes 3, and values()[3] returns it. Option values and status values
            // share one index range, so an int outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public PBS_PICOCastOptionValueEnum[] newArray(int size) {
            return new PBS_PICOCastOptionValueEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
