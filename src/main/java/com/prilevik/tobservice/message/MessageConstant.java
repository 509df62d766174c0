package com.prilevik.tobservice.message;

import android.os.Bundle;

import com.google.gson.JsonObject;

/**
 * Shared vocabulary for request and response Bundles. It holds the top-level keys, the method
 * names sent under METHOD, and key groups for individual methods. Every string here must match the
 * peer exactly, so change a value only together with the other side.
 */
public final class MessageConstant {
    /**
     * client call
     * key: calling_package
     * value: string
     */
    public static final String CALLING_PACKAGE_KEY = "calling_package";

    /**
     * 扩展字段
     * key: extension_bit
     */
    public static final String EXTENSION_BIT_KEY = "extension_bit";

    /**
     * key: method
     * value: string
     */
    public static final String METHOD = "method";

    /**
     * key: type
     * value: int
     * 1 -- request
     * 2 -- response
     */
    public static final String TYPE = "type";

    /**
     * key: error
     * value: int
     * 不支持：-1
     */
    public static final String ERROR = "error";

    /**
     * key: data
     * value: string 返回一个 JSON 字符串
     */
    public static final String DATA = "data";

    public static final String RESULT_CODE_TAG = "key_result_code";

    /**
     * "value" is also the string of Data.DATA_VALUE. Writing both into one Bundle or JSON object
     * leaves a single entry, the last one written.
     */
    public static final String VALUE_TAG = "value";

    /**
     * Int values stored under TYPE: 1 for a request, 2 for a response. Peers read these numbers,
     * so they must not be renumbered.
     */
    public static class Type {
        public static final int TYPE_REQUEST = 1;
        public static final int TYPE_RESPONSE = 2;
    }


    /**
     * Response must contain error field
     */
    public static final int ERROR_CODE_UNSUPPORTED = -1;

    /**
     * Filled once by the static block below, which runs after this initializer because static
     * initializers execute in source order. Every call to unSupportedBundle serializes this same
     * object, so adding or changing a property here changes the data of every later unsupported
     * response.
     */
    private static JsonObject unsupportJson = new JsonObject();

    /**
     * Builds the reply for a method name this side does not handle. The result is a response (type
     * 2) that echoes the caller's method and carries error -1. Under DATA it holds the string form
     * of {"error":-1,"errorMsg":"..."}. Each call returns a new Bundle, so a caller may add keys
     * to it without touching other replies. A null method is stored as a null string under METHOD.
     */
    public static Bundle unSupportedBundle(String method) {
        Bundle unsupported = new Bundle();
        unsupported.putString(MessageConstant.METHOD, method);
        // Marks the bundle as a response (2). Per the ERROR_CODE_UNSUPPORTED doc, a response must
        // carry the error field, which the next line sets.
        unsupported.putInt(MessageConstant.TYPE, MessageConstant.Type.TYPE_RESPONSE);
        unsupported.putInt(MessageConstant.ERROR, MessageConstant.ERROR_CODE_UNSUPPORTED);
        // DATA holds a JSON string rather than a nested Bundle. toString renders the object's
        // current properties on each call.
        unsupported.putString(MessageConstant.DATA, unsupportJson.toString());
        return unsupported;
    }

    static {
        // The error code appears twice in an unsupported response: as the int under ERROR in the
        // Bundle, and again inside the JSON string under DATA. A receiver that reads either one
        // sees -1. Keep both in step if ERROR_CODE_UNSUPPORTED changes.
        unsupportJson.addProperty(MessageConstant.ERROR, ERROR_CODE_UNSUPPORTED);
        unsupportJson.addProperty("errorMsg", "unsupported message , check method in both side");
    }


    /**
     * Field names used inside data payloads. DATA_VALUE shares "value" with VALUE_TAG.
     */
    public static class Data {
        public static final String DATA_NAME = "name";
        public static final String DATA_VALUE = "value";
        public static final String DATA_CONTENT = "content";
    }

    /**
     * Method identifiers carried under the METHOD key. Both sides must agree on these exact
     * values. Renaming a constant only affects this code, but changing its string breaks any peer
     * still sending the old one. Case varies between entries and is part of the value.
     */
    public static class Method {

        /**
         * Some method values below embed this prefix and others do not, so the prefix is part of
         * the identifier. A peer must send the exact string a constant holds. For example,
         * "clear_ipd_catch" without the prefix is a different name from METHOD_CLEAR_IPD_CATCH.
         */
        public static final String SCHEMA = "method://";


        /**
         * @description: 获取系统中所有正在运行的进程
         * method: get_running_processes
         */
        public static final String METHOD_GET_RUNNING_PROCESSES = "get_running_processes";

        /**
         * @description: 获取系统正在前台运行的应用
         * method: get_focused_app
         */
        public static final String METHOD_GET_FOCUSED_APP = "get_focused_app";

        /**
         * @description: get handtracking asm ashmem fd
         * method: get_hand_tracking_asm_fd
         */
        public static final String METHOD_GET_HAND_TRACKING_ASM_FD = "get_hand_tracking_asm_fd";

