/*
 * Sets up a headset in Robolectric, with the service package installed and its component answering
 * bindService, then binds through ToBServiceHelper and exercises IToBServiceProxy. The calls come
 * in three kinds: typed calls with enum arguments and an IIntCallback binder; Bundle messages
 * answered at once and read back through pbsCommonMessageLocked; and calls answered through lambda
 * callbacks. Some values are handed straight to the service object with track or showQRCode before
 * the proxy call that reads them, so that order matters. The run ends by unbinding and counting
 * the connections the shadow still holds.
 */
package com.prilevik.tobservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.prilevik.tobservice.enums.PBS_CustomizeSettingsTabEnum;
import com.prilevik.tobservice.enums.PBS_DeviceControlEnum;
import com.prilevik.tobservice.enums.PBS_SwitchEnum;
import com.prilevik.tobservice.enums.PBS_SystemInfoEnum;
import com.prilevik.tobservice.interfaces.IIntCallback;
import com.prilevik.tobservice.interfaces.IToBServiceProxy;
import com.prilevik.tobservice.model.IMUData;
import com.prilevik.tobservice.model.Pose;
import com.prilevik.tobservice.model.SystemPermission;
import com.prilevik.tobservice.service.ToBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's part: bind the ToB service (the stand-in in stubs/), make typed, synchronous and
 * asynchronous calls through the proxy, print what came back, unbind.
 */
@RunWith(RobolectricTestRunner.class)
public class ToBServiceExample {

