/*
 * Holds the integer status codes that ToB service calls return, as constants grouped by the
 * operation they report on. Zero and the values from -1 to -4 are general outcomes. Many
 * operation-specific groups restart their numbering at 101, so one number means different things
 * depending on which call returned it. A caller therefore has to read a code together with the
 * operation that produced it.
 */
package com.prilevik.tobservice.resultcode;

public class ResultCode {
    // common result code
    public static final int SUCCESS_CODE = 0;
    /**
     * The general non-zero outcomes 1 to 5 cover failure, missing permission and Wi-Fi connection
     * problems, and stay below the 101-based operation ranges.
     */
    public static final int FAIL_CODE = 1;
    public static final int NO_AUTHORITY = 2;
    public static final int WIFI_CONNECT_PASSWORD_ERROR = 3;
    public static final int WIFI_CONNECT_UNKNOWN_ERROR = 4;
    public static final int WIFI_SSID_EMPTY = 5;

    // video record error
    public static final int VIDEO_NOT_EXIST = 103;
    /**
     * Video recording errors start at 103, so 101 and 102 belong to no video constant here.
     */
    public static final int VIDEO_PATH_IS_NULL = 104;

    /**
     * tob-service result code and error code
     */
    // deprecated of api
    public static final int INTERFACE_DEPRECATED = -1;

    // device can not support api
    public static final int DEVICE_NOT_SUPPORT = -2;

    // parameter not in range
    public static final int PARAM_NOT_IN_RANGE = -3;

    // api not supported by the ToB service on the device
    public static final int TOB_SERVICE_NOT_SUPPORT = -4;

    // set power long press time great than 5000ms
    public static final int POWER_LONG_PRESS_TIME_GREAT_THAN_5000 = 11;

    // set screen off delay time great than default system sleep time
    public static final int SCREEN_OFF_DELAY_TIME_GREAT_THAN_SYSTEM_SLEEP_TIME = 10;

    //    set system time zone param is null
    public static final int SET_TIME_ZONE_TIMEZONE_IS_NULL = 101;
    public static final int SET_TIME_ZONE_TIMEZONE_NOT_SUPPORT = 102;

    // set system date time by auto
    public static final int SET_SYSTEM_DATE_TIME_BY_AUTO = 101;

    // language not supported
    public static final int LANGUAGE_NOT_SUPPORTED = 22;

    //    the local ip and client ip are the same or not in same network segment
    public static final int LOCAL_CLIENT_IP_IS_SAME = 101;
    public static final int LOCAL_CLIENT_IP_NET_SEGMENT_IS_NOT_SAME = 102;

    /**
     * SET_TIME_ZONE_TIMEZONE_IS_NULL, SET_SYSTEM_DATE_TIME_BY_AUTO, LOCAL_CLIENT_IP_IS_SAME and
     * this constant all equal 101. A returned 101 is only meaningful against the call that
     * produced it.
     */
    public static final int RENAME_WIFI_P2P_DEVICE_NAME_PARAM_INVALID = 101;
    public static final int RENAME_WIFI_P2P_DEVICE_NAME_OUT_OF_RANGE = 102;

    public static final int TIMING_ONOFF_VALUE_OUT_OF_BOUNDS = 101;

    public static final int SET_MAP_SCALE_SLAM_V1_NOT_SUPPORT = 101;
    public static final int SET_MAP_SCALE_QUICK_MODE_NOT_SUPPORT = 102;
    public static final int SET_MAP_SCALE_LARGE_SPACE_CLOSE = 103;
    public static final int SET_MAP_SCALE_EXPORTING_MAP = 104;
    /**
     * A map-scale call can return 105 to report that a map export succeeded, so for this call a
     * non-zero code does not always mean failure.
     */
    public static final int SET_MAP_SCALE_EXPORT_MAP_SUCCESS = 105;
    public static final int SET_MAP_SCALE_EXPORT_MAP_FAIL = 106;
    public static final int SET_MAP_SCALE_RESET_TRACKING_FAIL = 107;

    public static final int HAND_TRACKING_HOOK_CLOSED = 101;
    // video encrypted
    public static final int ENCRYPTED_VIDEO = 101;
    public static final int NOT_AN_ENCRYPTED_VIDEO = 102;

    public static final int COPY_FILE_UDISK_NOT_CONNECT = 101;
    public static final int COPY_FILE_SRC_FILE_NOT_EXIST = 102;
    public static final int COPY_FILE_TARGET_DEVICE_MEMORY_SPACE_INADEQUATE = 103;
    public static final int COPY_FILE_FAILED = 104;
    public static final int COPY_FILE_ARGUMENT_IS_NULL = 105;
    public static final int COPY_FILE_NO_FILE_IN_SRC_FOLDER = 106;
    public static final int COPY_FILE_PATH_NOT_SECURE = 107;

