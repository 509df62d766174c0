/*
 * Exercises the client side of the service connection: ToBServiceHelper binding, retrying,
 * rebinding and unbinding, and the typed ToBServiceProxyImpl calls that become bundle messages.
 * Most tests go through bind(), which registers the service binder with the shadow application and
 * idles the main looper so the connection callback runs. Every callback value lands in seen in
 * arrival order, so list assertions check both the values and their order. A few tests build
 * ToBServiceProxyImpl directly over an IToBService.Default to control the raw replies.
 * bindAttempts counts started services, which the helper starts once per bind attempt.
 */
package com.prilevik.tobservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.prilevik.tobservice.enums.PBS_CustomizeSettingsTabEnum;
import com.prilevik.tobservice.enums.PBS_DeviceControlEnum;
import com.prilevik.tobservice.enums.PBS_SwitchEnum;
import com.prilevik.tobservice.enums.PBS_SystemInfoEnum;
import com.prilevik.tobservice.impl.ToBServiceProxyImpl;
import com.prilevik.tobservice.interfaces.IBundleCallback;
import com.prilevik.tobservice.interfaces.IFileCopyCallback;
import com.prilevik.tobservice.interfaces.IIntCallback;
import com.prilevik.tobservice.interfaces.IToBService;
import com.prilevik.tobservice.interfaces.IToBServiceProxy;
import com.prilevik.tobservice.message.BundleUtils;
import com.prilevik.tobservice.model.Date;
import com.prilevik.tobservice.model.IMUData;
import com.prilevik.tobservice.model.MarkerInfo;
import com.prilevik.tobservice.model.MarkerInfoF;
import com.prilevik.tobservice.model.Point3D;
import com.prilevik.tobservice.model.Pose;
import com.prilevik.tobservice.model.ServiceVersion;
import com.prilevik.tobservice.model.SystemPermission;
import com.prilevik.tobservice.service.ToBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToBServiceClientTest {
    /**
     * The package name also decides which package-added broadcast triggers a rebind.
     */
    private static final ComponentName COMPONENT = new ComponentName("com.prilevik.tobservice", "com.prilevik.tobservice.service.ToBService");
    private final List<Object> seen = new ArrayList<>();
    private Application app;
    private ToBService service;

    @Before
    public void setUp() throws Exception {
        // The helper is a process-wide singleton; each test starts from a fresh one.
        Field instance = ToBServiceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The service is only created here; each test decides whether to bind, and with which
        // binder.
        service = Robolectric.setupService(ToBService.class);
    }

    /**
     * A null binder leaves nothing registered for the component, so the bind never connects and
     * the result is null. The helper also gets seen::add, so each successful connection appends
     * true.
     */
    private IToBServiceProxy bind(IBinder binder) {
        if (binder != null) shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, binder);
        ToBServiceHelper.getInstance().bindTobService(app, seen::add);
        shadowOf(Looper.getMainLooper()).idle();
        return (IToBServiceProxy) ToBServiceHelper.getInstance().getServiceBinder();
    }

    private int bindAttempts() {
        return shadowOf(app).getAllStartedServices().size();
    }

    @Test
    public void bindGivesProxyAndUnbindReleases() {
        IToBServiceProxy proxy = bind(service.onBind(null));
        // One connection callback with true. The helper registers exactly one broadcast receiver,
        // and unbinding removes it along with the connection.
        assertEquals(List.of(true), seen);
        assertTrue(proxy instanceof ToBServiceProxyImpl);
        assertEquals(COMPONENT, shadowOf(app).getNextStartedService().getComponent());
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        ToBServiceHelper.getInstance().unBindTobService(app);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void typedCallsCarryEnumsAndCallbacks() throws Exception {
        IToBServiceProxy proxy = bind(service.onBind(null));
        // The device-info call for EQUIPMENT_MODEL answers with Build.MODEL of the running
        // environment.
        assertEquals(Build.MODEL, proxy.pbsStateGetDeviceInfo(PBS_SystemInfoEnum.EQUIPMENT_MODEL, 0));
        proxy.pbsControlSetDeviceAction(PBS_DeviceControlEnum.DEVICE_CONTROL_SHUTDOWN, new IIntCallback.Stub() {
            @Override
            public void callback(int result) {
                seen.add(result);
            }
        });
        assertEquals(0, proxy.pbsCustomizeSettingsTabStatus(PBS_CustomizeSettingsTabEnum.CUSTOMIZE_SETTINGS_TAB_LAB, PBS_SwitchEnum.S_OFF, 0));
        assertEquals(PBS_SwitchEnum.S_OFF, proxy.pbsGetCustomizeSettingsTabStatus(PBS_CustomizeSettingsTabEnum.CUSTOMIZE_SETTINGS_TAB_LAB, 0));
        // First true from the connection, then the shutdown callback's 0, which shows the callback
        // stub was carried through the call and invoked.
        assertEquals(List.of(true, 0), seen);
    }

    @Test
    public void syncMessagesSendKeysAndReadReplies() throws Exception {
        // Installs a package under the service's own name, so the version reply can carry
        // versionCode 31 and versionName 3.1.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = COMPONENT.getPackageName();
        pkg.versionName = "3.1";
        pkg.setLongVersionCode(31);
        shadowOf(app.getPackageManager()).installPackage(pkg);
        IToBServiceProxy proxy = bind(service.onBind(null));
        ServiceVersion version = proxy.pbsGetServiceVersionLocked();
        assertEquals(31, version.versionCode);
        assertEquals("3.1", version.versionName);
        assertEquals(0, proxy.setFloorHeight(1.5f));
        assertEquals(1.5f, proxy.getFloorHeight(), 0f);
        assertEquals(0, proxy.setSystemDate(2024, 2, 29));
        // Reads the date back through the raw message route and takes the Date entity from the
        // reply bundle; day 29 shows the leap date was stored as given.
        assertEquals(29, BundleUtils.findIn(proxy.pbsCommonMessageLocked("get_system_date", null), Date.class).day);
        assertEquals(0, proxy.openTimingStartup(7, 30, 0));
        proxy.openLargeSpaceQuickMode(4, 2, 0, false, 0f, 10, seen::add);
        // With the arguments 4 and 2, quick mode yields four entries and four bound points, the
        // third at x 2.0 and z 1.0.
        assertEquals(4, proxy.getLargeSpaceQuickModeInfo().length);
        Point3D[] bounds = proxy.getLargeSpaceBoundsInfo();
        assertEquals(4, bounds.length);
        assertEquals(2.0, bounds[2].getX(), 0);
        assertEquals(1.0, bounds[2].getZ(), 0);
        Pose head = new Pose();
        head.y = 1.6;
        // service.track sets what the service answers on a route, so the proxy's reply can be
        // checked against the value planted here.
        service.track("get_head_pose", head);
        assertEquals(1.6, proxy.getHeadPose(5L).y, 0);
        IMUData imu = new IMUData();
        imu.az = 9.8;
        service.track("get_controller_imu", new ArrayList<>(List.of(imu)));
        assertEquals(9.8, proxy.getControllerIMUData(5L).get(0).az, 0);

        // Across processes the samples come through a Parcel; the reserved lists come back as sent.
        imu.reservedInt = List.of(3);
        imu.reservedDouble = List.of();
        Parcel parcel = Parcel.obtain();
        imu.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IMUData read = IMUData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(List.of(3), read.reservedInt);
        assertEquals(List.of(), read.reservedDouble);
    }

    @Test
    public void asyncMessagesReachTheCallers() throws Exception {
        IToBServiceProxy proxy = bind(service.onBind(null));
        proxy.pbsRequestSystemPermissionAsync(new SystemPermission("android.permission.CAMERA"), false, seen::add);
        proxy.pbsSetIPD(64f, seen::add);
        proxy.setWifiP2PDeviceName("lab-7", seen::add, 0);
        service.showQRCode("seat 12");
        proxy.scanQRCode(seen::add);
        // First true from the connection, then 0 each from the permission request, the IPD call
        // and the P2P name call, then the text given to showQRCode, which scanQRCode delivers.
        assertEquals(List.of(true, 0, 0, 0, "seat 12"), seen);
        assertEquals("lab-7", proxy.getWifiP2PDeviceName(0));

        // The float marker callback gets the MarkerInfo the service sees, with x 0.25 arriving as
        // 0.25f at index 5 of seen.
        assertEquals(0, proxy.setMarkerInfoCallbackF(markers -> seen.add(markers[0].x)));
        MarkerInfo marker = new MarkerInfo();
        marker.x = 0.25;
        service.seeMarkers(marker);
        assertEquals(0.25f, seen.get(5));

        File src = File.createTempFile("src", ".txt");
        Files.writeString(src.toPath(), "map data");
        File dst = new File(src.getParent(), src.getName() + ".copy");
        // The return value and the callback's resultCode are separate results; both must be 0, and
        // the callback value lands at index 6.
        assertEquals(0, proxy.fileCopy(src.getPath(), dst.getPath(), new IFileCopyCallback.Stub() {
            @Override
            public void onCopyFinished(int resultCode) {
                seen.add(resultCode);
            }
        }));
        assertEquals("map data", Files.readString(dst.toPath()));
        assertEquals(0, seen.get(6));
    }

    @Test
    public void licenceAndCopyrightChecksAreRefused() {
        IToBServiceProxy proxy = bind(service.onBind(null));
        proxy.appCopyrightVerify(app.getPackageName(), seen::add);
        Bundle licence = proxy.decryptLicenseWithDeviceKey("key-1", 16);
        assertEquals(List.of(true, 2), seen);
        assertEquals(2, licence.getInt("key_result_code"));
        assertEquals(1, licence.size());
    }

    @Test
    public void bindRetriesWhileNoLiveBinderConnects() {
        // With no binder registered, the first attempt never connects; sixty seconds of looper
        // time bring five more attempts, six in all.
        assertNull(bind(null));
        assertEquals(1, bindAttempts());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(6, bindAttempts());

        // A binder that died: asking for it starts a rebind instead of handing it out.
        Binder dead = new Binder() {
            @Override
            public boolean isBinderAlive() {
                return false;
            }
        };
        dead.attachInterface(new IToBService.Default() {
            @Override
            public IBinder asBinder() {
                return dead;
            }
        }, IToBService.class.getName());
        assertNull(bind(dead));
        // This bind is attempt seven, and the rebind that getServiceBinder starts is attempt
        // eight.
        assertEquals(8, bindAttempts());
    }

    @Test
    public void unbindBeforeTheServiceConnectsStopsTheRetries() {
        // Unbinding before the looper runs drops the pending connection and the retry schedule, so
        // only the first attempt counts and no receiver stays registered.
        ToBServiceHelper.getInstance().bindTobService(app, seen::add);
        ToBServiceHelper.getInstance().unBindTobService(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, bindAttempts());
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void repliesWithoutTheirCodeGiveEachMethodsDefault() throws Exception {
        IToBServiceProxy proxy = bind(service.onBind(null));
        // Routes the stand-in does not know get the unsupported reply, which has no result code.
        assertEquals(1, proxy.recenter());
        assertEquals(0, proxy.getHeadTrackingStatus());
        assertEquals(-1, proxy.fileSync());
        assertEquals(0, proxy.isEncryptedVideo("/sdcard/a.mp4", 0));
        assertEquals(0f, proxy.getMotionTrackerPredictionCoefficient(), 0f);
    }

    @Test
    public void permissionReplyWithoutValueAndNullVersionReplyGiveDefaults() throws Exception {
        // The async route answers every request with an empty bundle, so the permission callback
        // gets 1. The locked route keeps Default's null reply, so the version comes back as code 0
        // with an empty name.
        ToBServiceProxyImpl proxy = new ToBServiceProxyImpl(new IToBService.Default() {
            @Override
            public boolean pbsCommonMessageAsync(String url, Bundle params, IBundleCallback callback) throws android.os.RemoteException {
                callback.callBack(new Bundle());
                return true;
            }
        });
        proxy.pbsRequestSystemPermissionAsync(new SystemPermission("android.permission.CAMERA"), true, seen::add);
        assertEquals(List.of(1), seen);
        ServiceVersion version = proxy.pbsGetServiceVersionLocked();
        assertEquals(0, version.versionCode);
        assertEquals("", version.versionName);
    }

    @Test
    public void tipsDialogSendsItsLongPressActionUnderGapLikeTheOtherDialogs() {
        List<Bundle> sent = new ArrayList<>();
        // Records each params bundle sent on the locked route, so both dialogs' bundles can be
        // compared.
        ToBServiceProxyImpl proxy = new ToBServiceProxyImpl(new IToBService.Default() {
            @Override
            public Bundle pbsCommonMessageLocked(String url, Bundle params) {
                sent.add(params);
                return new Bundle();
            }
        });
        proxy.showGlobalSmallStatusDialog(null, "status", 3000L, 1, 0);
        proxy.showGlobalTipsDialog(null, "tip", 3000L, 1, 0xFF000000);
        // Both dialogs got 1 as their fourth argument, and both bundles carry it under gap.
        assertEquals(1, sent.get(0).getInt("gap"));
        assertEquals(1, sent.get(1).getInt("gap"));
    }

    @Test
    public void serviceInstalledWhileBoundIsBoundAgain() {
        bind(service.onBind(null));
        // A package-added broadcast for another package is ignored; only one naming the service's
        // package triggers a second bind, which connects and appends a second true.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bindAttempts());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + COMPONENT.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, bindAttempts());
        assertEquals(List.of(true, true), seen);
    }
}
