package com.prilevik.tobservice.interfaces;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.InputEvent;
import android.view.Surface;

import com.prilevik.tobservice.enums.PBS_SleepDelayTimeEnum;
import com.prilevik.tobservice.model.HandStateAlg;
import com.prilevik.tobservice.model.IMUData;
import com.prilevik.tobservice.model.LargeSpaceBoundsInfo;
import com.prilevik.tobservice.model.LargeSpaceQuickModeInfo;
import com.prilevik.tobservice.model.MarkerInfo;
import com.prilevik.tobservice.model.MarkerInfoF;
import com.prilevik.tobservice.model.OffLineSystemUpdateConfig;
import com.prilevik.tobservice.model.PicoCastMediaFormat;
import com.prilevik.tobservice.model.Point3D;
import com.prilevik.tobservice.model.Pose;
import com.prilevik.tobservice.model.ServiceVersion;
import com.prilevik.tobservice.model.SwiftDevice;
import com.prilevik.tobservice.model.SystemPermission;

import java.net.InetAddress;
import java.util.List;
import java.util.function.Consumer;

/**
 * Extends IToBService with calls that take platform types or Java callbacks. Most calls return an
 * int result code. Asynchronous ones (Wi-Fi connect, permission requests, IPD, quick mode, QR
 * scan) report through a Consumer instead. Only the two pbs methods that declare it surface
 * RemoteException to the caller. openTimingStartup and openTimingShutdown each have two overloads;
 * the shorter one omits selectWeek and repeatCount.
 */
public interface IToBServiceProxy extends IToBService {

    /**
     * 启动服务
     *
     * @param service 指定服务
     * @return 服务信息
     */
    ComponentName startService(Intent service);

    /**
     * 启动前台服务
     *
     * @param service 指定服务
     * @return 服务信息
     */
    ComponentName startForegroundService(Intent service);

    /**
     * 连接Wi-fi热点
     *
     * @param configuration Wi-fi配置
     * @param consumer      结果回调
     */
    void connectWifi(WifiConfiguration configuration, Consumer<Integer> consumer);

    /**
     * 设置静态IP配置的WIFI
     *
     * @param currentConfig WIFI配置信息
     * @param ipAddress     IP地址
     * @param prefixLength  子网掩码长度
     * @param gateway       网关地址
     * @param dnsServers    DNS服务器
     * @return 配置信息
     */
    WifiConfiguration setStaticIpConfiguration(WifiConfiguration currentConfig, InetAddress ipAddress, String prefixLength,
                                               InetAddress gateway, InetAddress[] dnsServers);

    /**
     * 发送广播
     *
     * @param intent 指定intent
     * @return 发送返回，发送成功概不表示广播会被收到
     */
    int sendBroadcast(Intent intent);

    /**
     * 发送有序广播
     *
     * @param intent 指定intent
     * @return 发送返回，发送成功概不表示广播会被收到
     */
    int sendOrderedBroadcast(Intent intent, String receiverPermission);

    /**
     * 设置系统默认启动器
     *
     * @param packageName 指定包名
     * @return 设置结果
     */
    int setLauncher(String packageName);

    /**
     * 设置系统时区
     *
     * @param timeZone 指定时区
     * @return 设置结果
     */
    int setTimeZone(String timeZone);

    /**
     * 设置指定后台进程的保活方式
     *
     * @param pid     进程id
     * @param uid     进程uid
     * @param setting 处理方式
     * @return 处理结果
     */
    int keepAliveBackground(int pid, int uid, int setting);

    /**
     * 获取正在运行的应用进程
     *
     * @return 进程信息
     */
    ActivityManager.RunningAppProcessInfo[] getRunningAppProcesses();

    /**
     * 创建VirtualDisplay
     *
     * @param appToken           应用token
     * @param virtualDisplayName VirtualDisplay名称
     * @param surface            渲染Surface
     * @param width              渲染宽
     * @param height             渲染高
     * @param densityDpi         渲染dpi
     * @param virtualDisplayFlag 渲染flags
     * @return 创建结果
     */
    int createVirtualDisplay(IBinder appToken, String virtualDisplayName, Surface surface, int width, int height
            , int densityDpi, int virtualDisplayFlag);

    /**
     * 设置VirtualDisplay的Surface
     *
     * @param displayId 渲染Display
     * @param newSurface 渲染Surface
     * @return 设置结果
     */
    int setVirtualDisplaySurface(int displayId, Surface newSurface);