    public static final int IMPORT_MAP_FILE_NOT_EXIST = 101;
    public static final int IMPORT_MAP_UNZIP_ERROR = 102;
    public static final int IMPORT_MAP_FILE_ERROR = 103;
    public static final int IMPORT_MAP_VST_CLOSED = 104;
    /**
     * Import-map codes skip 105, so their values run from 101 to 104 and then from 106 to 110.
     */
    public static final int IMPORT_MAP_GET_MAP_INFO_ERROR = 106;
    public static final int IMPORT_MAP_PATH_EMPTY = 107;
    public static final int IMPORT_MAP_DEVICE_NOT_SUPPORT = 108;
    public static final int IMPORT_MAP_SLAM_VERSION_NOT_SUPPORT_DEVICEV1_MAPV2 = 109;
    public static final int IMPORT_MAP_SLAM_VERSION_NOT_SUPPORT_DEVICEV2_MAPV1 = 110;

    /**
     * Large-space codes use the 201 range and so stay clear of the many 101-based groups above.
     */
    public static final int LARGE_SPACE_SHROTCUT_OPEN_ALREADY = 201;
    public static final int LARGE_SPACE_SHROTCUT_CLOSED = 202;
    public static final int LARGE_SPACE_NOT_SUPPORT_ORIGIN_TYPE = 203;
    public static final int SCAN_MARK_TIMEOUT = 204;

    // decrypt video or picture
    public static final int DECRYPT_LICENSE_UNKNOWN_ERROR = 0;
    /**
     * The decrypt group's unknown-error code is 0, the same value as SUCCESS_CODE, so a decrypt
     * result of 0 can't be told apart from success by value alone. Its other codes are negative,
     * from -15 to -17.
     */
    public static final int DECRYPT_LICENSE_PARAMETER_ERROR = -15;
    public static final int DECRYPT_LICENSE_TOB_MEM_FAIL = -16;
    public static final int DECRYPT_LICENSE_TOB_MEM_NOT_SUPPORT = -17;

    public static final int IPD_VALUE_OUT_OF_BOUNDS = 23;


    /**
     * Creating a virtual display reports failure as a negative -101, while the display,
     * environment and activity codes that follow are positive.
     */
    public static final int CREATE_VIRTUAL_DISPLAY_FAIL = -101;
    public static final int VIRTUAL_DISPLAY_NOT_EXIT = 101;
    public static final int SET_VIRTUAL_ENV_VIRTUAL_ENV_FILE_NOT_EXIT = 101;
    public static final int ACTIVITY_NOT_FOUND = 103;

    /**
     * Silent-install codes 101 to 108 describe why an install failed. Code 109 means the package
     * did install but could not be started afterwards.
     */
    public static final int SILENT_INSTALL_INVALID_PARAMETER_APK_PATH = 101;
    public static final int SILENT_INSTALL_APK_FILE_NOT_EXISTS = 102;
    public static final int SILENT_INSTALL_FAILURE_BLOCKED = 103;
    public static final int SILENT_INSTALL_FAILURE_ABORTED = 104;
    public static final int SILENT_INSTALL_FAILURE_INVALID = 105;
    public static final int SILENT_INSTALL_FAILURE_CONFLICT = 106;
    public static final int SILENT_INSTALL_FAILURE_STORAGE = 107;
    public static final int SILENT_INSTALL_FAILURE_INCOMPATIBLE = 108;
    public static final int SILENT_INSTALL_SUCCESS_BUT_START_FAIL = 109;

    public static final int SILENT_UNINSTALL_APP_NOT_INSTALL = 101;
    public static final int SILENT_UNINSTALL_INVALID_PARAMETER_PACKAGENAME = 102;
    public static final int SILENT_UNINSTALL_FAILED_INTERNAL_ERROR = 103;

    /**
     * Delete-failure codes carry on from the uninstall codes 101 to 103 and fill 104 to 108,
     * though they are declared out of numeric order.
     */
    public static final int DELETE_FAILED_ABORTED = 107;
    public static final int DELETE_FAILED_DEVICE_POLICY_MANAGER = 104;
    public static final int DELETE_FAILED_OWNER_BLOCKED = 106;
    public static final int DELETE_FAILED_USED_SHARED_LIBRARY = 108;
    public static final int DELETE_FAILED_USER_RESTRICTED = 105;

    public static final int PARAMETER_INTENT_IS_NULL = 102;

    /**
     * Like LANGUAGE_NOT_SUPPORTED (22), IPD_VALUE_OUT_OF_BOUNDS (23) and the 10 and 11 codes, this
     * value sits in the small positive range rather than a 101-based group.
     */
    public static final int OTA_PACKAGE_VERSION_LOW = 21;
}