        /**
         * @description: begin hook hand tracking data
         * method: begin_hand_tracking_hook
         */
        public static final String METHOD_BEGIN_HAND_TRACKING_HOOK = "begin_hand_tracking_hook";

        /**
         * @description: end hook hand tracking data
         * method: end_hand_tracking_hook
         */
        public static final String METHOD_END_HAND_TRACKING_HOOK = "end_hand_tracking_hook";

        /**
         * @description: 发送广播
         * method: send_broadcast
         */
        public static final String METHOD_SEND_BROADCAST = "send_broadcast";

        /**
         * @description: 发送有序广播
         * method: send_ordered_broadcast
         */
        public static final String METHOD_SEND_ORDERED_BROADCAST = "send_ordered_broadcast";

        /**
         * @description: 根据 wificonfiguration connect wifi
         * method: connect_wifi_by_wificonfiguration
         */
        public static final String METHOD_CONNECT_WIFI_BY_WIFICONFIGURATION = "connect_wifi_by_wificonfiguration";

        /**
         * @description: 设置wifi是否自动连接
         * method: allow_wifi_auto_join
         */
        public static final String METHOD_ALLOW_WIFI_AUTO_JOIN = "allow_wifi_auto_join";


        /**
         * @description: 设置静态IP 根据 wificonfiguration
         * method: set_wifi_static_ip_by_wificonfiguration
         */
        public static final String METHOD_SET_WIFI_STATIC_IP_BY_WIFICONFIGURATION = "set_wifi_static_ip_by_wificonfiguration";

        /**
         * @description: 获取 shm 实时传输位姿数据
         * method: get_swift_pose
         */
        public static final String METHOD_GET_SWIFT_POSE = "get_swift_pose";

        /**
         * @description: 获取 swift-tracker imu 数据
         * method: get_swift_imu_data
         */
        public static final String METHOD_GET_SWIFT_IMU_DATA = "get_swift_imu_data";

        /**
         * @description: 开始 swift-tracker 配对
         * method: start_swift_tracker_pair
         */
        public static final String METHOD_START_SWIFT_TRACKER_PAIR = "start_swift_tracker_pair";

        /**
         * @description: 获取swift-tracker设备
         * method: get_swift_device
         */
        public static final String METHOD_GET_SWIFT_DEVICE = "get_swift_device";

        /**
         * @description: 解绑swift-tracker
         * method: unbond_swift_tracker
         */
        public static final String METHOD_UNBOND_SWIFT_TRACKER = "unbond_swift_tracker";

        /**
         * @description: 设置Timezone
         *               key: timezone_id
         *               value: string (类似America/Los_Angeles)
         * method: SET_TIMEZONE
         */
        public static final String METHOD_SET_TIMEZONE = "SET_TIMEZONE";

        /**
         * @description: 设置系统时间
         *               key: system_time
         *               value: string (format: yyyyMMdd.HHmmss)
         * method: SET_SYSTEM_TIME
         */
        public static final String METHOD_SET_SYSTEM_TIME = "SET_SYSTEM_TIME";

        /**
         * @description: 设置系统时间
         *               key: system_time
         *               value: string (format: yyyy.MM.dd.HH.mm.ss)
         * method: SET_SYSTEM_DATE
         */
        public static final String METHOD_SET_SYSTEM_DATE = "SET_SYSTEM_DATE";

        /**
         * Lower case, unlike SET_SYSTEM_TIME and SET_SYSTEM_DATE above. The value must be sent
         * exactly as written here.
         */
        public static final String METHOD_GET_SYSTEM_TIME = "get_system_time";

        /**
         * @description: 设置launcher包名
         *               key: package_name
         *               value: string
         * method: set_launcher
         */
        public static final String METHOD_SET_LAUNCHER = "set_launcher";

        /**
         * @description: 应用版权校验
         *               key: package_name
         * method: APP_COPYRIGHT_VERIFY
         */
        public static final String METHOD_APP_COPYRIGHT_VERIFY = "APP_COPYRIGHT_VERIFY";

        /**
         * @description: 解密数据
         * method: decrypt_data
         */
        public static final String METHOD_DECRYPT_DATA = "decrypt_data";

        /**
         * @description: 解密 license
         * method: decrypt_license
         */
        public static final String METHOD_DECRYPT_LICENSE = "decrypt_license";

        /**
         * @description: 是否为加密视频
         * method: is_encrypted_video
         */
        public static final String METHOD_IS_ENCRYPTED_VIDEO = "is_encrypted_video";

        /**
         * @description: 切换视频解密虚拟环境
         *               key: virtual_env_path
         *               value: int 1 == 切换到第二个虚拟环境 ， 0 == 切回到第一个虚拟环境
         * method: SET_VIRTUAL_ENV
         */
        public static final String METHOD_SET_VIRTUAL_ENV = "SET_VIRTUAL_ENV";

        /**
         * @description: 获取当前虚拟环境
         * method: GET_VIRTUAL_ENV
         */
        public static final String METHOD_GET_VIRTUAL_ENV = "GET_VIRTUAL_ENV";