    /**
     * 销毁VirtualDisplay
     *
     * @param displayId 渲染Display
     * @return 销毁结果
     */
    int releaseVirtualDisplay(int displayId);

    /**
     * 调整VirtualDisplay
     *
     * @param displayId   渲染Display
     * @param virtualDisplayWidth 显示Display宽
     * @param virtualDisplayHeight 显示Display高
     * @param virtualDisplayDensityDpi 显示Display渲染dpi
     * @return 调整结果
     */
    int resizeVirtualDisplay(int displayId, int virtualDisplayWidth, int virtualDisplayHeight, int virtualDisplayDensityDpi);

    /**
     * 设置设备所有者
     *
     * @param componentName 设备所有者的ComponentName
     */
    int setDeviceOwner(ComponentName componentName);

    /**
     * 获取设备所有者
     *
     * @return 设备所有者
     */
    ComponentName getDeviceOwner();

    /**
     * 在指定Display上启动应用
     *
     * @param displayId 渲染Display
     * @param intent    指定intent
     * @return 启动结果
     */
    int startApp(int displayId, Intent intent);

    /**
     * 注入事件
     *
     * @param displayId 渲染Display
     * @param event     外部事件
     * @return 注入结果
     */
    int injectEvent(int displayId, InputEvent event);

    /**
     * 获取服务版本
     *
     * @return 服务版本
     * @throws RemoteException 远程调用异常
     */
    ServiceVersion pbsGetServiceVersionLocked() throws RemoteException;

    /**
     * 异步请求系统权限
     *
     * @param permission  申请权限
     * @param autoInFront 是否切到前台
     * @param callback    结果回调
     * @throws RemoteException 远程调用异常
     */
    void pbsRequestSystemPermissionAsync(SystemPermission permission, boolean autoInFront, Consumer<Integer> callback) throws RemoteException;

    /**
     * 系统设置
     *
     * @param functionIndex 索引
     * @param newValue      设置值
     * @param callback      结果回调
     */
    void pbsSwitchSystemFunction(int functionIndex, int newValue, Consumer<Integer> callback, int extensionBit);

    /**
     * 设置屏幕分辨率
     *
     * @param deviceWidth  渲染宽
     * @param deviceHeight 渲染高
     * @return 设置结果
     */
    int setScreenResolution(int deviceWidth, int deviceHeight);

    /**
     * 获取屏幕分辨率
     *
     * @return 屏幕分辨率
     */
    int[] getScreenResolution();

    /**
     * 设置录屏帧率
     *
     * @param frameRate 帧率
     * @return 设置结果
     */
    int setScreenRecordFrameRate(int frameRate);

    /**
     * 获取录屏帧率
     *
     * @return 帧率结果
     */
    int getScreenRecordFrameRate();

    /**
     * 设置录屏抽帧倍数
     *
     * @param shotRatio 抽帧倍数
     * @return 设置结果
     */
    int setScreenRecordShotRatio(int shotRatio);

    /**
     * 获取录屏抽帧倍数
     *
     * @return 抽帧倍数
     */
    int getScreenRecordShotRatio();

    /**
     * 设置接收投屏模式
     *
     * @param mode 接收模式
     * @return 设置结果
     */
    int setAcceptCastMode(int mode);

    /**
     * 获取接收投屏模式
     *
     * @return 接收模式
     */
    int getAcceptCastMode();

    /**
     * 设置投屏模式
     *
     * @param mode 投屏模式
     * @return 设置结果
     */
    int setScreenCastMode(int mode);

    /**
     * 获取投屏模式
     *
     * @return 投屏模式
     */
    int getScreenCastMode();

    /**
     * 返回当前时间
     *
     * @param type     时间类型
     * @param timeZone 时区
     * @return 当前时间
     */
    String getCurrentTimeMillis(int type, String timeZone);

    /**
     * 设置PicoCastMediaFormat
     *
     * @param format PicoCastMediaFormat实例
     * @param flags 投屏方式
     */
    int setPicoCastMediaFormat(PicoCastMediaFormat format, int flags);

    /**
     * 设置系统按键可用性
     *
     * @param key 按键key
     * @param enable 可用状态
     * @return 设置结果
     */
    int setSystemKeyUsability(int key, int enable);

    /**
     * 打开IPD检测页面
     *
     * @return 操作结果
     */
    int openIPDDetectionPage();

    /**
     * 清除Ipd数据
     *
     * @return 清除Ipd结果
     */
    int clearIpdData();

