/*
 * Describes one peripheral as a Parcelable: connection, binding and charge state, position, id,
 * version strings, serial, Bluetooth address, battery percentage, IMU model and generation. The
 * static constants give the values of the int state fields. writeToParcel and
 * CREATOR.createFromParcel handle eight ints and four strings in one fixed order, so both sides
 * must change together.
 */
package com.prilevik.tobservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Several constant groups use 0 (offline, unbound, not charging, undefined position, all ids). A
 * freshly constructed device therefore reads as offline and unbound, with an undefined position
 * and id ID_ALL.
 */
public class SwiftDevice implements Parcelable {
    /**
     * offline
     */
    public static final int STATUS_OFFLINE = 0;
    /**
     * online
     */
    public static final int STATUS_ONLINE = 1;

    /**
     * 未绑定
     */
    public static final int BIND_NONE = 0;
    /**
     * 已绑定
     */
    public static final int BIND_DONE = 1;

    /**
     * 电量低
     */
    public static final int BATTERY_LOW = 0;
    /**
     * 当前未充电
     */
    public static final int CHARGE_STATUS_NONE = 0;
    /**
     * 预充电状态
     */
    public static final int CHARGE_STATUS_PRE = 1;
    /**
     * 充电状态
     */
    public static final int CHARGE_STATUS_GOING = 2;
    /**
     * 充满
     */
    public static final int CHARGE_STATUS_DONE = 3;

    /**
     * 左手
     */
    public static final int POSITION_LEFT = 1;
    /**
     * 右手
     */
    public static final int POSITION_RIGHT = 2;
    /**
     * 居中
     */
    public static final int POSITION_CENTER = 3;
    /**
     * 位置未初始化
     */
    public static final int POSITION_UNDEFINED = 0;

    /**
     * 所有
     */
    public static final int ID_ALL = 0;
    /**
     * id-1
     */
    public static final int ID_T1 = 1;
    /**
     * id-2
     */
    public static final int ID_T2 = 2;
    /**
     * id-3
     */
    public static final int ID_T3 = 3;

    /**
     * 外设连接状态
     */
    public int connectState;

    /**
     * 外设位置
     */
    public int position;
    /**
     * 绑定状态
     */
    public int bindState;
    /**
     * 外设id，见ID_ALL、ID_T1、ID_T2、ID_T3
     */
    public int id;

    /**
     * 外设软件版本
     */
    public String fwVersion;

    /**
     * 外设硬件版本号
     */
    public String hwVersion;
    /**
     * 外设sn码
     */
    public String sn;
    /**
     * 外设蓝牙地址
     */
    public String addr;
    /**
     * 充电状态
     */
    public int chargeStatus;
    /**
     * 外设电量百分比
     */
    public int battery;
    /**
     * 外设IMU型号
     */
    public int imuType;

    /**
     * 外设版本
     */
    public int generation;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight ints and four strings; this order is the wire format that createFromParcel
     * reads, so a new field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectState);

        dest.writeInt(position);
        dest.writeInt(bindState);

        dest.writeInt(id);
        // Version, serial and address may be null; writeString keeps null distinct from an empty
        // string when read back.
        dest.writeString(fwVersion);
        dest.writeString(hwVersion);

        dest.writeString(sn);
        dest.writeString(addr);
        dest.writeInt(chargeStatus);
        dest.writeInt(battery);
        dest.writeInt(imuType);
        dest.writeInt(generation);
    }

    public static final Creator<SwiftDevice> CREATOR = new Creator<SwiftDevice>() {
        @Override
        public SwiftDevice createFromParcel(Parcel in) {
            SwiftDevice swiftDevice = new SwiftDevice();
            swiftDevice.connectState = in.readInt();
            swiftDevice.position = in.readInt();
            swiftDevice.bindState = in.readInt();

            swiftDevice.id = in.readInt();
            swiftDevice.fwVersion = in.readString();
            swiftDevice.hwVersion = in.readString();

            swiftDevice.sn = in.readString();
            swiftDevice.addr = in.readString();
            swiftDevice.chargeStatus = in.readInt();
            swiftDevice.battery = in.readInt();
            swiftDevice.imuType = in.readInt();
            swiftDevice.generation = in.readInt();
            return swiftDevice;
        }

        @Override
        public SwiftDevice[] newArray(int size) {
            return new SwiftDevice[size];
        }
    };

    @Override
    public String toString() {
        // Quotes the four strings so an empty value shows as '' in logs.
        return "SwiftDevice{" +
                "connectState=" + connectState +
                ", position=" + position +
                ", bindState=" + bindState +
                ", id=" + id +
                ", fwVersion='" + fwVersion + '\'' +
                ", hwVersion='" + hwVersion + '\'' +
                ", sn='" + sn + '\'' +
                ", addr='" + addr + '\'' +
                ", chargeStatus=" + chargeStatus +
                ", battery=" + battery +
                ", imuType=" + imuType +
                ", generation=" + generation +
                '}';
    }
}
