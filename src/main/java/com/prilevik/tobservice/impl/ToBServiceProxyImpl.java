/*
 * Exposes one remote IToBService as a typed Java API for device, display, tracking and system
 * control. The first block of methods forwards each call and its arguments unchanged to the
 * matching method of the wrapped service and lets RemoteException reach the caller. The later
 * methods encode their arguments as named Bundle keys and send them through
 * pbsCommonMessageLocked, which returns a reply Bundle, or pbsCommonMessageAsync, which hands the
 * reply to an IBundleCallback stub that passes the result on to the caller's Consumer or callback.
 * Those later methods read replies back by key, mostly "key_result_code", and most of them turn
 * failures into fixed fallback values, usually 1, instead of throwing. The only state is the
 * wrapped service reference, plus the process-wide HandTrackingHelper singleton that the
 * hand-tracking hook methods start, feed and stop.
 */
package com.prilevik.tobservice.impl;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.CpuUsageInfo;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputEvent;
import android.view.Surface;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.enums.PBS_ControllerKeyEnum;
import com.prilevik.tobservice.enums.PBS_ControllerPairTimeEnum;
import com.prilevik.tobservice.enums.PBS_CustomizeSettingsTabEnum;
import com.prilevik.tobservice.enums.PBS_DeviceControlEnum;
import com.prilevik.tobservice.enums.PBS_HomeEventEnum;
import com.prilevik.tobservice.enums.PBS_HomeFunctionEnum;
import com.prilevik.tobservice.enums.PBS_PICOCastOptionOrStatusEnum;
import com.prilevik.tobservice.enums.PBS_PICOCastOptionValueEnum;
import com.prilevik.tobservice.enums.PBS_PICOCastUrlTypeEnum;
import com.prilevik.tobservice.enums.PBS_PackageControlEnum;
import com.prilevik.tobservice.enums.PBS_PowerOnOffLogoEnum;
import com.prilevik.tobservice.enums.PBS_ScreenOffDelayTimeEnum;
import com.prilevik.tobservice.enums.PBS_ScreencastAudioOutputEnum;
import com.prilevik.tobservice.enums.PBS_SleepDelayTimeEnum;
import com.prilevik.tobservice.enums.PBS_StartVRSettingsEnum;
import com.prilevik.tobservice.enums.PBS_SwitchEnum;
import com.prilevik.tobservice.enums.PBS_SystemFunctionSwitchEnum;
import com.prilevik.tobservice.enums.PBS_SystemInfoEnum;
import com.prilevik.tobservice.enums.PBS_USBConfigModeEnum;
import com.prilevik.tobservice.enums.PBS_VideoPlayMode;
import com.prilevik.tobservice.enums.PBS_WifiDisplayModel;
import com.prilevik.tobservice.handtracking.HandTrackingHelper;
import com.prilevik.tobservice.interfaces.IBoolCallback;
import com.prilevik.tobservice.interfaces.IBundleCallback;
import com.prilevik.tobservice.interfaces.IBytesCallback;
import com.prilevik.tobservice.interfaces.IFileCopyCallback;
import com.prilevik.tobservice.interfaces.IGetControllerPairTimeCallback;
import com.prilevik.tobservice.interfaces.IIntCallback;
import com.prilevik.tobservice.interfaces.ILongCallback;
import com.prilevik.tobservice.interfaces.IStringCallback;
import com.prilevik.tobservice.interfaces.ISystemUpdateCallback;
import com.prilevik.tobservice.interfaces.IToBService;
import com.prilevik.tobservice.interfaces.IToBServiceProxy;
import com.prilevik.tobservice.interfaces.IWDJsonCallback;
import com.prilevik.tobservice.interfaces.IWDModelsCallback;
import com.prilevik.tobservice.message.BundleUtils;
import com.prilevik.tobservice.message.MessageConstant.CommonSwitchKey;
import com.prilevik.tobservice.model.Date;
import com.prilevik.tobservice.model.HandStateAlg;
import com.prilevik.tobservice.model.IMUData;
import com.prilevik.tobservice.model.IPDModel;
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
import com.prilevik.tobservice.model.Switch;
import com.prilevik.tobservice.model.SystemPermission;
import com.prilevik.tobservice.model.Time;
import com.prilevik.tobservice.model.TimingOnOffTimeModel;
import com.prilevik.tobservice.model.TimingOnOffTimeModelTwo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

/**
 * Service proxy
 */
public final class ToBServiceProxyImpl implements IToBServiceProxy {

    /**
     * Log tag used by offlineSystemUpdate's validation messages; the hand-tracking close callback
     * logs under its own literal tag instead of this one.
     */
    private static final String TAG = "ToBServiceProxyImpl";
    /**
     * The remote service that every call ends at; it is set once in the constructor and never
     * replaced. Only asBinder tolerates it being null; every other method dereferences it, either
     * directly or through pbsCommonMessageLocked or pbsCommonMessageAsync.
     */
    private final IToBService service;

    /**
     * Wraps an already obtained service interface. No connection, binding or validation happens
     * here, so obtaining and reconnecting the service is the job of whoever constructs the proxy.
     */
    public ToBServiceProxyImpl(IToBService service) {
        this.service = service;
    }

    /**
     * Returns the wrapped service's binder, or null instead of throwing when the proxy was built
     * without a service.
     */
    @Override
    public IBinder asBinder() {
        return service != null ? service.asBinder() : null;
    }

    /**
     * From here through pbsGetCustomizeSettingsTabStatus, each method passes its arguments
     * unchanged to the same-named method on service and returns that method's result as is.
     * Nothing is validated, converted or caught, so a RemoteException or a service-side error goes
     * straight to the caller. Callback arguments are handed over as given and are invoked by the
     * service, not by this class.
     */
    @Override
    public String pbsStateGetDeviceInfo(PBS_SystemInfoEnum type, int extensionBit) throws RemoteException {
        return service.pbsStateGetDeviceInfo(type, extensionBit);
    }

    /**
     * The outcome of the device action comes back through callback as an int, not as a return
     * value.
     */
    @Override
    public void pbsControlSetDeviceAction(PBS_DeviceControlEnum action, IIntCallback callback) throws RemoteException {
        service.pbsControlSetDeviceAction(action, callback);
    }

    /**
     * packageName and extensionBit are forwarded unchanged together with the action enum; the
     * outcome comes back through callback.
     */
    @Override
    public void pbsControlAPPManger(PBS_PackageControlEnum action, String packageName, int extensionBit, IIntCallback callback) throws RemoteException {
        service.pbsControlAPPManger(action, packageName, extensionBit, callback);
    }

    /**
     * The switch enum and extensionBit are passed through; there is no return value or callback,
     * so the caller gets no result for this setting.
     */
    @Override
    public void pbsControlSetPowerOffwithUSBCable(PBS_SwitchEnum pbs_switchEnum, int extensionBit) throws RemoteException {
        service.pbsControlSetPowerOffwithUSBCable(pbs_switchEnum, extensionBit);
    }

    /**
     * ssid and pwd are forwarded as plain strings and the outcome comes back as a boolean.
     * pbsControlSetAutoConnectWIFIWithErrorCodeCallback takes the same inputs but reports an int
     * through IIntCallback.
     */
    @Override
    public void pbsControlSetAutoConnectWIFI(String ssid, String pwd, int extensionBit, IBoolCallback callback) throws RemoteException {
        service.pbsControlSetAutoConnectWIFI(ssid, pwd, extensionBit, callback);
    }

    @Override
    public void pbsControlClearAutoConnectWIFI(IBoolCallback callback) throws RemoteException {
        service.pbsControlClearAutoConnectWIFI(callback);
    }

    /**
     * extension0 and extensionBit go to the service unchanged along with the logo enum; the
     * boolean outcome arrives through callback.
     */
    @Override
    public void pbsPropertySetPowerOnOffLogo(PBS_PowerOnOffLogoEnum nameEnum, String extension0, int extensionBit, IBoolCallback callback) throws RemoteException {
        service.pbsPropertySetPowerOnOffLogo(nameEnum, extension0, extensionBit, callback);
    }

    @Override
    public void pbsPropertySetHomeKey(PBS_HomeEventEnum eventEnum, PBS_HomeFunctionEnum functionEnum, IBoolCallback callback) throws RemoteException {
        service.pbsPropertySetHomeKey(eventEnum, functionEnum, callback);
    }

    /**
     * Takes the same event and function enums as pbsPropertySetHomeKey plus extensionBit and two
     * extension strings, all forwarded in this order.
     */
    @Override
    public void pbsPropertySetHomeKeyAll(PBS_HomeEventEnum eventEnum, PBS_HomeFunctionEnum functionEnum, int extensionBit, String extension0, String extension1, IBoolCallback callback) throws RemoteException {
        service.pbsPropertySetHomeKeyAll(eventEnum, functionEnum, extensionBit, extension0, extension1, callback);
    }

    /**
     * The two booleans are forwarded in the order settingTv360, settingSystem; swapping them at a
     * call site changes which setting is affected.
     */
    @Override
    public void pbsPropertyDisablePowerKey(boolean settingTv360, boolean settingSystem, IIntCallback callback) throws RemoteException {
        service.pbsPropertyDisablePowerKey(settingTv360, settingSystem, callback);
    }

    /**
     * Only the event enum is sent; there is no result to check.
     */
    @Override
    public void pbsRemoveControllerHomeKey(PBS_HomeEventEnum eventEnum) throws RemoteException {
        service.pbsRemoveControllerHomeKey(eventEnum);
    }

    /**
     * The screen-off delay setter reports through callback, while pbsPropertySetSleepDelay returns
     * nothing.
     */
    @Override
    public void pbsPropertySetScreenOffDelay(PBS_ScreenOffDelayTimeEnum delayTimeEnum, IIntCallback callback) throws RemoteException {
        service.pbsPropertySetScreenOffDelay(delayTimeEnum, callback);
    }

    @Override
    public void pbsPropertySetSleepDelay(PBS_SleepDelayTimeEnum delayTimeEnum) throws RemoteException {
        service.pbsPropertySetSleepDelay(delayTimeEnum);
    }

    /**
     * Takes enums, unlike the raw-int overload further down, which goes through the generic
     * message channel and reports through a Consumer.
     */
    @Override
    public void pbsSwitchSystemFunction(PBS_SystemFunctionSwitchEnum systemFunctionSwitchEnum, PBS_SwitchEnum switchEnum, int extensionBit) throws RemoteException {
        service.pbsSwitchSystemFunction(systemFunctionSwitchEnum, switchEnum, extensionBit);
    }

    @Override
    public void pbsSwitchSetUsbConfigurationOption(PBS_USBConfigModeEnum usbConfigModeEnum, int extensionBit) throws RemoteException {
        service.pbsSwitchSetUsbConfigurationOption(usbConfigModeEnum, extensionBit);
    }

    @Override
    public void pbsAppSetAPPAsHome(String packageName, String extension0, int extensionBit) throws RemoteException {
        service.pbsAppSetAPPAsHome(packageName, extension0, extensionBit);
    }

    /**
     * Each player call takes an opaque extension string that is passed through untouched; the
     * shown code adds no ordering between the player calls, so any sequence rules are the
     * service's own.
     */
    @Override
    public void pbsPlayerOpenPlayer(String extension0) throws RemoteException {
        service.pbsPlayerOpenPlayer(extension0);
    }

    @Override
    public void pbsPlayerSetPlayerMode(PBS_VideoPlayMode videoPlayMode) throws RemoteException {
        service.pbsPlayerSetPlayerMode(videoPlayMode);
    }

    @Override
    public void pbsPlayerPrepare(String external) throws RemoteException {
        service.pbsPlayerPrepare(external);
    }

    @Override
    public void pbsPlayerStart(String extension0) throws RemoteException {
        service.pbsPlayerStart(extension0);
    }

