/*
 * Names the settings tabs, each tagged with an index equal to its position (0 to 20), and lets a
 * tab cross a Binder boundary as a single int. writeToParcel writes the index and CREATOR reads it
 * back as a position in values(), so the two agree only while every index matches its declaration
 * order.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PBS_CustomizeSettingsTabEnum implements Parcelable {
    CUSTOMIZE_SETTINGS_TAB_WLAN(0),
    CUSTOMIZE_SETTINGS_TAB_CONTROLLER(1),
    CUSTOMIZE_SETTINGS_TAB_BLUETOOTH(2),
    CUSTOMIZE_SETTINGS_TAB_DISPLAY(3),
    CUSTOMIZE_SETTINGS_TAB_LAB(4),
    CUSTOMIZE_SETTINGS_TAB_GENERAL_LOCKSCREEN(5),
    CUSTOMIZE_SETTINGS_TAB_GENERAL_FACTORY_RESET(6),
    CUSTOMIZE_SETTINGS_TAB_ACCOUNTS(7),
    CUSTOMIZE_SETTINGS_TAB_SYSTEM_UPDATE(8),
    CUSTOMIZE_SETTINGS_TAB_INTERACTION(9),
    CUSTOMIZE_SETTINGS_TAB_PUPIL_DISTANCE(10),
    CUSTOMIZE_SETTINGS_TAB_CAMERA_SEETHROUGH(11),
    CUSTOMIZE_SETTINGS_TAB_VIRTUAL_ENVIRONMENT(12),
    CUSTOMIZE_SETTINGS_TAB_SAFEGUARD(13),
    CUSTOMIZE_SETTINGS_TAB_ROOM_CAPTURE(14),
    CUSTOMIZE_SETTINGS_TAB_PERFORMANCE(15),
    CUSTOMIZE_SETTINGS_TAB_CONTROL_CENTRE(16),
    CUSTOMIZE_SETTINGS_TAB_NOTIFICATIONS(17),
    CUSTOMIZE_SETTINGS_TAB_APP_MANAGEMENT(18),
    CUSTOMIZE_SETTINGS_TAB_ABOUT(19),
    CUSTOMIZE_SETTINGS_TAB_HELP_FEEDBACK(20),
    ;

    private int index;

    PBS_CustomizeSettingsTabEnum(int i) {
        this.index = i;
    }

    PBS_CustomizeSettingsTabEnum(Parcel in) {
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

    public static final Creator<PBS_CustomizeSettingsTabEnum> CREATOR = new Creator<PBS_CustomizeSettingsTabEnum>() {

        @Override
        public PBS_CustomizeSettingsTabEnum createFromParcel(Parcel in) {
            // Decodes by position: 11 gives CUSTOMIZE_SETTINGS_TAB_CAMERA_SEETHROUGH, and an int
            // outside 0 to 20 throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public PBS_CustomizeSettingsTabEnum[] newArray(int size) {
            return new PBS_CustomizeSettingsTabEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