        /**
         * @description: 设置定时开关机1
         *               key: time (HHmm格式)
         * method: OPEN_TIMING_SHUTDOWN
         */
        public static final String METHOD_OPEN_TIMING_SHUTDOWN = "OPEN_TIMING_SHUTDOWN";
        public static final String METHOD_OPEN_TIMING_SHUTDOWN_TWO = "OPEN_TIMING_SHUTDOWN_TWO";
        /**
         * @description: 移除定时开关机1
         * method: CLOSE_TIMING_SHUTDOWN
         */
        public static final String METHOD_CLOSE_TIMING_SHUTDOWN = "CLOSE_TIMING_SHUTDOWN";
        /**
         * @description: 获取定时开关机状态
         * data:
         * key: type
         * value: string (close表示未开启;open表示已开启 ,not support表示不支持状态)
         * method: GET_TIMING_SHUTDOWN_STATUS
         */
        public static final String METHOD_GET_TIMING_SHUTDOWN_STATUS = "GET_TIMING_SHUTDOWN_STATUS";

        /**
         * 设置定时开机 key: time (HHmm格式)
         */
        public static final String METHOD_OPEN_TIMING_STARTUP = "open_timing_startup";
        /**
         * 设置无效定时开机
         */
        public static final String METHOD_OPEN_TIMING_STARTUP_TWO = "open_timing_startup_two";
        /**
         * 设置无效定时开机
         */
        public static final String METHOD_CLOSE_TIMING_STARTUP = "close_timing_startup";
        /**
         * 获取定时开机状态 value: string (open 为开启,other 为关闭)
         */
        public static final String METHOD_GET_TIMING_STARTUP_STATUS = "get_timing_startup_status";


        /**
         * @description: 获取头部位姿数据
         * data:
         * key: pos_x
         * value: float数对应 m  (in world)
         * key: pos_y
         * value: float数对应 m (in world)
         * key: pos_z
         * value: float数对应 m (in world)
         * key: ori_x
         * value: float数
         * key: ori_y
         * value: float数
         * key: ori_z
         * value: float数
         * key: ori_w
         * value: float数
         * key: status
         * value: int (1:ok;0:fail)
         * method: get_head_pose
         */
        public static final String METHOD_GET_HEAD_POSE = "get_head_pose";

        /**
         * @description: 获取手柄位姿数据
         * 接口一次只能获取指定类型手柄的位姿，如果指定类型的手柄不存在，使用最近优先使用的手柄
         * key: type
         * right
         * left
         * smart
         * data:
         * key: position
         * x:m (in world) y:m (in world) z:m (in world)
         * value: float数
         * key: orientation
         * x
         * y
         * z
         * w
         * value: float数
         * key: type
         * value: string (right:右手柄;left:左手柄;smart:6DOF控制器;{"":"":""})
         * key: status
         * value: int (1-ok 0-fail)
         * method: get_controller_pose
         */
        public static final String METHOD_GET_CONTROLLER_POSE = "get_controller_pose";

        /**
         * @description: 获取头部imu数据
         * data:
         * key: accel_x
         * value: float数 m/s/s
         * key: accel_y
         * value: float数 m/s/s
         * key: accel_z
         * value: float数 m/s/s
         * key: gyro_x
         * value: float数 rad/s
         * key: gyro_y
         * value: float数 rad/s
         * key: gyro_z
         * value: float数 rad/s
         * key: time
         * value: long (ms)
         * key: status
         * value: int (1-ok 0-fail)
         * method: get_head_imu
         */
        public static final String METHOD_GET_HEAD_IMU = "get_head_imu";

        /**
         * @description: 获取手柄IMU数据
         * 接口一次只能获取指定类型手柄的IMU数据，如果指定类型的手柄不存在，使用最近优先使用的手柄
         * key: type
         * right
         * left
         * smart
         * data:
         * key: accel_x
         * value: float数 m/s/s
         * key: accel_y
         * value: float数 m/s/s
         * key: accel_z
         * value: float数 m/s/s
         * key: gyro_x
         * value: float数 rad/s
         * key: gyro_y
         * value: float数 rad/s
         * key: gyro_z
         * value: float数 rad/s
         * key: type
         * value: string (right:右手柄;left:左手柄;smart:6DOF控制器;{"":"":""})
         * key: time
         * value: long (ms)
         * key: status
         * value: int (1-ok 0-fail)
         * method: get_controller_imu
         */
        public static final String METHOD_GET_CONTROLLER_IMU = "get_controller_imu";

        /**
         * reset tracking
         */
        public static final String METHOD_RESET_TRACKING = "reset_tracking";


        /**
         * recenter
         */
        public static final String METHOD_RECENTER = "recenter";

        /**
         * set fence color
         */
        public static final String METHOD_SET_FENCE_COLOR = "set_fence_color";

        /**
         * get fence color
         */
        public static final String METHOD_GET_FENCE_COLOR = "get_fence_color";

        /**
         * keep alive in background
         */
        public static final String METHOD_KEEP_ALIVE_BACKGROUND = "keep_alive_background";

        /**
         * get device owner
         */
        public static final String METHOD_GET_DEVICE_OWNER = "get_device_owner";