    @Override
    public void pbsPlayerPause(String extension0) throws RemoteException {
        service.pbsPlayerPause(extension0);
    }

    @Override
    public void pbsPlayerContinuePlay(String extension0) throws RemoteException {
        service.pbsPlayerContinuePlay(extension0);
    }

    @Override
    public void pbsPlayerStopPlayer(String extension0) throws RemoteException {
        service.pbsPlayerStopPlayer(extension0);
    }

    /**
     * Duration and current progress are reported as longs through ILongCallback, not returned.
     */
    @Override
    public void pbsPlayerGetDuration(String extension0, ILongCallback callback) throws RemoteException {
        service.pbsPlayerGetDuration(extension0, callback);
    }

    @Override
    public void pbsPlayerGetCurProgress(String extension0, ILongCallback callback) throws RemoteException {
        service.pbsPlayerGetCurProgress(extension0, callback);
    }

    @Override
    public void pbsPlayerSetSingleVideoLoop(PBS_SwitchEnum pbs_switchEnum) throws RemoteException {
        service.pbsPlayerSetSingleVideoLoop(pbs_switchEnum);
    }

    @Override
    public void pbsPlayerSetMultiVideoLoop(PBS_SwitchEnum pbs_switchEnum) throws RemoteException {
        service.pbsPlayerSetMultiVideoLoop(pbs_switchEnum);
    }

    /**
     * The video list travels as a JSON string; its format is decided by the service, not checked
     * here.
     */
    @Override
    public void pbsPlayerSetMultiVideoList(String videoListJson, IIntCallback callback) throws RemoteException {
        service.pbsPlayerSetMultiVideoList(videoListJson, callback);
    }

    @Override
    public void pbsPlayerSetMultiVideoJump(boolean jumpTo) throws RemoteException {
        service.pbsPlayerSetMultiVideoJump(jumpTo);
    }

    /**
     * seekTime is forwarded as a long without range checks.
     */
    @Override
    public void pbsPlayerSeekVideo(long seekTime) throws RemoteException {
        service.pbsPlayerSeekVideo(seekTime);
    }

    @Override
    public void pbsPlayerGetCurPlayState(IIntCallback callback) throws RemoteException {
        service.pbsPlayerGetCurPlayState(callback);
    }

    @Override
    public void pbsPlayerSetControlUI(PBS_SwitchEnum pbs_switchEnum) throws RemoteException {
        service.pbsPlayerSetControlUI(pbs_switchEnum);
    }

    @Override
    public void pbsPlayerPlayCompleteFinishLauncher(PBS_SwitchEnum pbs_switchEnum) throws RemoteException {
        service.pbsPlayerPlayCompleteFinishLauncher(pbs_switchEnum);
    }

    @Override
    public void pbsPlayerDeviceRecenter() throws RemoteException {
        service.pbsPlayerDeviceRecenter();
    }

    @Override
    public void pbsScreenOn() throws RemoteException {
        service.pbsScreenOn();
    }

    @Override
    public void pbsScreenOff() throws RemoteException {
        service.pbsScreenOff();
    }

    /**
     * Acquire and release are separate remote calls; this class keeps no count of how many locks
     * were taken.
     */
    @Override
    public void pbsAcquireWakeLock() throws RemoteException {
        service.pbsAcquireWakeLock();
    }

    @Override
    public void pbsReleaseWakeLock() throws RemoteException {
        service.pbsReleaseWakeLock();
    }

    /**
     * packageName and filePath are forwarded as given; the boolean outcome comes through callback.
     */
    @Override
    public void pbsWriteConfigFileToDataLocal(String packageName, String filePath, IBoolCallback callback) throws RemoteException {
        service.pbsWriteConfigFileToDataLocal(packageName, filePath, callback);
    }

    @Override
    public void pbsResetAllKeyToDefault(IBoolCallback callback) throws RemoteException {
        service.pbsResetAllKeyToDefault(callback);
    }

    @Override
    public void pbsEnableEnterKey() throws RemoteException {
        service.pbsEnableEnterKey();
    }

    @Override
    public void pbsDisableEnterKey() throws RemoteException {
        service.pbsDisableEnterKey();
    }

    @Override
    public void pbsEnableVolumeKey() throws RemoteException {
        service.pbsEnableVolumeKey();
    }

    @Override
    public void pbsDisableVolumeKey() throws RemoteException {
        service.pbsDisableVolumeKey();
    }

    @Override
    public void pbsEnableBackKey() throws RemoteException {
        service.pbsEnableBackKey();
    }

    @Override
    public void pbsDisableBackKey() throws RemoteException {
        service.pbsDisableBackKey();
    }

    @Override
    public void pbsAppSetAPPAsHomeTwo(PBS_SwitchEnum switchEnum, String homePackageName) throws RemoteException {
        service.pbsAppSetAPPAsHomeTwo(switchEnum, homePackageName);
    }

    @Override
    public void pbsFreezeScreen(boolean freeze) throws RemoteException {
        service.pbsFreezeScreen(freeze);
    }

    /**
     * Both arrays are forwarded as given, together with extensionBit.
     */
    @Override
    public void pbsKillAppsByPidOrPackageName(int[] pidArray, String[] packageNameArray, int extensionBit) throws RemoteException {
        service.pbsKillAppsByPidOrPackageName(pidArray, packageNameArray, extensionBit);
    }

    /**
     * The keep-alive list is forwarded as given; the class does no filtering of its own.
     */
    @Override
    public void pbsKillBackgroundAppsWithWhiteList(String[] keepAlivePackageNameArray, int extensionBit) throws RemoteException {
        service.pbsKillBackgroundAppsWithWhiteList(keepAlivePackageNameArray, extensionBit);
    }

    @Override
    public void pbsOpenMiracast() throws RemoteException {
        service.pbsOpenMiracast();
    }

    @Override
    public boolean pbsIsMiracastOn() throws RemoteException {
        return service.pbsIsMiracastOn();
    }

    @Override
    public void pbsCloseMiracast() throws RemoteException {
        service.pbsCloseMiracast();
    }

    @Override
    public void pbsStartScan() throws RemoteException {
        service.pbsStartScan();
    }

    @Override
    public void pbsStopScan() throws RemoteException {
        service.pbsStopScan();
    }

    /**
     * Registers the service-side listeners for wifi-display results; the service holds the
     * callback objects from here on.
     */
    @Override
    public void pbsSetWDModelsCallback(IWDModelsCallback callback) throws RemoteException {
        service.pbsSetWDModelsCallback(callback);
    }

    @Override
    public void pbsSetWDJsonCallback(IWDJsonCallback callback) throws RemoteException {
        service.pbsSetWDJsonCallback(callback);
    }

    @Override
    public void pbsConnectWifiDisplay(PBS_WifiDisplayModel pbs_wifiDisplayModel) throws RemoteException {
        service.pbsConnectWifiDisplay(pbs_wifiDisplayModel);
    }

    @Override
    public void pbsDisConnectWifiDisplay() throws RemoteException {
        service.pbsDisConnectWifiDisplay();
    }

    @Override
    public void pbsForgetWifiDisplay(String deviceAddress) throws RemoteException {
        service.pbsForgetWifiDisplay(deviceAddress);
    }

    @Override
    public void pbsRenameWifiDisplay(String deviceAddress, String newFriendlyName) throws RemoteException {
        service.pbsRenameWifiDisplay(deviceAddress, newFriendlyName);
    }

    @Override
    public void pbsUpdateWifiDisplays() throws RemoteException {
        service.pbsUpdateWifiDisplays();
    }

    @Override
    public PBS_WifiDisplayModel pbsGetConnectedWD() throws RemoteException {
        return service.pbsGetConnectedWD();
    }

    /**
     * Unlike most methods, the callback comes first in the parameter list here and in the other
     * large-space map calls below.
     */
    @Override
    public void pbsSwitchLargeSpaceScene(IBoolCallback iBoolCallback, boolean isLaunch, int extensionBit) throws RemoteException {
        service.pbsSwitchLargeSpaceScene(iBoolCallback, isLaunch, extensionBit);
    }

    @Override
    public void pbsGetSwitchLargeSpaceStatus(IStringCallback iStringCallback, int extensionBit) throws RemoteException {
        service.pbsGetSwitchLargeSpaceStatus(iStringCallback, extensionBit);
    }

    /**
     * The one synchronous large-space call: it returns the service's boolean directly instead of
     * reporting through a callback.
     */
    @Override
    public boolean pbsSaveLargeSpaceMaps(int extensionBit) throws RemoteException {
        return service.pbsSaveLargeSpaceMaps(extensionBit);
    }

    @Override
    public void pbsExportMaps(IBoolCallback iBoolCallback, int extensionBit) throws RemoteException {
        service.pbsExportMaps(iBoolCallback, extensionBit);
    }

    @Override
    public void pbsImportMaps(IBoolCallback iBoolCallback, int extensionBit) throws RemoteException {
        service.pbsImportMaps(iBoolCallback, extensionBit);
    }

    @Override
    public CpuUsageInfo[] pbsGetCpuUsages() throws RemoteException {
        return service.pbsGetCpuUsages();
    }

    /**
     * start and end are forwarded unchanged; the returned array is exactly what the service sends
     * back.
     */
    @Override
    public float[] pbsGetDeviceTemperatures(int start, int end) throws RemoteException {
        return service.pbsGetDeviceTemperatures(start, end);
    }

    @Override
    public void pbsCapture() throws RemoteException {
        service.pbsCapture();
    }

    @Override
    public void pbsRecord() throws RemoteException {
        service.pbsRecord();
    }

    /**
     * Same inputs as pbsControlSetAutoConnectWIFI, but the outcome is reported as an int code.
     */
    @Override
    public void pbsControlSetAutoConnectWIFIWithErrorCodeCallback(String ssid, String pwd, int extensionBit, IIntCallback callback) throws RemoteException {
        service.pbsControlSetAutoConnectWIFIWithErrorCodeCallback(ssid, pwd, extensionBit, callback);
    }

    @Override
    public void pbsAppKeepAlive(String packageName, boolean keep, int extensionBit) throws RemoteException {
        service.pbsAppKeepAlive(packageName, keep, extensionBit);
    }

    /**
     * The startup variant takes year, month, day, hour, minute and then isEnable, whereas
     * pbsTimingShutdown takes day, hour, minute, second, extensionBit and then isEnable.
     * Positional ints make a mix-up between them compile without error.
     */
    @Override
    public void pbsTimingStartup(int year, int month, int day, int hour, int minute, boolean isEnable) throws RemoteException {
        service.pbsTimingStartup(year, month, day, hour, minute, isEnable);
    }

    @Override
    public void pbsTimingShutdown(int day, int hour, int minute, int second, int extensionBit, boolean isEnable) throws RemoteException {
        service.pbsTimingShutdown(day, hour, minute, second, extensionBit, isEnable);
    }

    @Override
    public void pbsStartVrSettingsItem(PBS_StartVRSettingsEnum item, boolean isEnable, int extensionBit) throws RemoteException {
        service.pbsStartVrSettingsItem(item, isEnable, extensionBit);
    }

    @Override
    public void pbsSwitchVolumeToHomeAndEnter(PBS_SwitchEnum switcher, int extensionBit) throws RemoteException {
        service.pbsSwitchVolumeToHomeAndEnter(switcher, extensionBit);
    }

    @Override
    public PBS_SwitchEnum pbsIsVolumeChangeToHomeAndEnter() throws RemoteException {
        return service.pbsIsVolumeChangeToHomeAndEnter();
    }

    /**
     * Returns the service's int result directly; the class does not interpret it.
     */
    @Override
    public int pbsSetControllerKeyState(PBS_ControllerKeyEnum key, PBS_SwitchEnum state, int extensionBit) throws RemoteException {
        return service.pbsSetControllerKeyState(key, state, extensionBit);
    }