    /**
     * 清除Ipd缓存数据
     * @param calibWidth IPD Catch 宽
     * @return 清除结果
     */
    int clearIPDCatch(int calibWidth);

    /**
     * 设置IPD
     * @param physicalIPD IPD参数
     * @param callback 结果回调
     */
    void pbsSetIPD(float physicalIPD, Consumer<Integer> callback);

    /**
     * 应用版权校验
     *
     * @param deviceSN 设备SN号
     * @param callback 结果回调
     */
    void appCopyrightVerify(String deviceSN, Consumer<Integer> callback);

    /**
     * 控制电源管理模式
     *
     * @param mode 电源管理模式
     * @return 执行结果
     */
     int setPowerManageMode(int mode);

    /**
     * 获取电源管理模式
     *
     * @return 返回电源管理模式
     */
    int getPowerManageMode();

    /**
     * 设置HMD音量键功能
     *
     * @param functionFlag 功能标志
     */
    int setHMDVolumeKeyFunc(int functionFlag);

    /**
     * 获取HMD音量键功能
     * 
     * @return 设置与启用的功能
     */
    int getHMDVolumeKeyFunc();

    /**
     * 设置系统休眠延时
     *
     * @param value 休眠延时
     */
    int setSystemAutoSleepTime(PBS_SleepDelayTimeEnum value);

    /**
     * 打开定时开机设置，设置指定时间点自动开机
     *
     * @param hourOfDay  小时，24小时制
     * @param minute     分钟，0～59分钟
     * @param repeatMode 重复周期
     */
    int openTimingStartup(int hourOfDay, int minute, int repeatMode);

    /**
     * 打开定时开机设置，设置指定时间点自动开机
     *
     * @param hourOfDay   小时，24小时制
     * @param minute      分钟，0～59分钟
     * @param repeatMode  重复周期
     * @param selectWeek  选择的星期
     * @param repeatCount 重复次数
     */
    int openTimingStartup(int hourOfDay, int minute, int repeatMode, int selectWeek, int repeatCount);

    /**
     * 关闭设备定时开机
     */
    int closeTimingStartup();

    /**
     * 获取经过 week 的下次定时开机时间点
     *
     * @return 返回经过 week 的下次定时开机时间点
     */
    String pbsGetTimingStartupStatusTwo(int week);

    /**
     * 打开定时关机设置，设置指定时间点自动关机
     *
     * @param hourOfDay  小时，24小时制
     * @param minute     分钟，0～59分钟
     * @param repeatMode 重复周期
     */
    int openTimingShutdown(int hourOfDay, int minute, int repeatMode);

    /**
     * 打开定时关机设置，设置指定时间点自动关机
     *
     * @param hourOfDay   小时，24小时制
     * @param minute      分钟，0～59分钟
     * @param repeatMode  重复周期
     * @param selectWeek  选择的星期
     * @param repeatCount 重复次数
     */
    int openTimingShutdown(int hourOfDay, int minute, int repeatMode, int selectWeek, int repeatCount);

    /**
     * 关闭设备定时关机
     */
    int closeTimingShutdown();

    /**
     * 获取经过 week 的下次定时关机时间点
     *
     * @return 返回经过 week 的下次定时关机时间点
     */
    String pbsGetTimingShutDownStatusTwo(int week) ;

    /**
     * 获取控制器Pose
     *
     * @param predictTime 毫秒
     */
    List<Pose> getControllerPose(long predictTime);

    /**
     * 获取控制器IMU
     *
     * @param predictTime 毫秒
     */
    List<IMUData> getControllerIMUData(long predictTime);

    /**
     * 获取头追踪IMU
     *
     * @param predictTime 毫秒
     */
    IMUData getHeadIMUData(long predictTime);

    /**
     * 获取头追踪Pose
     *
     * @param predictTime 毫秒
     */
    Pose getHeadPose(long predictTime);

    /**
     * 获取手柄偏好
     */
    int getControllerPreferHand();

    /**
     * 设置手柄配对偏好
     *
     * @param rightHand 是否将右手柄设置为首选手柄
     */
    int setControllerPreferHand(boolean rightHand);

    /**
     * 设置手柄震动幅度
     *
     * @param value 震动幅度
     */
    int setControllerVibrateAmplitude(int value);

    /**
     * 获取手柄震动幅度
     */
    int getControllerVibrateAmplitude();