        /**
         * set device owner
         */
        public static final String METHOD_SET_DEVICE_OWNER = "set_device_owner";

        /**
         * set system auto sleep time
         */
        public static final String METHOD_SET_SYSTEM_AUTO_SLEEP_TIME = "set_system_auto_sleep_time";

        /**
         * set motion tracker auto start
         */
        public static final String METHOD_SET_MOTION_TRACKER_AUTO_START = "set_motion_tracker_auto_start";

        /**
         * start motion tracker app
         */
        public static final String METHOD_START_MOTION_TRACKER_APP = "start_motion_tracker_app";

        /**
         * switch system function
         */
        public static final String METHOD_SWITCH_SYSTEM_FUNCTION = "switch_system_function";

        /**
         * get usb tethering static ip client
         */
        public static final String METHOD_GET_USB_TETHERING_STATIC_IP_CLIENT = "get_usb_tethering_static_ip_client";

        /**
         * get usb tethering static ip local
         */
        public static final String METHOD_GET_USB_TETHERING_STATIC_IP_LOCAL = "get_usb_tethering_static_ip_local";

        /**
         * set usb tethering static ip
         */
        public static final String METHOD_SET_USB_TETHERING_STATIC_IP = "set_usb_tethering_static_ip";

        /**
         * get head tracking status
         */
        public static final String METHOD_GET_HEAD_TRACKING_STATUS = "get_head_tracking_status";

        /**
         * set wifi p2p device name
         */
        public static final String METHOD_SET_WIFI_P2P_DEVICE_NAME = "set_wifi_p2p_device_name";

        /**
         * get wifi p2p device name
         */
        public static final String METHOD_GET_WIFI_P2P_DEVICE_NAME = "get_wifi_p2p_device_name";

        /**
         * set motion tracker prediction coefficient
         */
        public static final String METHOD_SET_MOTION_TRACKER_PREDICTION_COEFFICIENT = "set_motion_tracker_prediction_coefficient";

        /**
         * get motion tracker prediction coefficient
         */
        public static final String METHOD_GET_MOTION_TRACKER_PREDICTION_COEFFICIENT = "get_motion_tracker_prediction_coefficient";

        /**
         * common setting
         */
        public static final String METHOD_COMMON_SETTING = "common_setting";

        /**
         * get common setting status
         */
        public static final String METHOD_COMMON_SETTING_GET = "common_setting_get";

        /**
         * set floor height
         */
        public static final String METHOD_SET_FLOOR_HEIGHT = "set_floor_height";

        /**
         * get floor height
         */
        public static final String METHOD_GET_FLOOR_HEIGHT = "get_floor_height";


        /**
         * start check ipd
         */
        public static final String METHOD_START_CHECK_IPD = "start_check_ipd";

        /**
         * clear hmd ipd catch data
         */
        public static final String METHOD_CLEAR_IPD_CATCH = "method://clear_ipd_catch";

        /**
         * file sync
         */
        public static final String METHOD_FILE_SYNC = "file_sync";


        /**
         * get browser homepage
         */
        public static final String METHOD_GET_BROWSER_HOMEPAGE = "get_browser_homepage";

        /**
         * set browser homepage
         */
        public static final String METHOD_SET_BROWSER_HOMEPAGE = "set_browser_homepage";

        /**
         * large space operation interface
         */
        public static final String METHOD_LARGE_SPACE_SET_BOUNDARY = "large_space_set_boundary";

        /**
         * The large-space names do not follow one word order: "large_space_set_origin" but
         * "set_large_space_map_scale". Use the constants rather than building the strings by
         * pattern.
         */
        public static final String METHOD_LARGE_SPACE_SET_ORIGIN = "large_space_set_origin";

        public static final String METHOD_SET_LARGE_SPACE_MAP_SCALE = "set_large_space_map_scale";

        public static final String METHOD_GET_LARGE_SPACE_BOUNDS_INFO = "get_large_space_bounds_info";

        public static final String METHOD_GET_LARGE_SPACE_QUICK_MODE_STATUS = "get_large_space_quick_mode_status";

        public static final String METHOD_LARGE_SPACE_OPEN_QUICK_MODE = "open_large_space_quick_mode";

        public static final String METHOD_LARGE_SPACE_CLOSE_QUICK_MODE = "close_large_space_quick_mode";

        public static final String METHOD_GET_LARGE_SPACE_BOUNDS_INFO_WITH_TYPE = "get_large_space_bounds_info_with_type";
        /**
         * see through floor setting
         */
        public static final String METHOD_GOTO_SEE_THROUGH_FLOOR_SETTING = "method://goto_see_through_floor_setting";


        /**
         * environment texture check
         */
        public static final String METHOD_GOTO_ENVIRONMENT_TEXTURE_CHECK = "method://goto_environment_texture_check";


        /**
         * import map
         */
        public static final String METHOD_IMPORT_MAP = "method://import_map";


        /**
         *  map is effect
         */
        public static final String METHOD_MAP_IS_EFFECT = "method://map_is_effect";