    @Override
    public int pbsInstallOTAPackage(String packageName, int extensionBit) throws RemoteException {
        return service.pbsInstallOTAPackage(packageName, extensionBit);
    }

    /**
     * The Surface and its size and duration go to the service as given; stopping is a separate
     * call keyed only by extensionBit.
     */
    @Override
    public void pbsStartRecordScreenBySurface(Surface surface, int width, int height, int recordDuration) throws RemoteException {
        service.pbsStartRecordScreenBySurface(surface, width, height, recordDuration);
    }

    @Override
    public void pbsStopRecordScreenBySurface(int extensionBit) throws RemoteException {
        service.pbsStopRecordScreenBySurface(extensionBit);
    }

    /**
     * Recorded audio is delivered as byte chunks through bytesCallback for as long as the service
     * keeps recording.
     */
    @Override
    public void pbsStartRecordAudio(AudioFormat audioFormat, IBytesCallback bytesCallback, int recordDuration) throws RemoteException {
        service.pbsStartRecordAudio(audioFormat, bytesCallback, recordDuration);
    }

    @Override
    public void pbsStopRecordAudio(int extensionBit) throws RemoteException {
        service.pbsStopRecordAudio(extensionBit);
    }

    @Override
    public void pbsRemoveBondBLEDevice(BluetoothDevice device, int extensionBit) throws RemoteException {
        service.pbsRemoveBondBLEDevice(device, extensionBit);
    }

    @Override
    public void pbsBTDeviceSetPairingConfirmation(BluetoothDevice device, boolean confirm, int extensionBit) throws RemoteException {
        service.pbsBTDeviceSetPairingConfirmation(device, confirm, extensionBit);
    }

    @Override
    public void pbsGetSwitchSystemFunctionStatus(PBS_SystemFunctionSwitchEnum systemFunctionSwitchEnum, IIntCallback callback, int extensionBit) throws RemoteException {
        service.pbsGetSwitchSystemFunctionStatus(systemFunctionSwitchEnum, callback, extensionBit);
    }

    @Override
    public String pbsSwitchGetUsbConfigurationOption(int extensionBit) throws RemoteException {
        return service.pbsSwitchGetUsbConfigurationOption(extensionBit);
    }

    @Override
    public String pbsGetCurrentLauncher(int extensionBit) throws RemoteException {
        return service.pbsGetCurrentLauncher(extensionBit);
    }

    @Override
    public PBS_ScreenOffDelayTimeEnum pbsPropertyGetScreenOffDelay(int extensionBit) throws RemoteException {
        return service.pbsPropertyGetScreenOffDelay(extensionBit);
    }

    @Override
    public PBS_SleepDelayTimeEnum pbsPropertyGetSleepDelay(int extensionBit) throws RemoteException {
        return service.pbsPropertyGetSleepDelay(extensionBit);
    }

    @Override
    public String pbsGetAutoConnectWiFiConfig(int extensionBit) throws RemoteException {
        return service.pbsGetAutoConnectWiFiConfig(extensionBit);
    }

    @Override
    public String pbsGetAutoMiracastConfig(int extensionBit) throws RemoteException {
        return service.pbsGetAutoMiracastConfig(extensionBit);
    }

    @Override
    public String pbsGetTimingStartupStatus(int extensionBit) throws RemoteException {
        return service.pbsGetTimingStartupStatus(extensionBit);
    }

    @Override
    public String pbsGetTimingShutdownStatus(int extensionBit) throws RemoteException {
        return service.pbsGetTimingShutdownStatus(extensionBit);
    }

    @Override
    public String pbsPropertyGetPowerKeyStatus(int extensionBit) throws RemoteException {
        return service.pbsPropertyGetPowerKeyStatus(extensionBit);
    }

    @Override
    public int pbsGetEnterKeyStatus(int extensionBit) throws RemoteException {
        return service.pbsGetEnterKeyStatus(extensionBit);
    }

    @Override
    public int pbsGetVolumeKeyStatus(int extensionBit) throws RemoteException {
        return service.pbsGetVolumeKeyStatus(extensionBit);
    }

    @Override
    public int pbsGetBackKeyStatus(int extensionBit) throws RemoteException {
        return service.pbsGetBackKeyStatus(extensionBit);
    }

    @Override
    public String pbsPropertyGetHomKeyStatus(PBS_HomeEventEnum eventEnum, int extensionBit) throws RemoteException {
        return service.pbsPropertyGetHomKeyStatus(eventEnum, extensionBit);
    }

    @Override
    public int pbsGetControllerKeyState(PBS_ControllerKeyEnum key, int extensionBit) throws RemoteException {
        return service.pbsGetControllerKeyState(key, extensionBit);
    }

    @Override
    public PBS_SwitchEnum pbsControlGetPowerOffWithUSBCable(int extensionBit) throws RemoteException {
        return service.pbsControlGetPowerOffWithUSBCable(extensionBit);
    }

    /**
     * Reports both through the int return value and through iIntCallback; which of the two carries
     * what is defined by the service.
     */
    @Override
    public int pbsPicoCastInit(IIntCallback iIntCallback, int extensionBit) throws RemoteException {
        return service.pbsPicoCastInit(iIntCallback, extensionBit);
    }

    @Override
    public int pbsPicoCastSetShowAuthorization(int authorizationValue, int extensionBit) throws RemoteException {
        return service.pbsPicoCastSetShowAuthorization(authorizationValue, extensionBit);
    }

    @Override
    public int pbsPicoCastGetShowAuthorization(int extensionBit) throws RemoteException {
        return service.pbsPicoCastGetShowAuthorization(extensionBit);
    }

    @Override
    public String pbsPicoCastGetUrl(PBS_PICOCastUrlTypeEnum urlTypeEnum, int extensionBit) throws RemoteException {
        return service.pbsPicoCastGetUrl(urlTypeEnum, extensionBit);
    }

    @Override
    public int pbsPicoCastStopCast(int extensionBit) throws RemoteException {
        return service.pbsPicoCastStopCast(extensionBit);
    }

    @Override
    public int pbsPicoCastSetOption(PBS_PICOCastOptionOrStatusEnum optionEnum, PBS_PICOCastOptionValueEnum optionValueEnum, int extensionBit) throws RemoteException {
        return service.pbsPicoCastSetOption(optionEnum, optionValueEnum, extensionBit);
    }

    @Override
    public PBS_PICOCastOptionValueEnum pbsPicoCastGetOptionOrStatus(PBS_PICOCastOptionOrStatusEnum optionEnum, int extensionBit) throws RemoteException {
        return service.pbsPicoCastGetOptionOrStatus(optionEnum, extensionBit);
    }

    /**
     * Setting the pair time reports through IIntCallback; reading it back uses the dedicated
     * IGetControllerPairTimeCallback.
     */
    @Override
    public void pbsSetControllerPairTime(PBS_ControllerPairTimeEnum controllerPairTimeEnum, IIntCallback callback, int extensionBit) throws RemoteException {
        service.pbsSetControllerPairTime(controllerPairTimeEnum, callback, extensionBit);
    }

    @Override
    public void pbsGetControllerPairTime(IGetControllerPairTimeCallback pairTimeCallback, int extensionBit) throws RemoteException {
        service.pbsGetControllerPairTime(pairTimeCallback, extensionBit);
    }

    @Override
    public int pbsSetSystemLanguage(String language, int extensionBit) throws RemoteException {
        return service.pbsSetSystemLanguage(language, extensionBit);
    }

    @Override
    public String pbsGetSystemLanguage(int extensionBit) throws RemoteException {
        return service.pbsGetSystemLanguage(extensionBit);
    }

    @Override
    public int pbsConfigWifi(String ssid, String pwd, int extensionBit) throws RemoteException {
        return service.pbsConfigWifi(ssid, pwd, extensionBit);
    }

    @Override
    public String[] pbsGetConfiguredWifi(int extensionBit) throws RemoteException {
        return service.pbsGetConfiguredWifi(extensionBit);
    }

    @Override
    public int pbsSetSystemCountryCode(String countryCode, IIntCallback callback, int extensionBit) throws RemoteException {
        return service.pbsSetSystemCountryCode(countryCode, callback, extensionBit);
    }

    @Override
    public String pbsGetSystemCountryCode(int extensionBit) throws RemoteException {
        return service.pbsGetSystemCountryCode(extensionBit);
    }

    @Override
    public int pbsSetSkipInitSettingPage(int type, int extensionBit) throws RemoteException {
        return service.pbsSetSkipInitSettingPage(type, extensionBit);
    }

    @Override
    public int pbsGetSkipInitSettingPage(int extensionBit) throws RemoteException {
        return service.pbsGetSkipInitSettingPage(extensionBit);
    }

    @Override
    public int pbsIsInitSettingComplete(int extensionBit) throws RemoteException {
        return service.pbsIsInitSettingComplete(extensionBit);
    }

    /**
     * All seven arguments are forwarded positionally; keys and types are passed as separate arrays
     * without any check here.
     */
    @Override
    public int pbsStartActivity(String packageName, String activity, String category, String data, String[] keys, int[] types, int extensionBit) throws RemoteException {
        return service.pbsStartActivity(packageName, activity, category, data, keys, types, extensionBit);
    }

    @Override
    public int pbsCustomizeAppLibrary(String[] extension, PBS_SwitchEnum switchEnum, int extensionBit) throws RemoteException {
        return service.pbsCustomizeAppLibrary(extension, switchEnum, extensionBit);
    }

    @Override
    public int[] pbsGetControllerBattery(int extensionBit) throws RemoteException {
        return service.pbsGetControllerBattery(extensionBit);
    }

    @Override
    public int pbsGetControllerConnectState(int extensionBit) throws RemoteException {
        return service.pbsGetControllerConnectState(extensionBit);
    }

    @Override
    public String pbsGetAppLibraryHideList(int extensionBit) throws RemoteException {
        return service.pbsGetAppLibraryHideList(extensionBit);
    }

    @Override
    public int pbsSetScreenCastAudioOutput(PBS_ScreencastAudioOutputEnum screencastOutputEnum, int extensionBit) throws RemoteException {
        return service.pbsSetScreenCastAudioOutput(screencastOutputEnum, extensionBit);
    }

    @Override
    public PBS_ScreencastAudioOutputEnum pbsGetScreenCastAudioOutput(int extensionBit) throws RemoteException {
        return service.pbsGetScreenCastAudioOutput(extensionBit);
    }

    @Override
    public int pbsCustomizeSettingsTabStatus(PBS_CustomizeSettingsTabEnum customizeSettingsTabEnum, PBS_SwitchEnum switchEnum, int extensionBit) throws RemoteException {
        return service.pbsCustomizeSettingsTabStatus(customizeSettingsTabEnum, switchEnum, extensionBit);
    }

    @Override
    public PBS_SwitchEnum pbsGetCustomizeSettingsTabStatus(PBS_CustomizeSettingsTabEnum customizeSettingsTabEnum, int extensionBit) throws RemoteException {
        return service.pbsGetCustomizeSettingsTabStatus(customizeSettingsTabEnum, extensionBit);
    }

    /**
     * Generic synchronous channel used by every later method in this class. url names the
     * operation, params carries its arguments as named keys, and the returned Bundle is read by
     * key by the callers below.
     */
    @Override
    public Bundle pbsCommonMessageLocked(String url, Bundle params) throws RemoteException {
        return service.pbsCommonMessageLocked(url, params);
    }

    /**
     * Generic asynchronous channel. The reply Bundle arrives later through callback. The boolean
     * is whatever the service returns; only setLargeSpaceMapScale looks at it, and the other async
     * wrappers ignore it.
     */
    @Override
    public boolean pbsCommonMessageAsync(String url, Bundle params, IBundleCallback callback) throws RemoteException {
        return service.pbsCommonMessageAsync(url, params, callback);
    }

