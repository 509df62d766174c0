/*
 * Package actions, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_PackageControlEnum implements Parcelable {
    PACKAGE_SILENT_INSTALL(0),
    PACKAGE_SILENT_UNINSTALL(1),
    ;

    private int index;

    PBS_PackageControlEnum(int i) {
        this.index = i;
    }

    PBS_PackageControlEnum(Parcel in) {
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

    public static final Creator<PBS_PackageControlEnum> CREATOR = new Creator<PBS_PackageControlEnum>() {

        @Override
        public PBS_PackageControlEnum createFromParcel(Parcel in) {
            // PACKAGE_SILENT_UNINSTALL writes 1, and values()[1] returns it. Only 0 and 1 decode,
            // and any other int throws ArrayIndexOutOfBoundsException. Reordering the two
            // constants would silently swap install and uninstall.
            return values()[in.readInt()];
        }

        @Override
        public PBS_PackageControlEnum[] newArray(int size) {
            return new PBS_PackageControlEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