        /**
         * show global tips dialog
         */
        public static final String METHOD_SHOW_GLOBAL_TIPS_DIALOG = "show_global_tips_dialog";


        /**
         * hide global tips dialog
         */
        public static final String METHOD_HIDE_GLOBAL_TIPS_DIALOG = "hide_global_tips_dialog";


        /**
         * show global big status dialog
         */
        public static final String METHOD_SHOW_GLOBAL_BIG_STATUS_DIALOG = "show_global_big_status_dialog";


        /**
         * hide global big status dialog
         */
        public static final String METHOD_HIDE_GLOBAL_BIG_STATUS_DIALOG = "hide_global_big_status_dialog";


        /**
         * show global small status dialog
         */
        public static final String METHOD_SHOW_GLOBAL_SMALL_STATUS_DIALOG = "show_global_small_status_dialog";


        /**
         * hide global small status dialog
         */
        public static final String METHOD_HIDE_GLOBAL_SMALL_STATUS_DIALOG = "hide_global_small_status_dialog";


        /**
         * show global message dialog
         */
        public static final String METHOD_SHOW_GLOBAL_MESSAGE_DIALOG = "show_global_message_dialog";

        /**
         * hide global message dialog
         */
        public static final String METHOD_HIDE_GLOBAL_MESSAGE_DIALOG = "hide_global_message_dialog";

        /**
         * show global dialog by type
         */
        public static final String METHOD_SHOW_GLOBAL_DIALOG_BY_TYPE = "show_global_dialog_by_type";

        /**
         * hide global dialog by type
         */
        public static final String METHOD_HIDE_GLOBAL_DIALOG_BY_TYPE = "hide_global_dialog_by_type";

        /**
         * copy file
         * src_path key path file 
         * dst_path key path file
         */
        public static final String METHOD_COPY_FILE = "method://copy_file";

        /**
         *pico cast set media format
         */
        public static final String METHOD_PICO_CAST_SET_MEDIA_FORMAT = "method://pico_cast_set_media_format";

        /**
         * set ipd
         * key ipd int
         */
        public static final String METHOD_SET_IPD = "method://set_ipd";

        /**
         * 启动服务
         */
        public static final String METHOD_START_SERVICE = "start_service";

        /**
         * start_foreground_service 启动前台服务
         */
        public static final String METHOD_START_FOREGROUND_SERVICE = "start_foreground_service";

        /**
         * set hmd volume key function
         * key "up":volume up
         * key "none":do nothing
         */
        public static final String METHOD_SET_HMD_VOLUME_KEY_FUNC = "SET_HMD_VOLUME_KEY_FUNC";

        /***
         * get current volume key function
         */
        public static final String METHOD_GET_HMD_VOLUME_KEY_FUNC = "GET_HMD_VOLUME_KEY_FUNC";


        /**
         * 获取服务版本
         */
        public static final String METHOD_GET_SERVICE_VERSION = "method://get_service_version";



        /**
         * 设置屏幕亮度
         */
        public static final String METHOD_SET_SCREEN_BRIGHTNESS = "set_screen_brightness";

        /**
         * 发起系统权限请求
         * @param permission 申请权限
         */
        public static final String METHOD_REQUEST_PERMISSION = "method://request_system_permission";

        /**
         * set customized navi tab app
         */
        public static final String METHOD_SET_CUSTOMIZED_TAB = "method://set_customized_tab";

        /**
         * get customized navi tab app
         */
        public static final String METHOD_GET_CUSTOMIZED_TAB = "method://get_customized_tab";

        /**
         *  set marker info callback
         *  parameter keys
         *  markerInfoBundleCallback
         */
        public static final String METHOD_SET_MARKER_INFO_CALLBACK = "method://set_marker_info_callback";

        /**
         * scan pc qr code
         * callback . called when the user scans the pc qr code
         */
        public static final String METHOD_SCAN_QRCODE = "SCAN_QRCODE";

        /**
         * system update
         * callback . called when the updated
         */
        public static final String METHOD_OFFLINE_SYSTEM_UPDATE = "offline_system_update";

        /**
         *  online system update
         *  callback.
         */
        public static final String METHOD_ONLINE_SYSTEM_UPDATE = "online_system_update";

        /**
         *  set system key usability
         *  key: key_code
         *  key: usability
         */
        public static final String METHOD_SET_SYSTEM_KEY_USABILITY = "set_system_key_usability";
        //多显示应用-API定义
        //创建虚拟屏幕
        public static final String METHOD_MULTI_DISPLAY_CREATE_DISPLAY = "MULTI_DISPLAY_CREATE_DISPLAY";
        //释放虚拟屏幕
        public static final String METHOD_MULTI_DISPLAY_RELEASE_DISPLAY = "MULTI_DISPLAY_RELEASE_DISPLAY";
        //更新虚拟屏幕Surface
        public static final String METHOD_MULTI_DISPLAY_SET_SURFACE = "MULTI_DISPLAY_SET_SURFACE";
        //按键注入
        public static final String METHOD_MULTI_DISPLAY_INJECT_EVENT =
                "MULTI_DISPLAY_INJECT_EVENT";
        //重置虚拟屏幕Display信息
        public static final String METHOD_MULTI_DISPLAY_RESIZE_DISPLAY =
                "MULTI_DISPLAY_RESIZE_DISPLAY";
        //启动应用
        public static final String METHOD_MULTI_DISPLAY_START_APP = "MULTI_DISPLAY_START_APP";
    }

