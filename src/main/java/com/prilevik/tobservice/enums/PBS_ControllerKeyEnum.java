/*
 * Controller keys, each sent across a Parcel as its int index alone; writeToParcel and CREATOR are
 * the two ends of that round trip.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the index crosses the parcel and is decoded as values()[index], so each index must equal
 * its declaration position.
 */
public enum PBS_ControllerKeyEnum implements Parcelable {
    KEY_HOME(0),
    KEY_MENU(1),
    KEY_TRIGGER(2),
    KEY_GRIP(3),
    KEY_JOYSTICK(4),
    ;

    private int index;

    PBS_ControllerKeyEnum(int i) {
        this.index = i;
    }

    PBS_ControllerKeyEnum(Parcel in) {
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

    public static final Creator<PBS_ControllerKeyEnum> CREATOR = new Creator<PBS_ControllerKeyEnum>() {

        @Override
        public PBS_ControllerKeyEnum createFromParcel(Parcel in) {
            // Reads the one int that writeToParcel wrote: KEY_GRIP writes 3, and values()[3]
            // returns KEY_GRIP. Any int below 0 or above 4 throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public PBS_ControllerKeyEnum[] newArray(int size) {
            return new PBS_ControllerKeyEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
