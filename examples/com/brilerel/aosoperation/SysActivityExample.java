/*
 * Drives SysActivity and VRResUtils under Robolectric the way the engine calls them, and prints
 * each result rather than asserting it. Device state is set up first through shadows: the battery
 * capacity and the application meta-data. The static calls then read that state. The receiver is
 * registered, fed broadcasts, drained and unregistered, in that order. The audio device is
 * initialised before any volume call. Resource lookups come last, and the inited flag is printed
 * only after the getObjectOrArray calls.
 */
package com.brilerel.aosoperation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import com.brilerel.aosoperation.VRResUtils.ResID.ID_LGP_MAIN_SCREEN;
import com.brilerel.aosoperation.VRResUtils.ResID.ID_LGP_PERMISSION_TOAST;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The game engine's part: calls SysActivity and VRResUtils as the engine does, and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class SysActivityExample {
    @Test
    public void engineCallsIn() {
        // setup() takes the activity through create, start and resume, so it serves as a live
        // Context for the service, package manager and broadcast calls below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The headset's state as the device would report it.
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // Only xr.refresh_rate goes into the bundle, so the later xr.missing lookup shows what
        // getIntMetaData returns for a key the bundle lacks.
        Bundle metaData = new Bundle();
        metaData.putInt("xr.refresh_rate", 90);
        // The shadow's mutable PackageInfo is the one the package manager returns for this
        // package, so replacing applicationInfo.metaData here is what later meta-data reads see.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;

        System.out.println("GetDevice -> " + SysActivity.GetDevice());
        System.out.println("isPICODevice -> " + SysActivity.isPICODevice());
        System.out.println("getHmdBatteryLevel -> " + SysActivity.getHmdBatteryLevel(activity));
        // One call passes the Activity and the other casts the same object to Context, so overload
        // resolution picks each getIntMetaData signature once.
        System.out.println("getIntMetaData(xr.refresh_rate, Activity) -> "
                + SysActivity.getIntMetaData("xr.refresh_rate", activity));
        System.out.println("getIntMetaData(xr.missing, Context) -> "
                + SysActivity.getIntMetaData("xr.missing", (Context) activity));

        SysActivity.registerReceiver(activity);
        // The battery broadcast is sent twice with the same level 37 and scale 50, so the printed
        // call count shows whether an unchanged repeat reaches the native side again.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        activity.sendBroadcast(new Intent("android.intent.action.loglevel_refresh").putExtra("xrUnityLogLevel", 4));
        // Robolectric queues sendBroadcast deliveries on the main looper; without this idle the
        // receiver would not have run, and the probe would print its initial values.
        ShadowLooper.idleMainLooper();
        System.out.println("battery broadcast level=37 scale=50, twice -> native got "
                + PlatformProbe.lastBatteryLevel() + " (" + PlatformProbe.batteryChangeCount() + " call)");
        System.out.println("log-level broadcast xrUnityLogLevel=4 -> native got "
                + PlatformProbe.lastLogLevel() + " (" + PlatformProbe.logLevelChangeCount() + " call)");
        // Unregistered only after the looper is drained, so every broadcast queued above has been
        // delivered first.
        SysActivity.unregisterReceiver(activity);

        SysActivity.pxr_InitAudioDevice(activity);
        System.out.println("pxr_GetMaxAudionumber -> " + SysActivity.pxr_GetMaxAudionumber());
        System.out.println("pxr_GetAudionumber -> " + SysActivity.pxr_GetAudionumber());
        // -4, 40 and 7 are tried in that order and the volume is read back after each, so the
        // output shows what pxr_ChangeAudio does with a negative, a large and a small value.
        for (int n : new int[] {-4, 40, 7}) {
            SysActivity.pxr_ChangeAudio(n);
            System.out.println("pxr_ChangeAudio(" + n + ") -> volume " + SysActivity.pxr_GetAudionumber());
        }
        SysActivity.pxr_UpAudio();
        System.out.println("pxr_UpAudio -> volume " + SysActivity.pxr_GetAudionumber());
        // Down is called twice after one up, so the net change from the volume left by the loop is
        // visible.
        SysActivity.pxr_DownAudio();
        SysActivity.pxr_DownAudio();
        System.out.println("pxr_DownAudio twice -> volume " + SysActivity.pxr_GetAudionumber());

        System.out.println("getObjectOrArray(config.lg_phone_main_screen.image, OBJECT) -> "
                + SysActivity.getObjectOrArray(activity, "config.lg_phone_main_screen.image", VRResUtils.TYPE_OBJECT));
        System.out.println("getObjectOrArray(config.boundary_dialog.buttons, OBJECTARRAY) -> "
                + SysActivity.getObjectOrArray(activity, "config.boundary_dialog.buttons", VRResUtils.TYPE_OBJECTARRAY));

        // inited is read after the getObjectOrArray calls, so it reflects whatever loading those
        // calls triggered.
        System.out.println("res.json loaded -> " + VRResUtils.inited
                + ", version " + VRResUtils.getFloatValue("version", VRResUtils.TYPE_VALUE));
        System.out.println("toast enable -> " + VRResUtils.getIntValue(ID_LGP_PERMISSION_TOAST.ID_ENABLE, VRResUtils.TYPE_VALUE));
        System.out.println("toast text (en) -> " + VRResUtils.getStringValue(ID_LGP_PERMISSION_TOAST.ID_TEXT, VRResUtils.TYPE_TEXT));
        System.out.println("toast text size -> " + VRResUtils.getIntValue(ID_LGP_PERMISSION_TOAST.ID_TEXTSIZE, VRResUtils.TYPE_TEXTSIZE));
        // Integer.toHexString treats the int as unsigned, so a colour with the top bit set prints
        // as eight hex digits instead of a negative number.
        System.out.println("toast background colour -> " + Integer.toHexString(
                VRResUtils.getIntValue(ID_LGP_PERMISSION_TOAST.ID_BACKGROUND, VRResUtils.TYPE_COLOR)));
        // The same ID classes give ints, strings or colours depending on the TYPE_ constant passed
        // with each ID, and TEXT and IMAGE are separate children of the main-screen IDs.
        System.out.println("main screen type -> " + VRResUtils.getIntValue(ID_LGP_MAIN_SCREEN.ID_TYPE, VRResUtils.TYPE_VALUE));
        System.out.println("main text (default_lang) -> " + VRResUtils.getStringValue(ID_LGP_MAIN_SCREEN.TEXT.ID_TEXT, VRResUtils.TYPE_TEXT));
        System.out.println("main text size -> " + VRResUtils.getIntValue(ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTSIZE, VRResUtils.TYPE_TEXTSIZE));
        System.out.println("main text colour -> " + VRResUtils.getStringValue(ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTCOLOR, VRResUtils.TYPE_COLOR));
        System.out.println("main text font -> " + VRResUtils.getIntValue(ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTFONT, VRResUtils.TYPE_FONT));
        System.out.println("main text width x height -> " + VRResUtils.getIntValue(ID_LGP_MAIN_SCREEN.TEXT.ID_WIDTH, VRResUtils.TYPE_VALUE)
                + " x " + VRResUtils.getIntValue(ID_LGP_MAIN_SCREEN.TEXT.ID_HEIHGT, VRResUtils.TYPE_VALUE));
        System.out.println("main text drawable -> " + VRResUtils.getStringValue(ID_LGP_MAIN_SCREEN.TEXT.ID_DRAWABLE, VRResUtils.TYPE_DRAWABLE));
        System.out.println("main image drawable -> " + VRResUtils.getStringValue(ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE, VRResUtils.TYPE_DRAWABLE));
    }
}