    /**
     * KEY_CALL_BACK is "callback", the same string as in ConnectWifi, CopyFileKey and
     * SwitchSystemFunction. A Bundle holds at most one value under it.
     */
    public static class HandTracking {

        /**
         * begin hook
         * SharedMemory fd
         * file descriptor
         */
        public static final String KEY_HOOK_DATA_FD = "hook_data_fd";

        /**
         * begin hook callback
         */
        public static final String KEY_CALL_BACK = "callback";
    }

    /**
     * connect wifi
     * key
     * WIFI_CONFIGURATION
     * value
     * WIFI_CONFIGURATION
     * callback
     * callback
     */
    public static class ConnectWifi {

        /**
         * key
         * WIFI_CONFIGURATION
         * value
         * WIFI_CONFIGURATION
         */
        public static final String KEY_WIFI_CONFIGURATION = "WIFI_CONFIGURATION";

        /**
         * key
         * callback
         */
        public static final String KEY_CALL_BACK = "callback";
    }


    /**
     * These keys are lower case. ConnectWifi.KEY_WIFI_CONFIGURATION is "WIFI_CONFIGURATION" in
     * upper case, and Bundle keys are case-sensitive, so the two constants are not
     * interchangeable.
     */
    public static class AllowWifiAutoJoin {

        public static final String KEY_ALLOW_AUTO_JOIN = "allow_auto_join";
        public static final String KEY_NETWORK_ID = "network_id";
        public static final String KEY_WIFI_CONFIGURATION = "wifi_configuration";
    }

    /**
     * KEY_WIFI_CONFIGURATION here has the same lower-case value as in AllowWifiAutoJoin. It
     * differs from ConnectWifi's upper-case key.
     */
    public static class SetWifiStaticIP {
        public static final String KEY_SUBNET_MASK = "subnet_mask";
        public static final String KEY_DNS = "dns";
        public static final String KEY_STATIC_IP = "static_ip";
        public static final String KEY_GATE_WAY = "gate_way";

        /**
         * {@link android.net.wifi.WifiConfiguration}
         */
        public static final String KEY_WIFI_CONFIGURATION = "wifi_configuration";
    }

    /**
     * Keys for METHOD_DECRYPT_DATA.
     */
    public static class DecryptData {
        public static final String KEY_SECRET_KEY_ID = "secret_key_id";
        public static final String KEY_ENCRYPTED_DATA = "encrypted_data";
    }

    /**
     * Per the METHOD_SET_VIRTUAL_ENV doc, the value is an int: 1 switches to the second virtual
     * environment, 0 switches back to the first.
     */
    public static class VirtualEnvironment {
        public static final String KEY_VIRTUAL_ENV_PATH = "virtual_env_path";
    }


    /**
     * KEY_PREDICTION_COEFFICIENT goes with METHOD_SET_MOTION_TRACKER_PREDICTION_COEFFICIENT and
     * its getter.
     */
    public static class MotionTracker {
        public static final String KEY_AVATAR_MODE = "avatar_mode";
        public static final String KEY_FAIL_MODE = "fail_mode";
        public static final String KEY_PREDICTION_COEFFICIENT = "prediction_coefficient";
    }

    /**
     * Key for METHOD_PICO_CAST_SET_MEDIA_FORMAT.
     */
    public static class PicoCastKey {
        public static final String KEY_MEDIA_FORMAT = "media_format";
    }

    /**
     * KEY_MARKER_INFO_BUNDLE_CALLBACK is camelCase and matches the key named in the
     * METHOD_SET_MARKER_INFO_CALLBACK doc.
     */
    public static class SetMarkerCallbackKey {
        public static final String KEY_MARKER_INFO_BUNDLE_CALLBACK = "markerInfoBundleCallback";
        public static final String KEY_BUNDLE_MARKER_INFO = "marker_info";
    }

    /**
     * KEY_SRC_PATH and KEY_DST_PATH are the keys listed in the METHOD_COPY_FILE doc. KEY_CALL_BACK
     * shares "callback" with the other callback keys.
     */
    public static class CopyFileKey {
        public static final String KEY_SRC_PATH = "src_path";
        public static final String KEY_DST_PATH = "dst_path";
        public static final String KEY_CALL_BACK = "callback";
    }

    /**
     * Keys for the large-space methods. KEY_STATUS is "status", the same name the pose and IMU
     * docs use for their status field.
     */
    public static class LargeSpace {
        public static final String KEY_STATUS = "status";

        public static final String KEY_TIMEOUT = "timeout";

        public static final String KEY_DISTANCE = "distance";

        public static final String KEY_BOUNDARY_LENGTH = "boundary_length";

        public static final String KEY_BOUNDARY_WIDTH = "boundary_width";

        public static final String KEY_ORIGIN_TYPE = "origin_type";

