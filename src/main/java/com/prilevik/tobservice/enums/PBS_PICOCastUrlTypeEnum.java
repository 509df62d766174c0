/*
 * Cast URL kinds, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_PICOCastUrlTypeEnum implements Parcelable {
    NORMAL_URL(0),
    SHORT_URL(1),
    ;

    private int index;

    PBS_PICOCastUrlTypeEnum(int i) {
        this.index = i;
    }

    PBS_PICOCastUrlTypeEnum(Parcel in) {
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

    public static final Creator<PBS_PICOCastUrlTypeEnum> CREATOR = new Creator<PBS_PICOCastUrlTypeEnum>() {

        @Override
        public PBS_PICOCastUrlTypeEnum createFromParcel(Parcel in) {
            // SHORT_URL writes 1, and values()[1] returns it. Only 0 and 1 decode; any other int
            // throws ArrayIndexOutOfBoundsException, so both sides must hold this same
            // two-constant list.
            return values()[in.readInt()];
        }

        @Override
        public PBS_PICOCastUrlTypeEnum[] newArray(int size) {
            return new PBS_PICOCastUrlTypeEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