    /**
     * 设置MR碰撞提醒灵敏度
     *
     * @param value 灵敏度
     */
    int setMRCollisionAlertSensitivity(float value);

    /**
     * 获取MR碰撞提醒灵敏度
     */
    float getMRCollisionAlertSensitivity();

    /**
     * 设置距离灵敏度
     *
     * @param value 距离灵敏度
     */
    int setDistanceSensitivity(int value);

    /**
     * 获取距离灵敏度
     */
    int getDistanceSensitivity();

    /**
     * 设置速度灵敏度
     *
     * @param value 速度灵敏度
     */
    int setSpeedSensitivity(int value);

    /**
     * 获取速度灵敏度
     */
    int getSpeedSensitivity();

    /**
     * 设置单眼图像源
     *
     * @param value 是否开启单眼图像源
     */
    int setSingleEyeSource(boolean value);

    /**
     * 获取单眼图像源状态
     */
    int getSingleEyeSource();

    /**
     * 设置眼动追踪频率
     *
     * @param value 眼动追踪频率
     */
    int setEyeTrackRate(int value);

    /**
     * 获取眼动追踪频率
     */
    int getEyeTrackRate();

    /**
     * 设置追踪频率
     *
     * @param value 追踪频率
     */
    int setTrackFrequency(int value);

    /**
     * 获取追踪频率
     */
    int getTrackFrequency();

    /**
     * 开始设置安全边界
     */
    int startSetSecureBorder();

    /**
     * 头部追踪状态
     */
    int getHeadTrackingStatus();

    /**
     * 重置追踪
     */
    int resetTracking();

    /**
     * 重新居中
     */
    int recenter();

    /**
     * 设置地面高度
     */
    int setFloorHeight(float height);

    /**
     * 获取地面高度
     */
    float getFloorHeight();

    /**
     * 开始右手柄配对
     */
    int startRightControllerPair();

    /**
     * 开始左手柄配对
     */
    int startLeftControllerPair();

    /**
     * 停止手柄配对
     */
    int stopControllerPair();

    /**
     * 取消右手柄的配对
     */
    int makeRightControllerUnPair();

    /**
     * 取消左手柄的配对
     */
    int makeLeftControllerUnPair();

    /**
     * 获取Fence颜色
     */
    int[] getFenceColor(int level);

    /**
     * 设置Fence颜色
     *
     * @param level   等级
     * @param a       alpha
     * @param r       red
     * @param g       green
     * @param b       blue
     */
    int setFenceColor(int level, int a, int r, int g, int b);

    /**
     * 获取边界可视化模式
     */
    int getViewVisual();

    /**
     * 设置系统边界可视化模式
     */
    int setViewVisual(int viewType);

    /**
     * 设置虚拟环境
     *
     * @param value 虚拟环境
     */
    int setVirtualEnvironment(String value);

    /**
     * 获取虚拟环境
     */
    String getVirtualEnvironment();

    /**
     * 进入透视地面设置
     */
    int gotoSeeThroughFloorSetting(int height);

    /**
     * 进入环境纹理检测
     */
    int gotoEnvironmentTextureCheck();

    /**
     * 设置P2P名称
     *
     * @param name  P2P名称
     * @param type P2P类型
     */
    void setWifiP2PDeviceName(String name, Consumer<Integer> callback, int type);

    /**
     * 根据Type获取P2P名称
     *
     * @param type P2P类型
     * @return P2P名称
     */
    String getWifiP2PDeviceName(int type);

    /**
     * 清空房间设置
     */
    int clearRoomMark();

    /**
     * 清空眼动追踪数据
     */
    int clearEyeTrackData();

    /**
     * 启动房间设置
     * @return 启动结果
     */
    int startRoomMark();

    /**
     * 自动加入wifi网络
     * @param configuration wifi配置
     * @param priority  优先级
     * @param open 是否允许自动加入
     */
    int allowWifiAutoJoin(WifiConfiguration configuration, int priority, boolean open);

    /**
     * 按路径导入地图
     */
    void importMapByPath(String fileName, IIntCallback callback, int fromType);

    /**
     * 获取地图是否生效
     */
    void isMapInEffect(String url, IIntCallback iIntCallback, int type);

    /**
     * 离线系统更新
     *
     * @param config
     * @param updateCallBack
     */
    int offlineSystemUpdate(OffLineSystemUpdateConfig config, ISystemUpdateCallback updateCallBack);