        public static final String KEY_MAP_PATH = "map_path";

        public static final String KEY_OPEN_VST = "open_vst";
    }

    /**
     * Key for METHOD_SET_WIFI_P2P_DEVICE_NAME.
     */
    public static class SetWifiP2pDeviceName {
        public static final String KEY_DEVICE_NAME = "device_name";
    }

    /**
     * KEY_CALL_BACK shares "callback" with HandTracking, ConnectWifi and CopyFileKey.
     */
    public static class SwitchSystemFunction {
        public static final String KEY_SYSTEM_FUNCTION = "system_function";

        public static final String KEY_SWITCH = "switch";

        public static final String KEY_CALL_BACK = "callback";
    }

    /**
     * Keys listed in the METHOD_SET_SYSTEM_KEY_USABILITY doc.
     */
    public static class SetSystemKeyUsability {
        public static final String KEY_CODE = "key_code";
        public static final String KEY_USABILITY = "usability";
    }

    /**
     * "package_name" is also the value of AppCopyrightVerify.KEY_PACKAGE_NAME.
     */
    public static class SetLauncher {
        public static final String KEY_PACKAGE_NAME = "package_name";
    }

    /**
     * Key for METHOD_SET_SYSTEM_AUTO_SLEEP_TIME.
     */
    public static class SetSystemAutoSleepTime {
        public static final String KEY_DELAY_TIME = "delay_time";
    }

    /**
     * Per the METHOD_SET_TIMEZONE doc, the value is a timezone ID string such as
     * "America/Los_Angeles".
     */
    public static class SetTimezone {
        public static final String KEY_TIMEZONE_ID = "timezone_id";
    }

    /**
     * Key named in the METHOD_APP_COPYRIGHT_VERIFY doc. It has the same string as
     * SetLauncher.KEY_PACKAGE_NAME.
     */
    public static class AppCopyrightVerify {
        public static final String KEY_PACKAGE_NAME = "package_name";
    }

    /**
     * These keys are camelCase, unlike most other key groups. KEY_INTENT and KEY_FLAGS have the
     * same strings as ContextWrapper.KEY_INTENT and KeepAliveBackground.KEY_FLAGS.
     */
    public static class VirtualDisplay {
        public static final String KEY_WIDTH = "width";
        public static final String KEY_HEIGHT = "height";
        public static final String KEY_DENSITY_DPI = "densityDpi";
        public static final String KEY_DISPLAY_NAME = "displayName";
        public static final String KEY_SURFACE = "surface";
        public static final String KEY_DISPLAY_ID = "displayId";
        public static final String KEY_FLAGS = "flags";
        public static final String KEY_DISPLAY_HANDLE = "displayHandle";
        public static final String KEY_INPUT_EVENT = "inputEvent";
        public static final String KEY_INTENT = "intent";

    }

    /**
     * KEY_COMPONENT_NAME is "component_name", the same string as DeviceOwner.KEY_COMPONENT.
     */
    public static class ContextWrapper{
        public static final String KEY_INTENT = "intent";
        public static final String KEY_RECEIVER_PERMISSION = "receiver_permission";
        public static final String KEY_COMPONENT_NAME = "component_name";
    }

    /**
     * KEY_FLAGS shares "flags" with VirtualDisplay.KEY_FLAGS.
     */
    public static class KeepAliveBackground {
        public static final String KEY_PID = "pid";
        public static final String KEY_FLAGS = "flags";
        public static final String KEY_LEVEL = "level";
    }

    public static class SeeThroughSetting {
        public static final String KEY_FLOOR_HEIGHT = "floot_height";
    }

    /**
     * KEY_WIDTH_KEY and KEY_HEIGHT_KEY have the same strings as VirtualDisplay.KEY_WIDTH and
     * KEY_HEIGHT.
     */
    public static class CommonSetting {
        public static final String KEY_SWITCH_KEY = "setting_switch_key";
        public static final String KEY_STATUS_KEY = "setting_status";
        public static final String KEY_WIDTH_KEY = "width";
        public static final String KEY_HEIGHT_KEY = "height";
    }

    /**
     * Values are decimal strings, not ints, and run from "101" to "137" without gaps. Compare them
     * with equals; a key added after this run would be "138". Use each number only once, because
     * two switches sharing a string could not be told apart.
     */
    public static class CommonSwitchKey {
        public static final String SWITCH_KEY_LEFT_CONTROLLER_PAIR = "101";

        public static final String SWITCH_KEY_LEFT_CONTROLLER_UNPAIR = "102";

        public static final String SWITCH_KEY_RIGHT_CONTROLLER_PAIR = "103";

        public static final String SWITCH_KEY_RIGHT_CONTROLLER_UNPAIR = "104";

        public static final String SWITCH_KEY_CONTROLLER_STOP_PAIR = "105";

        public static final String SWITCH_KEY_CONTROLLER_PREFER_HAND = "106";

        public static final String SWITCH_KEY_CONTROLLER_VIBRATE = "107";

        public static final String SWITCH_KEY_CONTROLLER_VIBRATE_AMPLITUDE = "108";