    /**
     * Asks for the service version over the generic channel; BundleUtils.zipJson() with no
     * arguments builds the request payload. It never returns null: a null reply or a reply without
     * a ServiceVersion gives a default-constructed ServiceVersion. Unlike most methods below, a
     * RemoteException is printed and then rethrown.
     */
    @Override
    public ServiceVersion pbsGetServiceVersionLocked() throws RemoteException {
        Bundle value = null;
        try {
            value = pbsCommonMessageLocked("method://get_service_version", BundleUtils.zipJson());
        } catch (RemoteException e) {
            e.printStackTrace();
            throw e;
        }
        // findIn is skipped when the reply is null, so only a non-null reply is searched for a
        // ServiceVersion.
        ServiceVersion result = value == null ? null : BundleUtils.findIn(value, ServiceVersion.class);
        return result == null ? new ServiceVersion() : result;
    }

    /**
     * Packs the permission and the requested state, Switch.ON or Switch.OFF, as two JSON parts in
     * one Bundle. p must be non-null because p.asJson() runs before the request is sent. A
     * RemoteException during dispatch is printed and rethrown, and in that case the stub below is
     * never called.
     */
    @Override
    public void pbsRequestSystemPermissionAsync(SystemPermission p, boolean enable, Consumer<Integer> callback) throws RemoteException {
        try {
            pbsCommonMessageAsync("method://request_system_permission", BundleUtils.zipJson(p.asJson(), enable ? Switch.ON.asJson() : Switch.OFF.asJson()), new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) {
                    // A reply without "value" is reported to the callback as 1, the same
                    // code used for failure throughout this class. A null callback drops the
                    // result.
                    Integer res = (Integer) BundleUtils.simpleValue(result, Integer.class);
                    if (!result.containsKey("value")) {
                        res = 1;
                    }
                    if (callback != null) {
                        callback.accept(res);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Wraps the value in an IPDModel and sends its JSON. The reply's "key_result_code" goes to
     * callback; Bundle.getInt without a default gives 0 when the key is absent. If dispatch
     * throws, the exception is only printed and callback is never called.
     */
    @Override
    public void pbsSetIPD(float value, Consumer<Integer> callback) {
        try {
            pbsCommonMessageAsync("method://set_ipd", BundleUtils.zipJson(new IPDModel(value).asJson()), new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) throws RemoteException {
                    if (callback != null) {
                        callback.accept(result.getInt("key_result_code"));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty request and returns the reply's "key_result_code" (0 if that key is missing),
     * or 1 when the reply is null or the remote call fails.
     */
    @Override
    public int clearIPDCatch(int extensionBit) {
        Bundle bundle = null;
        try {
            bundle = pbsCommonMessageLocked("method://clear_ipd_catch", new Bundle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (bundle != null) {
            return bundle.getInt("key_result_code");
        } else {
            return 1;
        }
    }

    /**
     * Registers a marker listener with the service. The binder goes into the request under
     * "markerInfoBundleCallback" only when callback is non-null, so a null callback sends an empty
     * Bundle. It returns "key_result_code", or 1 on a null reply or a RemoteException.
     */
    @Override
    public int setMarkerInfoCallback(Consumer<MarkerInfo[]> callback) {
        Bundle bundle = new Bundle();
        if (callback != null) {
            bundle.putBinder("markerInfoBundleCallback", new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle b) throws RemoteException {
                    // Marker entries arrive as parcels of an app class, so the reply Bundle needs
                    // MarkerInfo's class loader before the array is read; the default loader can
                    // fail to resolve that class.
                    b.setClassLoader(MarkerInfo.class.getClassLoader());
                    Parcelable[] markerInfoArray = b.getParcelableArray("marker_info");
                    // A Parcelable[] read from a Bundle cannot be cast to MarkerInfo[] in Java, so
                    // the entries are copied one by one into a typed array of the same length.
                    MarkerInfo[] markerInfos = new MarkerInfo[markerInfoArray.length];
                    for (int i = 0; i < markerInfoArray.length; i++) {
                        markerInfos[i] = (MarkerInfo) markerInfoArray[i];
                    }
                    callback.accept(markerInfos);
                }
            });
        }
        try {
            Bundle result = pbsCommonMessageLocked("method://set_marker_info_callback", bundle);
            if (result != null) {
                return result.getInt("key_result_code");
            } else {
                return 1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Adapts the float marker type by wrapping the caller's consumer: each batch of MarkerInfo is
     * converted with MarkerInfoF.convert before delivery. A null callback is passed straight
     * through, so it registers exactly as setMarkerInfoCallback(null) does, and the return value
     * is setMarkerInfoCallback's.
     */
    @Override
    public int setMarkerInfoCallbackF(Consumer<MarkerInfoF[]> callback) {
        if (callback == null) {
            return setMarkerInfoCallback(null);
        }
        return setMarkerInfoCallback(new Consumer<MarkerInfo[]>() {
            @Override
            public void accept(MarkerInfo[] pvrMarkerInfos) {
                callback.accept(MarkerInfoF.convert(pvrMarkerInfos));
            }
        });
    }

    /**
     * The media format is sent as a Parcelable under "media_format" and reserve under
     * "extension_bit". It returns the reply code, or 1 on a null reply or a remote failure.
     */
    @Override
    public int setPicoCastMediaFormat(PicoCastMediaFormat picoCastMediaFormat, int reserve) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_format", picoCastMediaFormat);
        bundle.putInt("extension_bit", reserve);
        try {
            Bundle result = pbsCommonMessageLocked("method://pico_cast_set_media_format", bundle);
            if (result != null) {
                return result.getInt("key_result_code");
            } else {
                return 1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Reads the code with a default of 1, so a reply missing the key counts as 1 here, while
     * clearIPDCatch would see 0 for the same reply.
     */
    @Override
    public int gotoSeeThroughFloorSetting(int timeout) {
        try {
            Bundle result = pbsCommonMessageLocked("method://goto_see_through_floor_setting", new Bundle());
            if (result != null) {
                return result.getInt("key_result_code", 1);
            } else {
                return 1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * callback must be non-null: its asBinder() runs inside the try, but only RemoteException is
     * caught. The raw binder is sent under "callback" so that the service can report copy progress
     * to it directly. The return value is the code from the synchronous reply, or 1.
     */
    @Override
    public int fileCopy(String src, String dst, IFileCopyCallback callback) {
        try {
            Bundle params = new Bundle();
            params.putString("src_path", src);
            params.putString("dst_path", dst);
            params.putBinder("callback", callback.asBinder());
            Bundle result = pbsCommonMessageLocked("method://copy_file", params);
            if (result != null) {
                return result.getInt("key_result_code", 1);
            } else {
                return 1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Only the map path is sent. The reply code goes to the IIntCallback (0 if absent); if
     * dispatch throws, the method returns normally and the callback is never invoked.
     */
    @Override
    public void isMapInEffect(String mapPath, IIntCallback callback, int reserve) {
        try {
            Bundle params = new Bundle();
            params.putString("map_path", mapPath);
            pbsCommonMessageAsync("method://map_is_effect", params, new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) throws RemoteException {
                    if (callback != null) {
                        callback.callback(result.getInt("key_result_code"));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as isMapInEffect, under the "import_map" action.
     */
    @Override
    public void importMapByPath(String mapFilePath, IIntCallback callback, int reserve) {
        try {
            Bundle params = new Bundle();
            params.putString("map_path", mapFilePath);
            pbsCommonMessageAsync("method://import_map", params, new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) throws RemoteException {
                    if (callback != null) {
                        callback.callback(result.getInt("key_result_code"));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWifiP2PDeviceName(String deviceName, Consumer<Integer> callback, int reserve) {
        try {
            Bundle params = new Bundle();
            params.putString("device_name", deviceName);
            pbsCommonMessageAsync("set_wifi_p2p_device_name", params, new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) throws RemoteException {
                    if (callback != null) {
                        callback.accept(result.getInt("key_result_code"));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "device_name" string, or null when the key is missing or the remote call fails;
     * the code assumes a non-null reply.
     */
    @Override
    public String getWifiP2PDeviceName(int reserve) {
        try {
            Bundle params = new Bundle();
            Bundle result = pbsCommonMessageLocked("get_wifi_p2p_device_name", params);
            return result.getString("device_name", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The brightness is sent as an int under "screen_brightness"; the result is the reply code, or
     * 1 when the key is missing or the call fails.
     */
    @Override
    public int setScreenBrightness(int brightness, int reserve) {
        Bundle params = new Bundle();
        try {
            params.putInt("screen_brightness", brightness);
            Bundle result = pbsCommonMessageLocked("set_screen_brightness", params);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Overload taking raw ints instead of enums. The outcome reaches callback only through the
     * IIntCallback binder, and the reply bundle is not read. A null callback still registers the
     * binder, and its results are then dropped.
     */
    @Override
    public void pbsSwitchSystemFunction(int systemSwitchEnum, int switchEnum, Consumer<Integer> callback, int extensionBit) {
        Bundle params = new Bundle();
        try {
            params.putInt("system_function", systemSwitchEnum);
            params.putInt("switch", switchEnum);
            params.putInt("extension_bit", extensionBit);
            // A fresh stub is created on every call, so each call hands the service its own
            // callback binder.
            params.putBinder("callback", new IIntCallback.Stub() {
                @Override
                public void callback(int arg) throws RemoteException {
                    if (callback != null) {
                        callback.accept(arg);
                    }
                }
            });
            pbsCommonMessageLocked("switch_system_function", params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the key code and the usability flag as two ints; it returns the reply code or 1.
     */
    @Override
    public int setSystemKeyUsability(int keyCode, int usability) {
        Bundle params = new Bundle();
        params.putInt("key_code", keyCode);
        params.putInt("usability", usability);
        try {
            Bundle result = pbsCommonMessageLocked("set_system_key_usability", params);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Sets the launcher through the generic channel. pbsAppSetAPPAsHome and pbsAppSetAPPAsHomeTwo
     * above reach the service through their own typed methods.
     */
    @Override
    public int setLauncher(String packageName) {
        Bundle params = new Bundle();
        params.putString("package_name", packageName);
        try {
            Bundle result = pbsCommonMessageLocked("set_launcher", params);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Sends the enum's getIndex() value, not its ordinal, so the service receives whatever index
     * the enum defines. delayTimeEnum must be non-null because it is dereferenced before the try.
     */
    @Override
    public int setSystemAutoSleepTime(PBS_SleepDelayTimeEnum delayTimeEnum) {
        Bundle params = new Bundle();
        params.putInt("delay_time", delayTimeEnum.getIndex());
        try {
            Bundle result = pbsCommonMessageLocked("set_system_auto_sleep_time", params);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The five-field startup schedule goes through the shared openTimingOnOff builder under
     * "open_timing_startup".
     */
    @Override
    public int openTimingStartup(int weeks, int days, int hour, int minutes, int seconds) {
        return openTimingOnOff("open_timing_startup", weeks, days, hour, minutes, seconds);
    }

    /**
     * The three-field overload uses TimingOnOffTimeModelTwo and its own action,
     * "open_timing_startup_two", so the service tells the two schedule shapes apart by action
     * name, not by payload.
     */
    @Override
    public int openTimingStartup(int hour, int minutes, int seconds) {
        TimingOnOffTimeModelTwo model = new TimingOnOffTimeModelTwo(hour, minutes, seconds);
        Bundle parames = BundleUtils.zipJson(model.asJson());
        try {
            Bundle result = pbsCommonMessageLocked("open_timing_startup_two", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Cancels through closeTimingOnOff, which sends only the action name.
     */
    @Override
    public int closeTimingStartup() {
        return closeTimingOnOff("close_timing_startup");
    }

    /**
     * The shutdown actions are upper-case ("OPEN_TIMING_SHUTDOWN"), while the startup ones are
     * lower-case; both forms go out verbatim.
     */
    @Override
    public int openTimingShutdown(int weeks, int days, int hour, int minutes, int seconds) {
        return openTimingOnOff("OPEN_TIMING_SHUTDOWN", weeks, days, hour, minutes, seconds);
    }

    /**
     * Reads "key_result_code" as a String rather than an int. Bundle.getString returns the null
     * default when the entry is absent or holds some other type.
     */
    @Override
    public String pbsGetTimingStartupStatusTwo(int reserve) {
        try {
            Bundle result = pbsCommonMessageLocked("get_timing_startup_status", new Bundle());
            return result.getString("key_result_code", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Three-field shutdown schedule, sent under "OPEN_TIMING_SHUTDOWN_TWO" with
     * TimingOnOffTimeModelTwo's JSON.
     */
    @Override
    public int openTimingShutdown(int hour, int minutes, int seconds) {
        TimingOnOffTimeModelTwo model = new TimingOnOffTimeModelTwo(hour, minutes, seconds);
        Bundle parames = BundleUtils.zipJson(model.asJson());
        try {
            Bundle result = pbsCommonMessageLocked("OPEN_TIMING_SHUTDOWN_TWO", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int closeTimingShutdown() {
        return closeTimingOnOff("CLOSE_TIMING_SHUTDOWN");
    }

    /**
     * Like pbsGetTimingStartupStatusTwo, it returns the status as a String, or null when it is
     * missing, of another type, or the call fails.
     */
    @Override
    public String pbsGetTimingShutDownStatusTwo(int reserve) {
        try {
            Bundle result = pbsCommonMessageLocked("GET_TIMING_SHUTDOWN_STATUS", new Bundle());
            return result.getString("key_result_code", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared by both five-field open calls. It builds a TimingOnOffTimeModel from the five ints,
     * zips its JSON into a Bundle and sends it under the given action. For example,
     * openTimingShutdown(0, 1, 8, 30, 0) sends "OPEN_TIMING_SHUTDOWN" with a model built from (0,
     * 1, 8, 30, 0). It returns the code, or 1.
     */
    private int openTimingOnOff(String action, int weeks, int days, int hour, int minutes, int seconds) {
        TimingOnOffTimeModel model = new TimingOnOffTimeModel(weeks, days, hour, minutes, seconds);
        Bundle parames = BundleUtils.zipJson(model.asJson());
        try {
            Bundle result = pbsCommonMessageLocked(action, parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Shared by both close calls. The request Bundle is empty because the action name alone says
     * which schedule to cancel.
     */
    private int closeTimingOnOff(String action) {
        Bundle parames = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked(action, parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The zone ID goes under "timezone_id" with the upper-case action "SET_TIMEZONE"; the string
     * is not validated here.
     */
    @Override
    public int setTimeZone(String timeZone) {
        Bundle parames = new Bundle();
        parames.putString("timezone_id", timeZone);
        try {
            Bundle result = pbsCommonMessageLocked("SET_TIMEZONE", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Inside the callback the code is read with a default of 1, so a reply without the key reports
     * 1. Async wrappers that read it without a default report 0 instead.
     */
    @Override
    public void appCopyrightVerify(String packageName, Consumer<Integer> callback) {
        Bundle parames = new Bundle();
        parames.putString("package_name", packageName);
        try {
            pbsCommonMessageAsync("APP_COPYRIGHT_VERIFY", parames, new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) {
                    if (callback != null) {
                        callback.accept(result.getInt("key_result_code", 1));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like gotoSeeThroughFloorSetting, it null-checks the reply and maps a missing code, a null
     * reply and a RemoteException all to 1.
     */
    @Override
    public int gotoEnvironmentTextureCheck() {
        try {
            Bundle result = pbsCommonMessageLocked("method://goto_environment_texture_check", new Bundle());
            if (result != null) {
                return result.getInt("key_result_code", 1);
            } else {
                return 1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Date here is the project's own model class, not java.util.Date; its JSON carries the three
     * fields to "SET_SYSTEM_DATE".
     */
    @Override
    public int setSystemDate(int year, int month, int day) {
        Bundle parames = BundleUtils.zipJson(new Date(year, month, day).asJson());
        try {
            Bundle result = pbsCommonMessageLocked("SET_SYSTEM_DATE", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Sends hours, minutes and seconds through the project's Time model JSON under
     * "SET_SYSTEM_TIME".
     */
    @Override
    public int setSystemTime(int hours, int minutes, int seconds) {
        Bundle parames = BundleUtils.zipJson(new Time(hours, minutes, seconds).asJson());
        try {
            Bundle result = pbsCommonMessageLocked("SET_SYSTEM_TIME", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Reads the process list from the reply's "result" array and copies it element by element,
     * because a Parcelable[] cannot be cast to the typed array. It returns null when the remote
     * call fails.
     */
    @Override
    public ActivityManager.RunningAppProcessInfo[] getRunningAppProcesses() {
        Bundle parames = new Bundle();
        ActivityManager.RunningAppProcessInfo[] infos = null;
        try {
            Bundle result = pbsCommonMessageLocked("get_running_processes", parames);
            Parcelable[] parcelables = result.getParcelableArray("result");
            infos = new ActivityManager.RunningAppProcessInfo[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                infos[i] = (ActivityManager.RunningAppProcessInfo) parcelables[i];
            }
            return infos;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Returns the ComponentName stored under "result"; it stays null when the call fails or the
     * key is absent.
     */
    @Override
    public ComponentName getFocusedApp() {
        Bundle parames = new Bundle();
        ComponentName componentName = null;
        try {
            Bundle result = pbsCommonMessageLocked("get_focused_app", parames);
            componentName = result.getParcelable("result");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return componentName;
    }

    /**
     * Sends every display parameter under camelCase keys, with the density under "densityDpi" and
     * the Surface and handle binder included. Failure and a missing code both give -1 rather than
     * the 1 used by most methods; resize and set-surface follow the same -1 rule, while inject,
     * startApp and release use 1.
     */
    @Override
    public int createVirtualDisplay(IBinder displayHandle, String displayName, Surface surface, int width, int height, int density, int flags) {
        Bundle parames = new Bundle();
        parames.putBinder("displayHandle", displayHandle);
        parames.putString("displayName", displayName);
        parames.putParcelable("surface", surface);
        parames.putInt("width", width);
        parames.putInt("height", height);
        parames.putInt("densityDpi", density);
        parames.putInt("flags", flags);
        try {
            Bundle result = pbsCommonMessageLocked("MULTI_DISPLAY_CREATE_DISPLAY", parames);
            return result.getInt("key_result_code", -1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The displayId from createVirtualDisplay's reply context identifies the display; the new size
     * and density use the same key names as creation.
     */
    @Override
    public int resizeVirtualDisplay(int displayId, int width, int height, int density) {
        Bundle parames = new Bundle();
        parames.putInt("displayId", displayId);
        parames.putInt("width", width);
        parames.putInt("height", height);
        parames.putInt("densityDpi", density);
        try {
            Bundle result = pbsCommonMessageLocked("MULTI_DISPLAY_RESIZE_DISPLAY", parames);
            return result.getInt("key_result_code", -1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Swaps the output Surface of an existing display; the result follows the -1 fallback of the
     * display calls.
     */
    @Override
    public int setVirtualDisplaySurface(int displayId, Surface surface) {
        Bundle parames = new Bundle();
        parames.putInt("displayId", displayId);
        parames.putParcelable("surface", surface);
        try {
            Bundle result = pbsCommonMessageLocked("MULTI_DISPLAY_SET_SURFACE", parames);
            return result.getInt("key_result_code", -1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The InputEvent travels as a Parcelable under "inputEvent" together with the target
     * displayId; the fallback is 1.
     */
    @Override
    public int injectEvent(int displayId, InputEvent inputEvent) {
        Bundle parames = new Bundle();
        parames.putInt("displayId", displayId);
        parames.putParcelable("inputEvent", inputEvent);
        try {
            Bundle result = pbsCommonMessageLocked("MULTI_DISPLAY_INJECT_EVENT", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The Intent is parcelled whole under "intent" and launched on the given display by the
     * service; the fallback is 1.
     */
    @Override
    public int startApp(int displayId, Intent intent) {
        Bundle parames = new Bundle();
        parames.putInt("displayId", displayId);
        parames.putParcelable("intent", intent);
        try {
            Bundle result = pbsCommonMessageLocked("MULTI_DISPLAY_START_APP", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Releases by displayId alone, with the fallback 1, unlike the -1 that creation uses.
     */
    @Override
    public int releaseVirtualDisplay(int displayId) {
        Bundle parames = new Bundle();
        parames.putInt("displayId", displayId);
        try {
            Bundle result = pbsCommonMessageLocked("MULTI_DISPLAY_RELEASE_DISPLAY", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The path goes under "virtual_env_path", the same key that getVirtualEnvironment reads back.
     */
    @Override
    public int setVirtualEnvironment(String virtualEnvPath) {
        Bundle parames = new Bundle();
        parames.putString("virtual_env_path", virtualEnvPath);
        try {
            Bundle result = pbsCommonMessageLocked("SET_VIRTUAL_ENV", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the stored path, or null when it is missing or the call fails.
     */
    @Override
    public String getVirtualEnvironment() {
        Bundle parames = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("GET_VIRTUAL_ENV", parames);
            return result.getString("virtual_env_path", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The Intent parameter named service shadows the field inside this method, so "service" here
     * means the Intent; the remote interface is reached only through pbsCommonMessageLocked. It
     * returns the reply's "component_name", or null.
     */
    @Override
    public ComponentName startService(Intent service) {
        Bundle parames = new Bundle();
        parames.putParcelable("intent", service);
        try {
            Bundle result = pbsCommonMessageLocked("start_service", parames);
            return result.getParcelable("component_name");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same shadowing and reply handling as startService, under the foreground action.
     */
    @Override
    public ComponentName startForegroundService(Intent service) {
        Bundle parames = new Bundle();
        parames.putParcelable("intent", service);
        try {
            Bundle result = pbsCommonMessageLocked("start_foreground_service", parames);
            return result.getParcelable("component_name");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The broadcast Intent is parcelled under "intent"; the result is the service's code, or 1.
     */
    @Override
    public int sendBroadcast(Intent intent) {
        Bundle parames = new Bundle();
        parames.putParcelable("intent", intent);
        try {
            Bundle result = pbsCommonMessageLocked("send_broadcast", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Adds receiverPermission under "receiver_permission"; a null permission is placed in the
     * Bundle as is.
     */
    @Override
    public int sendOrderedBroadcast(Intent intent, String receiverPermission) {
        Bundle parames = new Bundle();
        parames.putParcelable("intent", intent);
        parames.putString("receiver_permission", receiverPermission);
        try {
            Bundle result = pbsCommonMessageLocked("send_ordered_broadcast", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * pid, flags and level go as three separate ints; their meaning is decided on the service
     * side.
     */
    @Override
    public int keepAliveBackground(int pid, int flags, int level) {
        Bundle parames = new Bundle();
        parames.putInt("pid", pid);
        parames.putInt("flags", flags);
        parames.putInt("level", level);
        try {
            Bundle result = pbsCommonMessageLocked("keep_alive_background", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Opens the page through the "start_check_ipd" action with an empty request.
     */
    @Override
    public int openIPDDetectionPage() {
        Bundle parames = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("start_check_ipd", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The key is spelled "floot_height" in both the setter and getFloorHeight, and both must keep
     * the exact spelling the service uses.
     */
    @Override
    public int setFloorHeight(float flootHeight) {
        Bundle parames = new Bundle();
        parames.putFloat("floot_height", flootHeight);
        try {
            Bundle result = pbsCommonMessageLocked("set_floor_height", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the height, or 0.0f when the key is missing or the call fails.
     */
    @Override
    public float getFloorHeight() {
        Bundle parames = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("get_floor_height", parames);
            return result.getFloat("floot_height", 0.0f);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The reply carries the bounds as a gzip-compressed, Java-serialized Point3D[] in a byte array
     * under "value". It is decoded by wrapping the bytes in ByteArrayInputStream, then
     * GZIPInputStream, then ObjectInputStream, and casting readObject's result. Any exception,
     * such as a null reply, missing bytes, bad gzip data or an unexpected class, is printed and
     * null is returned.
     */
    @Override
    public Point3D[] getLargeSpaceBoundsInfo() {
        InputStream bis = null;
        InputStream gzIn = null;
        ObjectInputStream ois = null;
        try {
            Bundle result = pbsCommonMessageLocked("get_large_space_bounds_info", new Bundle());
            result.setClassLoader(Point3D.class.getClassLoader());
            bis = new ByteArrayInputStream(result.getByteArray("value"));
            gzIn = new GZIPInputStream(bis);
            ois = new ObjectInputStream(gzIn);
            return (Point3D[]) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gzIn != null) {
                try {
                    gzIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * This and the controller, room, eye, cast, screen and border setters below all share the
     * "common_setting" action. The CommonSwitchKey constant under "setting_switch_key" picks the
     * setting, and a value, where one is needed, goes under "setting_status" as a String. Each
     * returns the reply code, or 1 when the key is missing or a RemoteException occurs.
     */
    @Override
    public int startLeftControllerPair() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_LEFT_CONTROLLER_PAIR);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Needs no value: the switch key alone names the unpair request.
     */
    @Override
    public int makeLeftControllerUnPair() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_LEFT_CONTROLLER_UNPAIR);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Right-hand counterpart of startLeftControllerPair, differing only in the switch key.
     */
    @Override
    public int startRightControllerPair() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_RIGHT_CONTROLLER_PAIR);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int makeRightControllerUnPair() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_RIGHT_CONTROLLER_UNPAIR);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * One stop key, with no left or right side given.
     */
    @Override
    public int stopControllerPair() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_CONTROLLER_STOP_PAIR);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * true is sent as "1" and false as "0".
     */
    @Override
    public int setControllerPreferHand(boolean value) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", value ? "1" : "0");
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_CONTROLLER_PREFER_HAND);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * The amplitude is sent as its decimal string, so 50 becomes "50"; the range is not checked
     * here.
     */
    @Override
    public int setControllerVibrateAmplitude(int amplitude) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(amplitude));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_CONTROLLER_VIBRATE_AMPLITUDE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * The mode number is converted to a string for "setting_status"; getPowerManageMode reads it
     * back as an int.
     */
    @Override
    public int setPowerManageMode(int powerManageModeValue) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(powerManageModeValue));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_POWER_MODE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Starting and clearing room marks use two different switch keys and carry no status value.
     */
    @Override
    public int startRoomMark() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_START_ROOM_MARK);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int clearRoomMark() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_ROOM_POINT_CLEAR);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Sends only the restore key; no status value.
     */
    @Override
    public int clearEyeTrackData() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_EYE_TRACK_RESTORE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * The mapping is inverted compared with setControllerPreferHand: true sends "0" and false
     * sends "1". getSingleEyeSource returns the stored code without mapping it back to a boolean.
     */
    @Override
    public int setSingleEyeSource(boolean singleEyeSource) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", singleEyeSource ? "0" : "1");
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SINGLE_EYE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * The int is sent as its decimal string, for example 2 becomes "2".
     */
    @Override
    public int setViewVisual(int viewVisualValue) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(viewVisualValue));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_VIEW_VISUAL);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Accepting casts and allowing casts are separate settings with different switch keys;
     * setScreenCastMode below uses the allow key.
     */
    @Override
    public int setAcceptCastMode(int castModeValue) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(castModeValue));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_ACCEPT_CAST);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int setScreenCastMode(int castModeValue) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(castModeValue));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_ALLOW_CAST);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * The ratio value goes as a string; getScreenRecordShotRatio returns it as an int.
     */
    @Override
    public int setScreenRecordShotRatio(int screenRecordShotRatioValue) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(screenRecordShotRatioValue));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SCREEN_RATIO);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Width and height go as strings under their own "width" and "height" keys rather than
     * "setting_status"; getScreenResolution reads them back as an int array.
     */
    @Override
    public int setScreenResolution(int resolutionWidth, int resolutionHeight) {
        Bundle bundle = new Bundle();
        bundle.putString("width", String.valueOf(resolutionWidth));
        bundle.putString("height", String.valueOf(resolutionHeight));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SCREEN_RESOLUTION);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Frame rate, eye-tracking rate and track frequency below follow the same value-as-string
     * pattern with their own switch keys.
     */
    @Override
    public int setScreenRecordFrameRate(int screenRecordFrameRateValue) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(screenRecordFrameRateValue));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SCREEN_RECORD_FRAME_RATE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int setEyeTrackRate(int eyeTrackRateValue) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(eyeTrackRateValue));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_ET_FRAME_RATE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int setTrackFrequency(int setTrackFrequencyValue) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(setTrackFrequencyValue));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_TRACK_FREQUENCY);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Always sends "1", so this call can only start the border setup; it takes no argument.
     */
    @Override
    public int startSetSecureBorder() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", "1");
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SECURE_BORDER);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Distance and speed sensitivity use separate secure-border switch keys; each value is sent as
     * a string.
     */
    @Override
    public int setDistanceSensitivity(int setDistanceSensitivity) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(setDistanceSensitivity));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SECURE_DISTANCE_SENSE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int setSpeedSensitivity(int setSpeedSensitivity) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(setSpeedSensitivity));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SECURE_SPEED_SENSE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int clearIpdData() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_IPD_CLEAR_DATA);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Unlike the common settings, the coefficient is sent as a float under
     * "prediction_coefficient" with its own action.
     */
    @Override
    public int setMotionTrackerPredictionCoefficient(float coefficient) {
        Bundle bundle = new Bundle();
        bundle.putFloat("prediction_coefficient", coefficient);
        try {
            Bundle result = pbsCommonMessageLocked("set_motion_tracker_prediction_coefficient", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Reads the same "prediction_coefficient" key from the reply; it returns 0.0f when the key is
     * missing or the call fails.
     */
    @Override
    public float getMotionTrackerPredictionCoefficient() {
        Bundle bundle = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("get_motion_tracker_prediction_coefficient", bundle);
            return result.getFloat("prediction_coefficient", 0.0f);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * statusBodyValue goes under "fail_mode" and avatarModeValue under "avatar_mode".
     */
    @Override
    public int startMotionTrackerApp(int statusBodyValue, int avatarModeValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("fail_mode", statusBodyValue);
        bundle.putInt("avatar_mode", avatarModeValue);
        try {
            Bundle result = pbsCommonMessageLocked("start_motion_tracker_app", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * The outcome reaches callback only through the IIntCallback binder; the synchronous reply is
     * ignored. The configuration key here is upper-case, "WIFI_CONFIGURATION", while
     * setStaticIpConfiguration and allowWifiAutoJoin use "wifi_configuration".
     */
    @Override
    public void connectWifi(WifiConfiguration wifiConfig, Consumer<Integer> callback) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("WIFI_CONFIGURATION", wifiConfig);
        bundle.putBinder("callback", new IIntCallback.Stub() {
            @Override
            public void callback(int arg) throws RemoteException {
                if (callback != null) {
                    callback.accept(arg);
                }
            }
        });
        try {
            pbsCommonMessageLocked("connect_wifi_by_wificonfiguration", bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Argument-to-key mapping: mode goes to "origin_type", calibrationSwitch to "open_vst",
     * calibrationDistance to "distance", calibrationTimeout to "timeout", and the two sizes to
     * "boundary_length" and "boundary_width". The reply code goes to callback (0 if absent); if
     * dispatch throws, callback is not called.
     */
    @Override
    public void openLargeSpaceQuickMode(int boundarysLength, int boundarysWidth, int mode, boolean calibrationSwitch, float calibrationDistance, int calibrationTimeout, Consumer<Integer> callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("boundary_length", boundarysLength);
        bundle.putInt("boundary_width", boundarysWidth);
        bundle.putInt("origin_type", mode);
        bundle.putBoolean("open_vst", calibrationSwitch);
        bundle.putFloat("distance", calibrationDistance);
        bundle.putInt("timeout", calibrationTimeout);
        try {
            pbsCommonMessageAsync("open_large_space_quick_mode", bundle, new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) throws RemoteException {
                    if (callback != null) {
                        callback.accept(result.getInt("key_result_code"));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes null instead of an empty Bundle, as getLargeSpaceQuickModeInfo also does; the action
     * name alone identifies the request.
     */
    @Override
    public void closeLargeSpaceQuickMode() {
        try {
            pbsCommonMessageLocked("close_large_space_quick_mode", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same four origin and calibration keys as openLargeSpaceQuickMode, without the
     * boundary, under "large_space_set_origin".
     */
    @Override
    public void setOriginOfLargeSpaceQuickMode(int mode, boolean calibrationSwitch, float calibrationDistance, int calibrationTimeout, Consumer<Integer> callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("origin_type", mode);
        bundle.putBoolean("open_vst", calibrationSwitch);
        bundle.putFloat("distance", calibrationDistance);
        bundle.putInt("timeout", calibrationTimeout);
        try {
            pbsCommonMessageAsync("large_space_set_origin", bundle, new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) throws RemoteException {
                    if (callback != null) {
                        callback.accept(result.getInt("key_result_code"));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the boundary pair, using the same keys as openLargeSpaceQuickMode.
     */
    @Override
    public void setBoundaryOfLargeSpaceQuickMode(int boundarysLength, int boundarysWidth, Consumer<Integer> callback) {
        Bundle bundle = new Bundle();
        bundle.putInt("boundary_length", boundarysLength);
        bundle.putInt("boundary_width", boundarysWidth);
        try {
            pbsCommonMessageAsync("large_space_set_boundary", bundle, new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) throws RemoteException {
                    if (callback != null) {
                        callback.accept(result.getInt("key_result_code"));
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * status defaults to false when absent. Length, width and origin type are read only when
     * status is true; otherwise they stay as the new LargeSpaceQuickModeInfo left them. It returns
     * null when the remote call fails.
     */
    @Override
    public LargeSpaceQuickModeInfo getLargeSpaceQuickModeInfo() {
        try {
            Bundle result = pbsCommonMessageLocked("get_large_space_quick_mode_status", null);
            LargeSpaceQuickModeInfo info = new LargeSpaceQuickModeInfo();
            info.status = result.getBoolean("status", false);
            if (info.status) {
                info.length = result.getInt("boundary_length");
                info.width = result.getInt("boundary_width");
                info.originType = result.getInt("origin_type");
            }
            return info;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The global dialogs share one key scheme: icon, title, body, "time" for duration, "gap" for
     * actionForLong, "position" for gravity and "bg_color" for the color. Each show and hide pair
     * uses matching action names, and each show returns the reply code or 1.
     */
    @Override
    public int showGlobalMessageDialog(Bitmap bitmap, String title, String body, long duration, int actionForLong, int gravity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("icon", bitmap);
        bundle.putString("title", title);
        bundle.putString("body", body);

        bundle.putLong("time", duration);
        bundle.putInt("gap", actionForLong);
        bundle.putInt("position", gravity);
        try {
            Bundle res = pbsCommonMessageLocked("show_global_message_dialog", bundle);
            return res.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Sends an empty request and ignores the outcome; the method returns nothing either way.
     */
    @Override
    public void hideGlobalMessageDialog() {
        Bundle bundle = new Bundle();
        try {
            pbsCommonMessageLocked("hide_global_message_dialog", bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tips dialog has no body or position; it sends "bg_color" instead.
     */
    @Override
    public int showGlobalTipsDialog(Bitmap bitmap, String title, long duration, int actionForLong, int bgColor) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("icon", bitmap);
        bundle.putString("title", title);
        bundle.putLong("time", duration);
        bundle.putInt("gap", actionForLong);
        bundle.putInt("bg_color", bgColor);

        try {
            Bundle res = pbsCommonMessageLocked("show_global_tips_dialog", bundle);
            return res.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void hideGlobalTipsDialog() {
        Bundle bundle = new Bundle();
        try {
            pbsCommonMessageLocked("hide_global_tips_dialog", bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys as showGlobalMessageDialog, under the big-status action.
     */
    @Override
    public int showGlobalBigStatusDialog(Bitmap bitmap, String title, String body, long duration, int actionForLong, int gravity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("icon", bitmap);
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putLong("time", duration);
        bundle.putInt("gap", actionForLong);
        bundle.putInt("position", gravity);

        try {
            Bundle res = pbsCommonMessageLocked("show_global_big_status_dialog", bundle);
            return res.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void hideGlobalBigStatusDialog() {
        Bundle bundle = new Bundle();
        try {
            pbsCommonMessageLocked("hide_global_big_status_dialog", bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the tips dialog it has no body, but it sends "position" instead of a background color.
     */
    @Override
    public int showGlobalSmallStatusDialog(Bitmap bitmap, String title, long duration, int actionForLong, int gravity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("icon", bitmap);
        bundle.putString("title", title);
        bundle.putLong("time", duration);
        bundle.putInt("gap", actionForLong);
        bundle.putInt("position", gravity);

        try {
            Bundle res = pbsCommonMessageLocked("show_global_small_status_dialog", bundle);
            return res.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void hideGlobalSmallStatusDialog() {
        Bundle bundle = new Bundle();
        try {
            pbsCommonMessageLocked("hide_global_small_status_dialog", bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the union of all dialog keys plus "dialog_type"; hideGlobalDialogByType must be given
     * the same type string to hide that dialog.
     */
    @Override
    public int showGlobalDialogByType(String type, Bitmap bitmap, String title, String body, long duration, int actionForLong, int gravity, int bgColor) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_type", type);
        bundle.putParcelable("icon", bitmap);
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putLong("time", duration);
        bundle.putInt("gap", actionForLong);
        bundle.putInt("position", gravity);
        bundle.putInt("bg_color", bgColor);

        try {
            Bundle res = pbsCommonMessageLocked("show_global_dialog_by_type", bundle);
            return res.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public void hideGlobalDialogByType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_type", type);
        try {
            pbsCommonMessageLocked("hide_global_dialog_by_type", bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * callback must be non-null because its asBinder() is called unguarded. The binder goes under
     * "system_update_callback", so update progress comes from the service directly, while the
     * return value is only the synchronous reply code.
     */
    @Override
    public int onlineSystemUpdate(ISystemUpdateCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putBinder("system_update_callback", callback.asBinder());
        try {
            Bundle res = pbsCommonMessageLocked("online_system_update", bundle);
            return res.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Checks the config before any remote call: a null config or an otaFilePath that
     * TextUtils.isEmpty rejects (null or "") is logged and returns 1. Otherwise the config's JSON
     * and the callback binder go in the same Bundle.
     */
    @Override
    public int offlineSystemUpdate(OffLineSystemUpdateConfig systemUpdateConfig, ISystemUpdateCallback callback) {
        if (systemUpdateConfig == null) {
            Log.e(TAG, "offlineSystemUpdate: systemUpdateConfig is null");
            return 1;
        }
        if (TextUtils.isEmpty(systemUpdateConfig.otaFilePath)) {
            Log.e(TAG, "offlineSystemUpdate: systemUpdateConfig.otaFilePath is null");
            return 1;
        }

        Bundle bundle = BundleUtils.zipJson(systemUpdateConfig.asJson());
        bundle.putBinder("system_update_callback", callback.asBinder());
        try {
            Bundle res = pbsCommonMessageLocked("offline_system_update", bundle);
            return res.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Sends an empty request; it returns the reply code, or 1 when the key is missing or the call
     * fails.
     */
    @Override
    public int recenter() {
        Bundle bundle = new Bundle();
        try {
            Bundle res = pbsCommonMessageLocked("recenter", bundle);
            return res.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * When the reply arrives, callback always runs: with the "qrcode" string, or with null if the
     * Bundle is null or lacks the key. Unlike the other async wrappers here, it does not check
     * callback for null.
     */
    @Override
    public void scanQRCode(Consumer<String> callback) {
        try {
            pbsCommonMessageAsync("SCAN_QRCODE", new Bundle(), new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle bundle) throws RemoteException {
                    String value = null;
                    if (bundle != null) {
                        value = bundle.getString("qrcode", null);
                    }
                    callback.accept(value);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The function value goes under "value"; getHMDVolumeKeyFunc returns it through
     * "key_result_code".
     */
    @Override
    public int setHMDVolumeKeyFunc(int value) {
        Bundle parames = new Bundle();
        parames.putInt("value", value);
        try {
            Bundle result = pbsCommonMessageLocked("SET_HMD_VOLUME_KEY_FUNC", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getHMDVolumeKeyFunc() {
        Bundle parames = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("GET_HMD_VOLUME_KEY_FUNC", parames);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The getters from here mirror the common setters: the same CommonSwitchKey under
     * "setting_switch_key", the action "common_setting_get", and the stored value read back from
     * "key_result_code" as an int with a default of 1.
     */
    @Override
    public int getControllerPreferHand() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_CONTROLLER_PREFER_HAND);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getControllerVibrateAmplitude() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_CONTROLLER_VIBRATE_AMPLITUDE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getPowerManageMode() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_POWER_MODE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getSingleEyeSource() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SINGLE_EYE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getViewVisual() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_VIEW_VISUAL);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getAcceptCastMode() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_ACCEPT_CAST);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getScreenCastMode() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_ALLOW_CAST);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getScreenRecordShotRatio() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SCREEN_RATIO);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Expects an int array under "key_result_code" and returns it exactly as stored. A missing
     * array or a RemoteException gives {0, 0}, which differs from the 1 that the scalar getters
     * fall back to.
     */
    @Override
    public int[] getScreenResolution() {
        int[] values = new int[]{0, 0};
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SCREEN_RESOLUTION);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            int[] value = result.getIntArray("key_result_code");
            if (value != null) {
                return value;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public int getScreenRecordFrameRate() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SCREEN_RECORD_FRAME_RATE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getEyeTrackRate() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_ET_FRAME_RATE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getTrackFrequency() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_TRACK_FREQUENCY);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getDistanceSensitivity() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SECURE_DISTANCE_SENSE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public int getSpeedSensitivity() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_SECURE_SPEED_SENSE);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The float is sent through String.valueOf, so 0.5f becomes "0.5"; the getter reads it back as
     * a float.
     */
    @Override
    public int setMRCollisionAlertSensitivity(float value) {
        Bundle bundle = new Bundle();
        bundle.putString("setting_status", String.valueOf(value));
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_MR_COLLISION_ALERT_SENSITIVITY);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Reads a float rather than an int from "key_result_code", with 1.0f as the fallback.
     */
    @Override
    public float getMRCollisionAlertSensitivity() {
        Bundle bundle = new Bundle();
        bundle.putString("setting_switch_key", CommonSwitchKey.SWITCH_KEY_MR_COLLISION_ALERT_SENSITIVITY);
        try {
            Bundle result = pbsCommonMessageLocked("common_setting_get", bundle);
            return result.getFloat("key_result_code", 1.0f);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1.0f;
    }

    /**
     * The InetAddress values and the DNS array go in as Serializable and the subnet mask as a
     * String. It returns the WifiConfiguration from the reply's "wifi_configuration", or null on a
     * null reply or a failure.
     */
    @Override
    public WifiConfiguration setStaticIpConfiguration(WifiConfiguration wifiConfig,
                                                      InetAddress staticIp,
                                                      String subnetMask,
                                                      InetAddress gateWay,
                                                      InetAddress[] dns) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("wifi_configuration", wifiConfig);
        bundle.putSerializable("static_ip", staticIp);
        bundle.putString("subnet_mask", subnetMask);
        bundle.putSerializable("gate_way", gateWay);
        bundle.putSerializable("dns", dns);

        try {
            Bundle result = pbsCommonMessageLocked("set_wifi_static_ip_by_wificonfiguration", bundle);
            if (result != null) {
                return result.getParcelable("wifi_configuration");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The ComponentName goes under "component_name", the same key getDeviceOwner reads from the
     * reply.
     */
    @Override
    public int setDeviceOwner(ComponentName componentName) {
        Bundle parma = new Bundle();
        parma.putParcelable("component_name", componentName);
        try {
            Bundle result = pbsCommonMessageLocked("set_device_owner", parma);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public ComponentName getDeviceOwner() {
        Bundle parma = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("get_device_owner", parma);
            return result.getParcelable("component_name");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The URL is sent under "browser_homepage" without validation; getBrowserHomePage reads the
     * same key.
     */
    @Override
    public int setBrowserHomePage(String url) {
        Bundle param = new Bundle();
        param.putString("browser_homepage", url);
        try {
            Bundle result = pbsCommonMessageLocked("set_browser_homepage", param);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    @Override
    public String getBrowserHomePage() {
        Bundle param = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("get_browser_homepage", param);
            return result.getString("browser_homepage");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the result code as a String, or null when it is missing, is not a String, or the
     * call fails.
     */
    @Override
    public String setMotionTrackerAutoStart(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("value", value);
        try {
            Bundle result = pbsCommonMessageLocked("set_motion_tracker_auto_start", bundle);
            return result.getString("key_result_code");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the code without a default, so a reply lacking it returns 0; only a RemoteException
     * returns 1.
     */
    @Override
    public int allowWifiAutoJoin(WifiConfiguration wifiConfig,
                                 int networkId,
                                 boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("wifi_configuration", wifiConfig);
        bundle.putInt("network_id", networkId);
        bundle.putBoolean("allow_auto_join", enable);
        try {
            Bundle result = pbsCommonMessageLocked("allow_wifi_auto_join", bundle);
            return result.getInt("key_result_code");
        } catch (RemoteException e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Same decoding as getLargeSpaceBoundsInfo (gzip, then Java deserialization), but it expects a
     * LargeSpaceBoundsInfo[] under its own action.
     */
    @Override
    public LargeSpaceBoundsInfo[] getLargeSpaceBoundsInfoWithType() {
        InputStream bis = null;
        InputStream gzIn = null;
        ObjectInputStream ois = null;
        try {
            Bundle result = pbsCommonMessageLocked("get_large_space_bounds_info_with_type", new Bundle());
            result.setClassLoader(LargeSpaceBoundsInfo.class.getClassLoader());
            bis = new ByteArrayInputStream(result.getByteArray("value"));
            gzIn = new GZIPInputStream(bis);
            ois = new ObjectInputStream(gzIn);
            return (LargeSpaceBoundsInfo[]) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (gzIn != null) {
                try {
                    gzIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The fallback here is 0 rather than 1, for both a missing key and a remote failure.
     */
    @Override
    public int getHeadTrackingStatus() {
        try {
            return pbsCommonMessageLocked("get_head_tracking_status", new Bundle()).getInt("key_result_code", 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sends an empty request; it returns the reply code or 1.
     */
    @Override
    public int resetTracking() {
        try {
            return pbsCommonMessageLocked("reset_tracking", new Bundle()).getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The timestamp goes under "value". The Pose is read as a parcel from "key_result_code", which
     * needs Pose's class loader set first. Because Exception is caught, a null reply also ends as
     * null.
     */
    @Override
    public Pose getHeadPose(long timestamp) {
        try {
            Bundle params = new Bundle();
            params.putLong("value", timestamp);

            Bundle bundle = pbsCommonMessageLocked("get_head_pose", params);
            bundle.setClassLoader(Pose.class.getClassLoader());
            return bundle.getParcelable("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request as getHeadPose, but the reply holds a parcelable list, returned as read.
     */
    @Override
    public List<Pose> getControllerPose(long timestamp) {
        try {
            Bundle params = new Bundle();
            params.putLong("value", timestamp);

            Bundle bundle = pbsCommonMessageLocked("get_controller_pose", params);
            bundle.setClassLoader(Pose.class.getClassLoader());
            return bundle.getParcelableArrayList("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The tracker's mac is sent as a String under "extension_bit", a key that other methods use
     * for ints.
     */
    @Override
    public Pose getSwiftPose(String mac, long timestamp) {
        try {
            Bundle params = new Bundle();
            params.putLong("value", timestamp);
            params.putString("extension_bit", mac);

            Bundle bundle = pbsCommonMessageLocked("get_swift_pose", params);
            bundle.setClassLoader(Pose.class.getClassLoader());
            return bundle.getParcelable("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same "get_swift_pose" action as getSwiftPose; the only difference is "origin_data"
     * set to true.
     */
    @Override
    public Pose getSwiftOriginPose(String mac, long timestamp) {
        try {
            Bundle params = new Bundle();
            params.putLong("value", timestamp);
            params.putString("extension_bit", mac);
            params.putBoolean("origin_data", true);

            Bundle bundle = pbsCommonMessageLocked("get_swift_pose", params);
            bundle.setClassLoader(Pose.class.getClassLoader());
            return bundle.getParcelable("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as getHeadPose, with IMUData's class loader and the "get_head_imu" action.
     */
    @Override
    public IMUData getHeadIMUData(long timestamp) {
        try {
            Bundle params = new Bundle();
            params.putLong("value", timestamp);

            Bundle bundle = pbsCommonMessageLocked("get_head_imu", params);
            bundle.setClassLoader(IMUData.class.getClassLoader());
            return bundle.getParcelable("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the controller IMU list as read, or null on any exception.
     */
    @Override
    public List<IMUData> getControllerIMUData(long timestamp) {
        try {
            Bundle params = new Bundle();
            params.putLong("value", timestamp);

            Bundle bundle = pbsCommonMessageLocked("get_controller_imu", params);
            bundle.setClassLoader(IMUData.class.getClassLoader());
            return bundle.getParcelableArrayList("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getSwiftPose, it sends the mac under "extension_bit", using the action
     * "get_swift_imu_data".
     */
    @Override
    public IMUData getSwiftIMUData(String mac, long timestamp) {
        try {
            Bundle params = new Bundle();
            params.putLong("value", timestamp);
            params.putString("extension_bit", mac);

            Bundle bundle = pbsCommonMessageLocked("get_swift_imu_data", params);
            bundle.setClassLoader(IMUData.class.getClassLoader());
            return bundle.getParcelable("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The timeout goes under "value". Any exception, a null reply included, gives 1.
     */
    @Override
    public int startSwiftTrackerPairing(int timeout) {
        try {
            Bundle params = new Bundle();
            params.putInt("value", timeout);
            return pbsCommonMessageLocked("start_swift_tracker_pair", params).getInt("key_result_code", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Like the pairing call, it sends timeout under "value" and returns the code or 1.
     */
    @Override
    public int unBondSwiftTracker(int timeout) {
        try {
            Bundle params = new Bundle();
            params.putInt("value", timeout);
            return pbsCommonMessageLocked("unbond_swift_tracker", params).getInt("key_result_code", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the reply's SwiftDevice list, read with SwiftDevice's class loader, or null on any
     * exception.
     */
    @Override
    public List<SwiftDevice> getSwiftTrackerDevices() {
        try {
            Bundle bundle = pbsCommonMessageLocked("get_swift_device", new Bundle());
            bundle.setClassLoader(SwiftDevice.class.getClassLoader());
            return bundle.getParcelableArrayList("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the whole reply Bundle for the caller to read, with encryptedKey sent under
     * "encrypted_data"; any exception gives null.
     */
    @Override
    public Bundle decryptDataWithDeviceKey(String encryptedKey, int keyLength) {
        try {
            Bundle applyBundle = new Bundle();
            applyBundle.putString("encrypted_data", encryptedKey);
            return pbsCommonMessageLocked("decrypt_data", applyBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw reply Bundle; licenseKey goes under "secret_key_id".
     */
    @Override
    public Bundle decryptLicenseWithDeviceKey(String licenseKey, int keyLength) {
        try {
            Bundle applyBundle = new Bundle();
            applyBundle.putString("secret_key_id", licenseKey);
            return pbsCommonMessageLocked("decrypt_license", applyBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * flag goes under "value". The result is a JSON string with "state" from "key_result_code" and
     * "time_stamp" from "value", each -1 when absent; any exception gives
     * {"state":-1,"time_stamp":-1}.
     */
    @Override
    public String getCurrentTimeMillis(int flag, String encryptedKey) {
        JsonObject returnObj = new JsonObject();
        try {
            Bundle params = new Bundle();
            params.putInt("value", flag);

            Bundle result = pbsCommonMessageLocked("get_system_time", params);
            returnObj.addProperty("state", result.getInt("key_result_code", -1));
            returnObj.addProperty("time_stamp", result.getLong("value", -1L));
        } catch (Exception e) {
            e.printStackTrace();
            returnObj.addProperty("state", -1);
            returnObj.addProperty("time_stamp", -1L);
        }
        return returnObj.toString();
    }

    /**
     * Uses -1 as the fallback for a missing code and for any exception.
     */
    @Override
    public int fileSync() {
        try {
            Bundle result = pbsCommonMessageLocked("file_sync", new Bundle());
            return result.getInt("key_result_code", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Packs the color into one int array in r, g, b, a order, so setFenceColor(0, 255, 0, 0, 128)
     * sends "fence_type" 0 and "fence_color" [255, 0, 0, 128]. A reply without the code returns 0;
     * any exception returns 1.
     */
    @Override
    public int setFenceColor(int type, int r, int g, int b, int a) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("fence_type", type);
            bundle.putIntArray("fence_color", new int[]{r, g, b, a});
            return pbsCommonMessageLocked("set_fence_color", bundle).getInt("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the "fence_color" array as stored, or null when it is absent or any exception
     * occurs.
     */
    @Override
    public int[] getFenceColor(int type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("fence_type", type);
            return pbsCommonMessageLocked("get_fence_color", bundle).getIntArray("fence_color");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts the hand-tracking hook. It gives the service a close callback, and when the reply
     * code is 0 it attaches HandTrackingHelper to the shared-memory descriptor from the reply. A
     * non-zero code is returned without touching the helper, and any exception returns 1.
     */
    @Override
    public int beginHandTrackingHook() {
        try {
            // 构建bundle 传入回调句柄
            Bundle params = new Bundle();
            // The service invokes this stub; it stops the helper whatever the boolean says. The
            // binder is passed explicitly through asBinder().
            params.putBinder("callback", new IBoolCallback.Stub() {
                @Override
                public void callBack(boolean closed) throws RemoteException {
                    Log.i("TobServiceProxy", "close handTrackingHook switch");
                    HandTrackingHelper.getInstance().stop();
                }
            }.asBinder());

            // 设置开启
            Bundle result = pbsCommonMessageLocked("begin_hand_tracking_hook", params);
            int resultCode = result.getInt("key_result_code", 1);
            if (resultCode == 0) {
                // 取出创建好的共享内存
                ParcelFileDescriptor asmFd = result.getParcelable("hook_data_fd");
                // Only the raw int descriptor goes to the helper. asmFd is not closed here, since
                // closing it would invalidate that descriptor.
                HandTrackingHelper.getInstance().start(asmFd.getFd());
            }
            return resultCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Stops the helper once the reply is back, whatever code the service returned. If the remote
     * call throws, the helper keeps running and 1 is returned.
     */
    @Override
    public int endHandTrackingHook() {
        try {
            Bundle result = pbsCommonMessageLocked("end_hand_tracking_hook", new Bundle());
            int resultCode = result.getInt("key_result_code", 1);
            HandTrackingHelper.getInstance().stop();
            return resultCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Attaches to shared memory lazily: a descriptor of -1 from the helper means no hook was
     * started, so one is requested through "get_hand_tracking_asm_fd" and a non-zero code is
     * returned without writing anything. Left, then right, is written when non-null, and 0 is
     * returned even if both are null.
     */
    @Override
    public int setHandTrackingHookData(HandStateAlg left, HandStateAlg right) {
        try {
            Bundle params = new Bundle();
            // 判断是否已经开启
            if (HandTrackingHelper.getInstance().getAsmFd() == -1) {
                Bundle result = pbsCommonMessageLocked("get_hand_tracking_asm_fd", params);
                int resultCode = result.getInt("key_result_code", 1);
                if (resultCode != 0) {
                    return resultCode;
                } else {
                    // 取出创建好的共享内存
                    ParcelFileDescriptor asmFd = result.getParcelable("hook_data_fd");
                    HandTrackingHelper.getInstance().start(asmFd.getFd());
                }
            }
            // 写数据
            if (left != null) {
                HandTrackingHelper.getInstance().setHandTrackingHookData(left);
            }
            if (right != null) {
                HandTrackingHelper.getInstance().setHandTrackingHookData(right);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The path goes under "value" and reserved under "extension_bit". A reply without the code
     * returns 0; any exception returns 1.
     */
    @Override
    public int isEncryptedVideo(String videoPath, int reserved) {
        try {
            Bundle params = new Bundle();
            params.putString("value", videoPath);
            params.putInt("extension_bit", reserved);
            Bundle result = pbsCommonMessageLocked("is_encrypted_video", params);
            return result.getInt("key_result_code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Both addresses are sent as strings and read back separately by the two getters below.
     */
    @Override
    public int setUsbTetheringStaticIP(String localAddr, String clientAddr) {
        Bundle bundle = new Bundle();
        bundle.putString("local_addr", localAddr);
        bundle.putString("client_addr", clientAddr);
        try {
            Bundle result = pbsCommonMessageLocked("set_usb_tethering_static_ip", bundle);
            return result.getInt("key_result_code", 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns the stored local address, or null when it is missing or the call fails.
     */
    @Override
    public String getUsbTetheringStaticIPLocal() {
        Bundle bundle = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("get_usb_tethering_static_ip_local", bundle);
            return result.getString("local_addr", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the stored client address, or null when it is missing or the call fails.
     */
    @Override
    public String getUsbTetheringStaticIPClient() {
        Bundle bundle = new Bundle();
        try {
            Bundle result = pbsCommonMessageLocked("get_usb_tethering_static_ip_client", bundle);
            return result.getString("client_addr", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The return value reflects only dispatch: 0 when pbsCommonMessageAsync returned true, and -4
     * when it returned false or threw. The service's own result arrives later through callback (0
     * if the key is absent). For example, a dispatch that returns false gives -4, and callback may
     * never run.
     */
    @Override
    public int setLargeSpaceMapScale(float value, Consumer<Integer> callback) {
        boolean res = false;
        try {
            Bundle bundle = new Bundle();
            bundle.putFloat("value", value);
            res = pbsCommonMessageAsync("set_large_space_map_scale", bundle, new IBundleCallback.Stub() {
                @Override
                public void callBack(Bundle result) throws RemoteException {
                    if (callback != null) {
                        callback.accept(result.getInt("key_result_code"));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !res ? -4 : 0;
    }
}
