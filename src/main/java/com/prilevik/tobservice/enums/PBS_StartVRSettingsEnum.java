/*
 * Settings pages that can be opened, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_StartVRSettingsEnum implements Parcelable {
    ITEM_WIFI(0),
    ITEM_BLUETOOTH(1),
    ITEM_CONTROLLER(2),
    ;

    private int index;

    PBS_StartVRSettingsEnum(int i) {
        this.index = i;
    }

    PBS_StartVRSettingsEnum(Parcel in) {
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

    public static final Creator<PBS_StartVRSettingsEnum> CREATOR = new Creator<PBS_StartVRSettingsEnum>() {

        @Override
        public PBS_StartVRSettingsEnum createFromParcel(Parcel in) {
            // ITEM_CONTROLLER writes 2, and values()[2] returns it. An int outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException, and inserting a page before the end changes what
            // existing ints decode to.
            return values()[in.readInt()];
        }

        @Override
        public PBS_StartVRSettingsEnum[] newArray(int size) {
            return new PBS_StartVRSettingsEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
