/*
 * Lists the system feature switches, 108 constants whose indices 0 to 107 each equal the
 * constant's position in the declaration. A switch crosses a Binder boundary as that int:
 * writeToParcel writes the index and CREATOR turns the int back into values()[n]. Deprecated
 * switches keep their slots, so every later index still lines up.
 */
package com.prilevik.tobservice.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum PBS_SystemFunctionSwitchEnum implements Parcelable {
    SFS_USB(0),
    SFS_AUTOSLEEP(1),
    /**
     * Deprecated constants stay in place because CREATOR decodes by position; removing
     * SFS_Auto_Calibration (12), for example, would make values()[13] return SFS_VOLUME_UI instead
     * of SFS_USB_BOOT.
     */
    @Deprecated
    SFS_SCREENON_CHARGING(2),
    @Deprecated
    SFS_OTG_CHARGING(3),
    @Deprecated
    SFS_RETURN_MENU_IN_2DMODE(4),
    SFS_COMBINATION_KEY(5),

    @Deprecated
    SFS_CALIBRATION_WITH_POWER_ON(6),

    SFS_SYSTEM_UPDATE(7),
    SFS_CAST_SERVICE(8),
    SFS_EYE_PROTECTION(9),
    SFS_SECURITY_ZONE_PERMANENTLY(10),
    SFS_GLOBAL_CALIBRATION(11),
    @Deprecated
    SFS_Auto_Calibration(12),
    SFS_USB_BOOT(13),
    SFS_VOLUME_UI(14),
    SFS_CONTROLLER_UI(15),
    SFS_NAVGATION_SWITCH(16),
    SFS_SHORTCUT_SHOW_RECORD_UI(17),
    SFS_SHORTCUT_SHOW_FIT_UI(18),
    SFS_SHORTCUT_SHOW_CAST_UI(19),
    SFS_SHORTCUT_SHOW_CAPTURE_UI(20),
    @Deprecated
    SFS_STOP_MEM_INFO_SERVICE(21),
    @Deprecated
    SFS_START_APP_BOOT_COMPLETED(22),
    SFS_USB_FORCE_HOST(23),
    SFS_SET_DEFAULT_SAFETY_ZONE(24),
    SFS_ALLOW_RESET_BOUNDARY(25),
    SFS_BOUNDARY_CONFIRMATION_SCREEN(26),
    SFS_LONG_PRESS_HOME_TO_RECENTER(27),

    SFS_POWER_CTRL_WIFI_ENABLE(28),
    SFS_WIFI_DISABLE(29),
    SFS_SIX_DOF_SWITCH(30),
    SFS_INVERSE_DISPERSION(31),
    SFS_LOGCAT(32),
    SFS_PSENSOR(33),
    SFS_SYSTEM_UPDATE_OTA(34),
    SFS_SYSTEM_UPDATE_APP(35),
    SFS_SHORTCUT_SHOW_WLAN_UI(36),
    SFS_SHORTCUT_SHOW_BOUNDARY_UI(37),
    SFS_SHORTCUT_SHOW_BLUETOOTH_UI(38),
    SFS_SHORTCUT_SHOW_CLEAN_TASK_UI(39),
    SFS_SHORTCUT_SHOW_IPD_ADJUSTMENT_UI(40),
    SFS_SHORTCUT_SHOW_POWER_UI(41),
    SFS_SHORTCUT_SHOW_EDIT_UI(42),

    SFS_BASIC_SETTING_APP_LIBRARY_UI(43),
    SFS_BASIC_SETTING_SHORTCUT_UI(44),
    SFS_LED_FLASHING_WHEN_SCREEN_OFF(45),
    SFS_BASIC_SETTING_CUSTOMIZE_SETTING_UI(46),
    SFS_BASIC_SETTING_SHOW_APP_QUIT_CONFIRM_DIALOG(47),
    SFS_BASIC_SETTING_KILL_BACKGROUND_VR_APP(48),
    SFS_BASIC_SETTING_SHOW_CAST_NOTIFICATION(49),
    SFS_AUTOMATIC_IPD(50),
    SFS_QUICK_SEETHROUGH_MODE(51),
    SFS_HIGN_REFERSH_MODE(52),
    SFS_SEETHROUGH_APP_KEEP_RUNNING(53),
    SFS_OUTDOOR_TRACKING_ENHANCEMENT(54),
    SFS_AUTOIPD_AUTO_COMFIRM(55),
    SFS_LAUNCH_AUTOIPD_IF_GLASSES_WEARED(56),
    SFS_GESTURE_RECOGNITION_HOME_ENABLE(57),
    SFS_GESTURE_RECOGNITION_RESET_ENABLE(58),
    SFS_AUTO_COPY_FILES_FROM_USB_DEVICE(59),
    SFS_WIFI_P2P_AUTO_CONNECT(60),
    SFS_LOCK_SCREEN_FILE_COPY_ENABLE(61),
    SFS_TRACKING_ENABLE_DYNAMIC_MARKER(62),
    SFS_ENABLE_3DOF_CONTROLLER_TRACKING(63),
    SFS_SYSTEM_VIBRATION_ENABLED(64),
    SFS_BLUE_TOOTH(65),

    SFS_ENHANCED_VIDEO_QUALITY(66),
    SFS_GESTURE_RECOGNITION(67),
    SFS_BRIGHTNESS_AUTO_ADJUST(68),
    SFS_HIGH_CURRENT_OTG_MODE(69),
    SFS_BACKGROUND_APP_PLAY_AUDIO(70),
    SFS_NO_DISTURB_MODE(71),

    SFS_MONOCULAR_SCREENCAST(72),
    SFS_MONOCULAR_SCREEN_CAPTURE(73),

    SFS_STABILIZATION_FOR_RECORDING(74),
    SFS_HIDE_2D_APP_WHEN_GO_TO_HOME(75),
    SFS_CONTROLLER_VIBRATE(76),
    SFS_REFRESH_MODE(77),
    SFS_SMART_AUDIO(78),
    SFS_EYE_TRACK(79),
    SFS_FACE_SIMULATE(80),
    SFS_ENABLE_MIC_WHEN_RECORD(81),
    SFS_KEEP_RECORD_WHEN_SCREEN_OFF(82),

    SFS_CONTROLLER_TIP_VIBRATE(83),
    SFS_CONTROLLER_SEE_THROUGH(84),

    SFS_LOW_BORDER_HEIGHT(85),
    SFS_FAST_MOVE_TIP(86),
    SFS_WIRELESS_USB_ADB(87),

    SFS_SYSTEM_AUTO_UPDATE(88),
    SFS_USB_TETHERING(89),
    SFS_REAL_TIME_RESPONSE_HMD_BACK_KEY_IN_VR_APP(90),
    SFS_RETRIEVE_MAP_BY_MARKER_FIRST(91),
    SFS_CONTROLLER_STILL(92),

    SFS_SHORTCUT_SHOW_PERFORMANCE_UI(93),
    SFS_BATTERY_STATUS_DISPLAY(94),
    SFS_QUICK_RELOCATION(95),
    SFS_MIXED_INTERACTION_MODE(96),
    SFS_REMINDER_FOR_ABNORMAL_LOCATING(97),


    SFS_GESTURE_RECOGNITION_HOME_ENABLE_ON_DESKTOP(98),
    SFS_GESTURE_RECOGNITION_RESET_ENABLE_ON_DESKTOP(99),
    SFS_DISABLE_WINDOW_MEMORY_OPTIMIZATION(100),        //关闭 2D 和 VR 窗口内存优化接口
    SFS_IMMERSIVE_MODE(101),                           //2D+VR 融合沉浸模式
    SFS_GLOBAL_VST(102),                         //Global VST
    SFS_HAND_TRACKING_HOOK(103),                 //3DOF 手柄追踪丢失 Hook 手势
    SFS_USB_TETHERING_STATIC_IP_ENABLED(104),    //是否使用静态IP，不使用DHCP。

    SFS_TRACKER_MODE(105),                       //追踪模式
    SFS_GUARDIAN_PERSISTENT_IMMERSION_MODE(106), // Guardian 持续沉浸模式

    SFS_TRAVEL_MODE(107),//骑行模式/车载模式

    /**
     * Index and position stay equal only if a new switch is appended here with index 108.
     */
    ;

    /**
     * Fixed per constant by the int constructor and returned by getIndex; it is the only value
     * written to a Parcel.
     */
    private int index;

    PBS_SystemFunctionSwitchEnum(int i) {
        this.index = i;
    }

    PBS_SystemFunctionSwitchEnum(Parcel in) {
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

    public static final Creator<PBS_SystemFunctionSwitchEnum> CREATOR = new Creator<PBS_SystemFunctionSwitchEnum>() {

        @Override
        public PBS_SystemFunctionSwitchEnum createFromParcel(Parcel in) {
            // Reads one int and uses it as a position, so 13 gives SFS_USB_BOOT; a value below 0
            // or above 107 throws ArrayIndexOutOfBoundsException.
            return PBS_SystemFunctionSwitchEnum.values()[in.readInt()];
        }

        @Override
        public PBS_SystemFunctionSwitchEnum[] newArray(int size) {
            // Only allocates an empty array of the requested size for typed-array reads from a
            // Parcel.
            return new PBS_SystemFunctionSwitchEnum[size];
        }
    };

    public void readFromParcel(Parcel in) {
        index = in.readInt();
    }
}
