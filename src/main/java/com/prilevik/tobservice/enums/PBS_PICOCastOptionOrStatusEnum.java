/*
 * Cast options and the cast status share one set of constants, each sent across a Parcel as its
 * int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_PICOCastOptionOrStatusEnum implements Parcelable {
    OPTION_RESOLUTION(0),
    OPTION_FRAME_RATE(1),
    STATUS_CAST(2),
    ;

    private int index;

    PBS_PICOCastOptionOrStatusEnum(int i) {
        this.index = i;
    }

    PBS_PICOCastOptionOrStatusEnum(Parcel in) {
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

    public static final Creator<PBS_PICOCastOptionOrStatusEnum> CREATOR = new Creator<PBS_PICOCastOptionOrStatusEnum>() {

        @Override
        public PBS_PICOCastOptionOrStatusEnum createFromParcel(Parcel in) {
            // STATUS_CAST writes 2, and values()[2] returns it; an int outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException. Options and status share one index range, so a new
            // constant must go at the end.
            return values()[in.readInt()];
        }

        @Override
        public PBS_PICOCastOptionOrStatusEnum[] newArray(int size) {
            return new PBS_PICOCastOptionOrStatusEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
