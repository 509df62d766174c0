/*
 * Video play modes, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_VideoPlayMode implements Parcelable {
    MODE_2D(0),
    MODE_3D(1),
    MODE_360(2),
    ;

    private int index;

    PBS_VideoPlayMode(int i) {
        this.index = i;
    }

    PBS_VideoPlayMode(Parcel in) {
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

    public static final Creator<PBS_VideoPlayMode> CREATOR = new Creator<PBS_VideoPlayMode>() {

        @Override
        public PBS_VideoPlayMode createFromParcel(Parcel in) {
            // MODE_360 writes 2, not 360, and values()[2] returns it. An int outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException, so the constant order is part of the format.
            return values()[in.readInt()];
        }

        @Override
        public PBS_VideoPlayMode[] newArray(int size) {
            return new PBS_VideoPlayMode[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
