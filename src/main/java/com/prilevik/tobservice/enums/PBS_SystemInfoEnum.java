/*
 * Names the kinds of system information that can be requested, 25 constants indexed 0 to 24 in
 * declaration order. The index is what goes into a Parcel, and CREATOR maps it back by position in
 * values(), so decoding holds only while indices and order match.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PBS_SystemInfoEnum implements Parcelable {
    ELECTRIC_QUANTITY(0),            //电量
    PUI_VERSION(1),                //PUI版本
    EQUIPMENT_MODEL(2),            //设备型号
    EQUIPMENT_SN(3),                //设备系列号
    CUSTOMER_SN(4),                //客服系列号
    INTERNAL_STORAGE_SPACE_OF_THE_DEVICE(5),    //设备内部存储空间
    DEVICE_BLUETOOTH_STATUS(6),    //设备蓝牙状态
    BLUETOOTH_NAME_CONNECTED(7),    //已连接蓝牙名称
    BLUETOOTH_MAC_ADDRESS(8),        //蓝牙Mac地址
    DEVICE_WIFI_STATUS(9),            //设备Wi-Fi状态
    WIFI_NAME_CONNECTED(10),        //已连接Wi-Fi名称
    WLAN_MAC_ADDRESS(11),            //Wi-Fi Mac地址
    DEVICE_IP(12),                    //设备IP
    CHARGING_STATUS(13),            //充电状态
    DEVICE_KEY(14),                    //设备密钥
    BLUETOOTH_INFO_DEVICE(15),        //蓝牙外设信息
    BLUETOOTH_INFO_CONNECTED(16),    //蓝牙连接设备信息
    CAMERA_TEMPERATURE_CELSIUS(17),    //摄像头摄氏温度
    CAMERA_TEMPERATURE_FAHRENHEIT(18),//摄像头华氏温度
    LARGESPACE_MAP_INFO(19),            //大空间地图信息
    CURRENT_CHARGING_PROTOCOL(20),     //当前充电协议
    USB_PWOER_MAX(21),                   //USB 最大功率
    HMD_POSITION_AND_ORIENTATION(22),   //当前头显的位置和姿态
    PSENSOR_STATUS(23),                 //P sensor 状态
    LARGE_SPACE_MAP_SCALE(24),          //大空间地图比例
    ;

    private int index;

    PBS_SystemInfoEnum(int i) {
        this.index = i;
    }

    PBS_SystemInfoEnum(Parcel in) {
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

    public static final Creator<PBS_SystemInfoEnum> CREATOR = new Creator<PBS_SystemInfoEnum>() {

        @Override
        public PBS_SystemInfoEnum createFromParcel(Parcel in) {
            // Decodes by position: 3 gives EQUIPMENT_SN, and anything outside 0 to 24 throws
            // ArrayIndexOutOfBoundsException; a new constant must be appended with index 25 to
            // keep this mapping.
            return values()[in.readInt()];
        }

        @Override
        public PBS_SystemInfoEnum[] newArray(int size) {
            return new PBS_SystemInfoEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