    /**
     * 在线系统更新
     *
     * @param updateCallBack
     */
    int onlineSystemUpdate(ISystemUpdateCallback updateCallBack);

    /**
     * 检测视频是否加密
     * @param data 视频数据
     * @param type 数据类型
     * @return 检测结果
     */
    int isEncryptedVideo(String data, int type);

    /**
     * 文件拷贝
     * @param source
     * @param dest
     * @param callback
     * @return
     */
    int fileCopy(String source, String dest, IFileCopyCallback callback);

    /**
     * 文件同步
     */
    int fileSync();

    /**
     * 获取焦点应用的包名和类名
     */
    ComponentName getFocusedApp();

    /**
     * 设置USB共享网络静态IP
     * @param localIP 本机IP
     * @param clientIP 客户端IP
     */
    int setUsbTetheringStaticIP(String localIP, String clientIP);

    /**
     * 获取USB共享网络本机静态IP
     */
    String getUsbTetheringStaticIPLocal();

    /**
     * 获取USB共享网络客户端静态IP
     */
    String getUsbTetheringStaticIPClient();

    /**
     * data数据解密并返回
     * @param encData 数据模型
     * @param encryType 加密类型
     * @return Bundle内容
     */
    Bundle decryptDataWithDeviceKey(String encData, int encryType);

    /**
     * license数据解密并返回
     * @param licensePath licence路径
     * @param encryType 加密类型
     * @return Bundle内容
     */
    Bundle decryptLicenseWithDeviceKey(String licensePath, int encryType);


    /**
     * 小尺寸状态窗显示
     * @param iconRes 图标
     * @param contentText 文本内容
     * @param showTime 显示时间
     * @param isGravityTop 是否位于顶部显示
     * @param paddingTop 距离屏幕顶部的偏移
     * @return
     */
    int showGlobalSmallStatusDialog(Bitmap iconRes, String contentText, long showTime, int isGravityTop, int paddingTop);

    /**
     * 大尺寸状态窗显示
     * @param iconRes 图标
     * @param title 标题
     * @param contentText 文本内容
     * @param showTime 显示时间
     * @param isGravityTop 是否位于顶部显示
     * @param paddingTop 距离屏幕顶部的偏移
     * @return
     */
    int showGlobalBigStatusDialog(Bitmap iconRes, String title, String contentText, long showTime, int isGravityTop, int paddingTop);

    /**
     * 关闭大尺寸状态框
     */
    void hideGlobalBigStatusDialog();

    /**
     * 关闭小尺寸状态框
     */
    void hideGlobalSmallStatusDialog();

    /**
     * Tips显示
     * @param iconRes 图标
     * @param contentText 文本内容
     * @param showTime 显示时间
     * @param isGravityTop 是否位于顶部显示
     * @param paddingTop 距离屏幕顶部的偏移
     * @return
     */
    int showGlobalTipsDialog(Bitmap iconRes, String contentText, long showTime, int isGravityTop, int paddingTop);

    /**
     * Tips关闭
     */
    void hideGlobalTipsDialog();

    /**
     * 特效消息框显示
     * @param iconRes 图标
     * @param title 标题
     * @param contentText 文本内容
     * @param showTime 显示时间
     * @param isGravityTop 是否位于顶部显示
     * @param paddingBottom 距离屏幕底部的偏移
     * @return
     */
    int showGlobalMessageDialog(Bitmap iconRes, String title, String contentText, long showTime, int isGravityTop, int paddingBottom);

    /**
     * 特效消息框关闭
     */
    void hideGlobalMessageDialog();

    /**
     * 按类型显示全局弹窗
     * @param dialogId 弹窗类型
     * @return
     */
    int showGlobalDialogByType(String dialogId, Bitmap iconRes, String title, String contentText, long showTime, int isGravityTop, int paddingTop, int paddingBottom);

    /**
     * 按类型关闭全局弹窗
     * @param dialogId 弹窗类型
     */
    void hideGlobalDialogByType(String dialogId);

    /**
     * 大空间快速模式开启
     * @param callback 结果回调
     */
    void openLargeSpaceQuickMode(int boundaryLength, int boundaryWidth, int mode, boolean calibrationSwitch, float calibrationDistance, int calibrationTimeout, Consumer<Integer> callback);

    /**
     * 大空间快速模式过程中变更边界信息
     * @param boundType 变更信息类型
     * @param markDataResult 位置数据
     */
    void setBoundaryOfLargeSpaceQuickMode(int boundType, int markDataResult, Consumer<Integer> boundaryCallback);

