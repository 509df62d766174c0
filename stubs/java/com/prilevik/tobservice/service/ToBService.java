/*
 * Stand-in for the headset's ToB system service, com.prilevik.tobservice.service.ToBService, the
 * component ToBServiceHelper binds. Its binder carries an IToBService.Default that overrides the
 * calls the tests and examples make. A set/open route keeps its keys and the matching get route answers them;
 * callbacks given to it are called; licence and copyright checks are always refused (no key made);
 * routes it does not know get MessageConstant's unsupported reply. Everything it answers comes
 * from what it was sent, the package manager or the public methods below (what the headset sees).
 */
package com.prilevik.tobservice.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.prilevik.tobservice.enums.PBS_CustomizeSettingsTabEnum;
import com.prilevik.tobservice.enums.PBS_DeviceControlEnum;
import com.prilevik.tobservice.enums.PBS_SwitchEnum;
import com.prilevik.tobservice.enums.PBS_SystemInfoEnum;
import com.prilevik.tobservice.interfaces.IBoolCallback;
import com.prilevik.tobservice.interfaces.IBundleCallback;
import com.prilevik.tobservice.interfaces.IFileCopyCallback;
import com.prilevik.tobservice.interfaces.IIntCallback;
import com.prilevik.tobservice.interfaces.ISystemUpdateCallback;
import com.prilevik.tobservice.interfaces.IToBService;
import com.prilevik.tobservice.message.BundleUtils;
import com.prilevik.tobservice.message.MessageConstant;
import com.prilevik.tobservice.model.MarkerInfo;
import com.prilevik.tobservice.model.OffLineSystemUpdateConfig;
import com.prilevik.tobservice.model.Point3D;
import com.prilevik.tobservice.model.ServiceVersion;
import com.prilevik.tobservice.resultcode.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class ToBService extends Service {
    private static final String RC = MessageConstant.RESULT_CODE_TAG;
    /** Size of the shared-memory file handed out for the hand-tracking hook. */
    public static final int HAND_HOOK_SIZE = 64 * 1024;

    private final Map<String, Bundle> store = new HashMap<>();
    private final Map<PBS_CustomizeSettingsTabEnum, PBS_SwitchEnum> tabs = new HashMap<>();
    private final Bundle largeSpace = new Bundle();
    private final Binder binder = new Binder();
    private IBundleCallback markerCallback;
    private IBoolCallback handHookCallback;
    private boolean handHookOpen;
    private String qrCode;
    private final Map<String, Object> tracked = new HashMap<>();

    {
        binder.attachInterface(new Calls(), IToBService.class.getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The file whose memory the hand-tracking hook shares; readers map or read it. */
    public File handHookFile() {
        return new File(getCacheDir(), "hand_tracking_hook");
    }

    /** Closes the hand-tracking hook on the service's side and tells the client's callback. */
    public void closeHandHook() throws RemoteException {
        handHookOpen = false;
        if (handHookCallback != null) handHookCallback.callBack(true);
        handHookCallback = null;
    }

    /** A QR code in front of the cameras: SCAN_QRCODE answers it. */
    public void showQRCode(String text) {
        qrCode = text;
    }

    /** Markers the tracking sees: reported to the callback set by set_marker_info_callback. */
    public void seeMarkers(MarkerInfo... markers) throws RemoteException {
        Bundle b = new Bundle();
        b.putParcelableArray("marker_info", markers);
        if (markerCallback != null) markerCallback.callBack(b);
    }

    /** What the tracking sees (a Parcelable or an ArrayList of them): the get route answers it. */
    public void track(String getRoute, Object seen) {
        tracked.put(getRoute, seen);
    }

    @SuppressWarnings("unchecked")
    private Bundle handle(String url, Bundle in) throws IOException, RemoteException {
        String route = url.replace(MessageConstant.Method.SCHEMA, "");
        Bundle out = new Bundle();
        switch (route) {
            case "decrypt_license":
            case "APP_COPYRIGHT_VERIFY":
                out.putInt(RC, ResultCode.NO_AUTHORITY);
                return out;
            case "get_service_version":
                try {
                    PackageInfo p = getPackageManager().getPackageInfo("com.prilevik.tobservice", 0);
                    out = BundleUtils.zipJson(new ServiceVersion((int) p.getLongVersionCode(), p.versionName).asJson());
                } catch (PackageManager.NameNotFoundException e) {
                    out = BundleUtils.zipJson();
                }
                break;
            case "request_system_permission":
                out.putInt(MessageConstant.VALUE_TAG, ResultCode.SUCCESS_CODE);
                break;
            case "switch_system_function":
            case "connect_wifi_by_wificonfiguration":
                IIntCallback.Stub.asInterface(in.getBinder("callback")).callback(ResultCode.SUCCESS_CODE);
                break;
            case "copy_file":
                int code = ResultCode.SUCCESS_CODE;
                try {
                    Files.copy(Paths.get(in.getString("src_path")), Paths.get(in.getString("dst_path")), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    code = ResultCode.COPY_FILE_FAILED;
                }
                IFileCopyCallback.Stub.asInterface(in.getBinder("callback")).onCopyFinished(code);
                out.putInt(RC, code);
                break;
            case "online_system_update":
            case "offline_system_update":
                // Online there is nothing to fetch; offline the package must be there.
                boolean offline = route.startsWith("offline");
                OffLineSystemUpdateConfig config = offline ? BundleUtils.findIn(in, OffLineSystemUpdateConfig.class) : null;
                int status = !offline || new File(config.otaFilePath).isFile() ? ResultCode.SUCCESS_CODE : ResultCode.FAIL_CODE;
                ISystemUpdateCallback.Stub.asInterface(in.getBinder("system_update_callback")).onUpdateStatus(status);
                out.putInt(RC, status);
                break;
            case "set_marker_info_callback":
                markerCallback = IBundleCallback.Stub.asInterface(in.getBinder("markerInfoBundleCallback"));
                break;
            case "SCAN_QRCODE":
                out.putString("qrcode", qrCode);
                break;
            case "begin_hand_tracking_hook":
                handHookCallback = IBoolCallback.Stub.asInterface(in.getBinder("callback"));
                try (RandomAccessFile f = new RandomAccessFile(handHookFile(), "rw")) {
                    f.setLength(HAND_HOOK_SIZE);
                }
                handHookOpen = true;
                // fall through: the reply carries the shared memory
            case "get_hand_tracking_asm_fd":
                if (!handHookOpen) {
                    out.putInt(RC, ResultCode.HAND_TRACKING_HOOK_CLOSED);
                    return out;
                }
                out.putParcelable("hook_data_fd", ParcelFileDescriptor.open(handHookFile(), ParcelFileDescriptor.MODE_READ_WRITE));
                break;
            case "end_hand_tracking_hook":
                handHookOpen = false;
                handHookCallback = null;
                break;
            case "open_large_space_quick_mode":
                largeSpace.putBoolean("status", true);
                // fall through
            case "large_space_set_origin":
            case "large_space_set_boundary":
                largeSpace.putAll(in);
                break;
            case "close_large_space_quick_mode":
                largeSpace.putBoolean("status", false);
                break;
            case "get_large_space_quick_mode_status":
                out.putAll(largeSpace);
                break;
            case "get_large_space_bounds_info":
                out.putByteArray(MessageConstant.VALUE_TAG, bounds());
                break;
            case "get_head_pose":
            case "get_controller_pose":
            case "get_swift_pose":
            case "get_head_imu":
            case "get_controller_imu":
            case "get_swift_imu_data":
            case "get_swift_device":
                Object seen = tracked.get(route);
                if (seen instanceof ArrayList) out.putParcelableArrayList(RC, (ArrayList<? extends Parcelable>) seen);
                else out.putParcelable(RC, (Parcelable) seen);
                return out;
            default:
                // set_X / open_X keep their keys under X, close_X drops them, get_X answers them.
                String[] verb = route.toLowerCase().split("_", 2);
                if (verb.length < 2) return MessageConstant.unSupportedBundle(url);
                if (verb[0].equals("set") || verb[0].equals("open")) {
                    store.put(verb[1], in);
                } else if (verb[0].equals("close")) {
                    store.remove(verb[1]);
                } else if (verb[0].equals("get") && store.containsKey(verb[1])) {
                    out.putAll(store.get(verb[1]));
                } else {
                    return MessageConstant.unSupportedBundle(url);
                }
        }
        if (!out.containsKey(RC)) out.putInt(RC, ResultCode.SUCCESS_CODE);
        return out;
    }

    /** The corners of the stored boundary (length along x, width along z), gzip Java-serialized. */
    private byte[] bounds() throws IOException {
        double l = largeSpace.getInt("boundary_length") / 2.0, w = largeSpace.getInt("boundary_width") / 2.0;
        Point3D[] corners = {new Point3D(-l, 0, -w), new Point3D(l, 0, -w), new Point3D(l, 0, w), new Point3D(-l, 0, w)};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            o.writeObject(corners);
        }
        return bytes.toByteArray();
    }

    private class Calls extends IToBService.Default {
        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public String pbsStateGetDeviceInfo(PBS_SystemInfoEnum type, int extensionBit) {
            return type == PBS_SystemInfoEnum.EQUIPMENT_MODEL ? Build.MODEL : null;
        }

        @Override
        public void pbsControlSetDeviceAction(PBS_DeviceControlEnum action, IIntCallback callback) throws RemoteException {
            callback.callback(ResultCode.SUCCESS_CODE);
        }

        @Override
        public int pbsCustomizeSettingsTabStatus(PBS_CustomizeSettingsTabEnum tab, PBS_SwitchEnum switchEnum, int extensionBit) {
            tabs.put(tab, switchEnum);
            return ResultCode.SUCCESS_CODE;
        }

        @Override
        public PBS_SwitchEnum pbsGetCustomizeSettingsTabStatus(PBS_CustomizeSettingsTabEnum tab, int extensionBit) {
            return tabs.get(tab);
        }

        @Override
        public Bundle pbsCommonMessageLocked(String url, Bundle params) throws RemoteException {
            try {
                return handle(url, params == null ? new Bundle() : new Bundle(params));
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
        }

        @Override
        public boolean pbsCommonMessageAsync(String url, Bundle params, IBundleCallback callback) throws RemoteException {
            Bundle reply = pbsCommonMessageLocked(url, params);
            if (callback != null) callback.callBack(reply);
            return true;
        }
    }
}