        public static final String SWITCH_KEY_POWER_MODE = "109";

        public static final String SWITCH_KEY_START_ROOM_MARK = "110";

        public static final String SWITCH_KEY_ROOM_POINT_CLEAR = "111";

        public static final String SWITCH_KEY_REFRESH_MODE = "112";

        public static final String SWITCH_KEY_SMART_AUDIO = "113";

        public static final String SWITCH_KEY_EYE_TRACK = "114";

        public static final String SWITCH_KEY_EYE_TRACK_RESTORE = "115";

        public static final String SWITCH_KEY_FACE_SIMULATE = "116";

        public static final String SWITCH_KEY_SINGLE_EYE = "117";

        public static final String SWITCH_KEY_VIEW_VISUAL = "118";

        public static final String SWITCH_KEY_ACCEPT_CAST = "119";

        public static final String SWITCH_KEY_ALLOW_CAST = "120";

        public static final String SWITCH_KEY_SCREEN_RATIO = "121";

        public static final String SWITCH_KEY_SCREEN_RESOLUTION = "122";

        public static final String SWITCH_KEY_SCREEN_RECORD_FRAME_RATE = "123";

        public static final String SWITCH_KEY_ENABLE_MIC_WHEN_RECORD = "124";

        public static final String SWITCH_KEY_KEEP_RECORD_WHEN_SCREEN_OFF = "125";

        public static final String SWITCH_KEY_SCREEN_RECORD_SHOT_SINGLE_EYE = "126";

        public static final String SWITCH_KEY_ET_FRAME_RATE = "127";

        public static final String SWITCH_KEY_TRACK_FREQUENCY = "128";

        public static final String SWITCH_KEY_IPD_CLEAR_DATA = "129";

        public static final String SWITCH_KEY_SECURE_BORDER = "130";

        public static final String SWITCH_KEY_SECURE_CONTROLLER_VIBRATE_TIP = "131";

        public static final String SWITCH_KEY_SECURE_CONTROLLER_SEE_THROUGH = "132";

        public static final String SWITCH_KEY_SECURE_DISTANCE_SENSE = "133";

        public static final String SWITCH_KEY_SECURE_SPEED_SENSE = "134";

        public static final String SWITCH_KEY_SECURE_LOW_WALL_HEIGHT = "135";

        public static final String SWITCH_KEY_SECURE_FAST_TIP = "136";

        public static final String SWITCH_KEY_MR_COLLISION_ALERT_SENSITIVITY = "137";
    }

    /**
     * Key for METHOD_SET_BROWSER_HOMEPAGE and METHOD_GET_BROWSER_HOMEPAGE.
     */
    public static class BrowserHomepage {
        public static final String KEY_BROWSER_HOMEPAGE = "browser_homepage";
    }

    /**
     * Same string as ContextWrapper.KEY_COMPONENT_NAME.
     */
    public static class DeviceOwner {
        public static final String KEY_COMPONENT = "component_name";
    }

    /**
     * Key for METHOD_SCAN_QRCODE.
     */
    public static class ScanQRCode {
        public static final String KEY_QRCODE = "qrcode";
    }

    /**
     * Key for the callback described on METHOD_OFFLINE_SYSTEM_UPDATE and
     * METHOD_ONLINE_SYSTEM_UPDATE.
     */
    public static class SystemUpdate {
        public static final String KEY_SYSTEM_UPDATE_CALLBACK = "system_update_callback";
    }

    /**
     * KEY_TYPE is "dialog_type", not "type". It therefore does not overwrite the message TYPE int
     * if both sit in one Bundle.
     */
    public static class ControllGlobalDialog {
        public static final String KEY_TYPE = "dialog_type";
        public static final String KEY_ICON = "icon";
        public static final String KEY_TITLE = "title";
        public static final String KEY_BODY = "body";
        public static final String KEY_TIME = "time";
        public static final String KEY_GAP = "gap";
        public static final String KEY_BG_COLOR = "bg_color";
        public static final String KEY_POSITION = "position";
    }

    /**
     * Key for METHOD_SET_SCREEN_BRIGHTNESS.
     */
    public static class SetScreenBrightness {
        public static final String KEY_SCREEN_BRIGHTNESS = "screen_brightness";
    }

    public static class FenceColor {
        public static final String KEY_FENCE_TYPE = "fence_type";
        public static final String KEY_FENCE_COLOR = "fence_color";
        /**
         * Values for KEY_FENCE_TYPE, stored as ints: 1 for the security fence, 2 for the obstacle
         * fence.
         */
        public static final int TYPE_SECURITY_FENCE = 1;
        public static final int TYPE_OBSTACLE_FENCE = 2;
    }

    /**
     * Key for the swift-tracker methods.
     */
    public static class SwiftTracker {
        public static final String KEY_ORIGIN_DATA = "origin_data";
    }

    /**
     * These constants have no KEY_ prefix, but they are used the same way as the other keys.
     */
    public static class UsbTetheringStaticIP {
        public static final String LOCAL_ADDR = "local_addr";

        public static final String CLIENT_ADDR = "client_addr";
    }
}
