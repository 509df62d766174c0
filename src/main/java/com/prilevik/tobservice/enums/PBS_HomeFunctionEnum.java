/*
 * Functions a home button can be given, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_HomeFunctionEnum implements Parcelable {
    FUNCTION_HOME(0),
    FUNCTION_BACK(1),
    FUNCTION_RECENTER(2),
    FUNCTION_NONE(3),
    ;

    private int index;

    PBS_HomeFunctionEnum(int i) {
        this.index = i;
    }

    PBS_HomeFunctionEnum(Parcel in) {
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

    public static final Creator<PBS_HomeFunctionEnum> CREATOR = new Creator<PBS_HomeFunctionEnum>() {

        @Override
        public PBS_HomeFunctionEnum createFromParcel(Parcel in) {
            // FUNCTION_NONE writes 3, and values()[3] returns it. The no-function choice is an
            // ordinary index, not 0 or a missing value, and an int outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public PBS_HomeFunctionEnum[] newArray(int size) {
            return new PBS_HomeFunctionEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