    /**
     * 设置大空间快速模式的原点
     */
    void setOriginOfLargeSpaceQuickMode(int mode, boolean calibrationSwitch, float calibrationDistance, int calibrationTimeout, Consumer<Integer> originCallback);

    /**
     * 关闭大空间快速模式
     */
    void closeLargeSpaceQuickMode();

    /**
     * 获取大空间快速模式信息
     */
    LargeSpaceQuickModeInfo getLargeSpaceQuickModeInfo();

    /**
     * 设置大空间地图缩放比例
     * @param scale 缩放比例
     * @param callback 结果回调
     */
    int setLargeSpaceMapScale(float scale, Consumer<Integer> callback);

    /**
     * 扫描二维码
     * @param callback 扫描结果回调
     */
    void scanQRCode(Consumer<String> callback);

    /**
     * 获取浏览器主页
     * @return 浏览器主页
     */
    String getBrowserHomePage();

    /**
     * 设置浏览器主页
     * @return 设置结果
     */
    int setBrowserHomePage(String homePageUrl);

    /**
     * 启动动捕tracker App
     * @param processCount 进程数
     * @param visionCategory 视觉类型
     * @return 操作结果
     */
    int startMotionTrackerApp(int processCount, int visionCategory);

    /**
     * 设置动捕启动模式
     * @param mode 动捕启动模式
     * @return 操作结果
     */
    String setMotionTrackerAutoStart(int mode);

    /**
     * 设置动捕Pose预测系数
     * @param coefficient 预测系数
     * @return 操作结果
     */
    int setMotionTrackerPredictionCoefficient(float coefficient);

    /**
     * 获取动捕Pose预测系数
     */
    float getMotionTrackerPredictionCoefficient();

    /**
     * 获取跟踪器设备列表
     * @return 跟踪器设备列表
     */
    List<SwiftDevice> getSwiftTrackerDevices();

    /**
     * 获取跟踪器pose
     * @param deviceUID 跟踪器id
     * @param predictTime 预测时间
     * @return pose
     */
    Pose getSwiftPose(String deviceUID, long predictTime);

    /**
     * 获取跟踪器原始pose
     * @param deviceUID 跟踪器id
     * @param predictTime 预测时间
     * @return pose
     */
    Pose getSwiftOriginPose(String deviceUID, long predictTime);

    /**
     * 获取跟踪器IMU
     * @param deviceUID 跟踪器id
     * @param predictTime 预测时间
     * @return IMU
     */
    IMUData getSwiftIMUData(String deviceUID, long predictTime);

    /**
     * 跟踪器配对
     * @param pairType 配对类型
     */
    int startSwiftTrackerPairing(int pairType);

    /**
     * 取消跟踪器配对
     * @param index 跟踪器index
     */
    int unBondSwiftTracker(int index);

    /**
     * 获取大空间边界点坐标
     * @return 边界点坐标
     */
    Point3D[] getLargeSpaceBoundsInfo();

    /**
     * 获取带类型的大空间边界信息
     * @return 边界信息
     */
    LargeSpaceBoundsInfo[] getLargeSpaceBoundsInfoWithType();

    /**
     * 设置Marker信息回调
     * @param callback 数据返回回调
     */
    int setMarkerInfoCallbackF(Consumer<MarkerInfoF[]> callback);

    /**
     * 设置Marker信息回调
     * @param callback 数据返回回调
     */
    @Deprecated
    int setMarkerInfoCallback(Consumer<MarkerInfo[]> callback);

    /**
     * 开启手势追踪数据偷梁换柱
     */
    int beginHandTrackingHook();

    /**
     * 关闭手势追踪数据偷梁换柱
     */
    int endHandTrackingHook();

    /**
     * 设置手势追踪数据偷梁换柱事件
     */
    int setHandTrackingHookData(HandStateAlg leftHand, HandStateAlg rightHand);

    /**
     * displayId picks the target display, as in startApp and injectEvent; brightness is passed
     * through as given.
     */
    int setScreenBrightness(int brightness, int displayId);

    /**
     * Date and time are set by separate calls, so the resulting clock value depends on the order
     * they are made in.
     */
    int setSystemDate(int year, int month, int day);

    /**
     * hourOfDay follows the same naming as openTimingStartup, which documents a 24-hour clock.
     */
    int setSystemTime(int hourOfDay, int minute, int second);

}