    @Test
    public void run() throws Exception {
        // The headset: the service's package is installed and its component answers bindService.
        Application app = RuntimeEnvironment.getApplication();
        // Installing this PackageInfo makes a lookup of the service package by name succeed, and
        // gives it both a versionName and a long version code.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.prilevik.tobservice";
        pkg.versionName = "5.12.3";
        pkg.setLongVersionCode(51203);
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ToBService service = Robolectric.setupService(ToBService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.prilevik.tobservice", "com.prilevik.tobservice.service.ToBService"), service.onBind(null));
        // Drains anything the service's creation posted to the main looper before binding starts.
        shadowOf(Looper.getMainLooper()).idle();

        // Bind and get the proxy.
        ToBServiceHelper helper = ToBServiceHelper.getInstance();
        helper.bindTobService(app, connected -> System.out.println("bindCallBack: " + connected));
        // Robolectric delivers onServiceConnected through the main looper; without this idle,
        // getServiceBinder would be read before the connection arrives.
        shadowOf(Looper.getMainLooper()).idle();
        IToBServiceProxy proxy = (IToBServiceProxy) helper.getServiceBinder();
        // The simple class name shows which proxy implementation the helper returned.
        System.out.println("proxy: " + proxy.getClass().getSimpleName());

        // Typed calls with enums and a callback binder.
        System.out.println("pbsStateGetDeviceInfo(EQUIPMENT_MODEL): " + proxy.pbsStateGetDeviceInfo(PBS_SystemInfoEnum.EQUIPMENT_MODEL, 0));
        // The callback is an IIntCallback.Stub, a Binder, so the service can call it through the
        // binder interface rather than as a plain Java object.
        proxy.pbsControlSetDeviceAction(PBS_DeviceControlEnum.DEVICE_CONTROL_REBOOT, new IIntCallback.Stub() {
            @Override
            public void callback(int result) {
                System.out.println("pbsControlSetDeviceAction(REBOOT) callback: " + result);
            }
        });
        System.out.println("pbsCustomizeSettingsTabStatus(LAB, S_OFF): "
                + proxy.pbsCustomizeSettingsTabStatus(PBS_CustomizeSettingsTabEnum.CUSTOMIZE_SETTINGS_TAB_LAB, PBS_SwitchEnum.S_OFF, 0));
        System.out.println("pbsGetCustomizeSettingsTabStatus(LAB): "
                + proxy.pbsGetCustomizeSettingsTabStatus(PBS_CustomizeSettingsTabEnum.CUSTOMIZE_SETTINGS_TAB_LAB, 0));

        // Bundle messages answered at once.
        System.out.println("pbsGetServiceVersionLocked: " + proxy.pbsGetServiceVersionLocked());
        // Each setter is followed by the matching get message, so the stored value prints next to
        // the setter's result.
        System.out.println("setScreenBrightness(180): " + proxy.setScreenBrightness(180, 0)
                + ", get_screen_brightness -> " + proxy.pbsCommonMessageLocked("get_screen_brightness", null).getInt("screen_brightness"));
        System.out.println("setFloorHeight(1.62): " + proxy.setFloorHeight(1.62f) + ", getFloorHeight: " + proxy.getFloorHeight());
        System.out.println("setSystemDate(2025, 5, 22): " + proxy.setSystemDate(2025, 5, 22)
                + ", get_system_date -> " + proxy.pbsCommonMessageLocked("get_system_date", null).getString("data"));
        System.out.println("setSystemTime(17, 19, 49): " + proxy.setSystemTime(17, 19, 49)
                + ", get_system_time -> " + proxy.pbsCommonMessageLocked("get_system_time", null).getString("data"));
        // The two getters below run after this call, so they print whatever quick-mode and bounds
        // state the service holds by then.
        proxy.openLargeSpaceQuickMode(400, 300, 0, false, 0f, 10, code -> System.out.println("openLargeSpaceQuickMode(400x300) callback: " + code));
        System.out.println("getLargeSpaceQuickModeInfo: " + proxy.getLargeSpaceQuickModeInfo());
        System.out.println("getLargeSpaceBoundsInfo: " + Arrays.toString(proxy.getLargeSpaceBoundsInfo()));
        Pose head = new Pose();
        head.timestamp = 1_000L;
        head.y = 1.62;
        head.rw = 1;
        // The pose is given to the service under get_head_pose before the proxy asks for it;
        // getHeadPose is then called twice, once per printed field.
        service.track("get_head_pose", head);
        System.out.println("getHeadPose(1000): y=" + proxy.getHeadPose(1_000L).y + " rw=" + proxy.getHeadPose(1_000L).rw);
        IMUData imu = new IMUData();
        imu.az = 9.81;
        // List.of returns an immutable list, so it is copied into an ArrayList before it is handed
        // to the service.
        service.track("get_controller_imu", new ArrayList<>(List.of(imu)));
        System.out.println("getControllerIMUData(1000): az=" + proxy.getControllerIMUData(1_000L).get(0).az);

        // Bundle messages answered through callbacks; the licence checks are refused.
        proxy.pbsSetIPD(63.5f, code -> System.out.println("pbsSetIPD(63.5) callback: " + code));
        proxy.pbsRequestSystemPermissionAsync(new SystemPermission("android.permission.CAMERA"), true,
                code -> System.out.println("pbsRequestSystemPermissionAsync(CAMERA, on) callback: " + code));
        proxy.setWifiP2PDeviceName("Lab-Headset-07", code -> System.out.println("setWifiP2PDeviceName callback: " + code), 0);
        System.out.println("getWifiP2PDeviceName: " + proxy.getWifiP2PDeviceName(0));
        // The QR text is handed to the service first, so scanQRCode has something to report
        // through its callback.
        service.showQRCode("room-12-check-in");
        proxy.scanQRCode(text -> System.out.println("scanQRCode callback: " + text));
        // The two licence calls report differently: this one through its callback, the next
        // through key_result_code in the returned Bundle.
        proxy.appCopyrightVerify(app.getPackageName(), code -> System.out.println("appCopyrightVerify callback (refused): " + code));
        System.out.println("decryptLicenseWithDeviceKey (refused): key_result_code="
                + proxy.decryptLicenseWithDeviceKey("license-id-1", 16).getInt("key_result_code"));

        helper.unBindTobService(app);
        // Counts the connections the shadow application still tracks, which shows whether
        // unBindTobService released its connection.
        System.out.println("unBindTobService: bound connections left " + shadowOf(app).getBoundServiceConnections().size());
    }
}
