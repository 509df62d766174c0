/*
 * Screencast audio output targets, each sent across a Parcel as its int index alone.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_ScreencastAudioOutputEnum implements Parcelable {
    OUTPUT_HMD(0),
    OUTPUT_CAST(1),
    OUTPUT_BOTH(2),
    ;

    private int index;

    PBS_ScreencastAudioOutputEnum(int i) {
        this.index = i;
    }

    PBS_ScreencastAudioOutputEnum(Parcel in) {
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

    public static final Creator<PBS_ScreencastAudioOutputEnum> CREATOR = new Creator<PBS_ScreencastAudioOutputEnum>() {

        @Override
        public PBS_ScreencastAudioOutputEnum createFromParcel(Parcel in) {
            // OUTPUT_BOTH writes 2, and values()[2] returns it. It is a constant of its own, not a
            // combination of 0 and 1, and an int outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public PBS_ScreencastAudioOutputEnum[] newArray(int size) {
            return new PBS_ScreencastAudioOutputEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
