/*
 * Bridges Android system services to the native library PxrPlatform. It reports device identity,
 * battery level and app meta-data on request, and forwards battery and log-level broadcasts to
 * native callbacks through one shared receiver. A cached AudioManager drives the music stream
 * volume. A static flag guards the receiver, so repeated register or unregister calls are ignored.
 * pxr_InitAudioDevice must run before any other pxr_ audio method, because they all use the cached
 * manager. Resource lookups go to VRResUtils, which loads its JSON file on first use.
 */
package com.brilerel.aosoperation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class SysActivity
{
    static {
        // The native library must be loaded before any native method below is called, so it is
        // loaded when the class is first used.
        System.loadLibrary("PxrPlatform");
    }

    /**
     * Last battery percentage passed to native code; because it starts at 0, a first report of
     * exactly 0 percent is not forwarded.
     */
    static int batteryvalue = 0;
    private static AudioManager mam = null;
    static boolean registeredReceiver = false;
    private static final String PVR_ACTION_LOG_LEVEL = "android.intent.action.loglevel_refresh";

    public static native void NativeBatteryChange(int batterylevel);
    public static native void NativeLogLevelChange(int loglevel);

    public static String GetDevice(){
        return Build.DEVICE;
    }

    public static int isPICODevice(){
        Log.d("SysActivity",  "isPICODevice: " + Build.DEVICE);
        // Matching ignores case because the device name is upper-cased first; the result is 1 or 0
        // rather than a boolean.
        return Build.DEVICE.toUpperCase().contains("PICO") ? 1 : 0;
    }

    public static int getHmdBatteryLevel(Activity mActivity) {
        BatteryManager mBatteryManager = (BatteryManager) mActivity.getSystemService(Context.BATTERY_SERVICE);
        // Reads the current charge percentage directly from BatteryManager, independent of the
        // broadcast-driven batteryvalue.
        return mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int getIntMetaData(String name, Activity activity){
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Bundle.getInt yields 0 for a missing key, and an app with no meta-data also yields
            // 0, so 0 cannot be told apart from an absent value.
            return bundle == null ? 0 : bundle.getInt(name);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike the Activity overload, a lookup failure here is rethrown unchecked instead of
     * returning 0.
     */
    public static int getIntMetaData(String name, Context context){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle == null ? 0 : bundle.getInt(name);
        } catch (NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static BroadcastReceiver Receiver = new BroadcastReceiver(){
        public void onReceive(Context context,Intent intent){
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)){
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale",100);
                // Normalises to a percentage with integer division, e.g. level 45 with scale 50
                // gives 90; scale defaults to 100 so a missing scale leaves level as is.
                int after = level*100 / scale;
                // Native code is called only when the percentage changes, so repeated broadcasts
                // at the same level are dropped.
                if(SysActivity.batteryvalue != after) {
                    NativeBatteryChange(after);
                    SysActivity.batteryvalue = after;
                }
            } else if (PVR_ACTION_LOG_LEVEL.equals(action)) {
                // A missing extra is passed on to native code as -1.
                int loglevel = intent.getIntExtra("xrUnityLogLevel", -1);
                Log.i("SysActivity", "SDKLoglevelChanged  ,xrUnityLogLevel-- " + loglevel);
                NativeLogLevelChange(loglevel);
            }
        }

    };

    public static void registerReceiver(Activity mActivity) {
        // The flag is static, so there is one registration across all activities; a second call
        // without unregistering does nothing.
        if (!SysActivity.registeredReceiver) {
            SysActivity.registeredReceiver = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(PVR_ACTION_LOG_LEVEL);
            // Exported so the log-level broadcast can arrive from other processes; battery change
            // is sticky, so the receiver also gets the current state right after registering.
            mActivity.registerReceiver(Receiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        }
    }

    public static void unregisterReceiver(Activity mActivity) {
        if (SysActivity.registeredReceiver) {
            SysActivity.registeredReceiver = false;
            // Must be given the same context the receiver was registered with, since unregistering
            // from another one throws.
            mActivity.unregisterReceiver(Receiver);
        }
    }

    public static void pxr_InitAudioDevice(Context cont)
    {
        mam = (AudioManager) cont.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int pxr_GetMaxAudionumber()
    {
        return mam.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int pxr_GetAudionumber() {
        return mam.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void pxr_UpAudio()
    {
        mam.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_PLAY_SOUND);
    }

    public static void pxr_DownAudio()
    {
        mam.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_PLAY_SOUND);
    }

    public static void pxr_ChangeAudio(int num)
    {
        int MaxVolume=pxr_GetMaxAudionumber();
        // Clamps the request into 0..max, e.g. with a maximum of 15 a request of 20 sets 15 and -3
        // sets 0.
        if(num < 0)
            mam.setStreamVolume(AudioManager.STREAM_MUSIC,0,AudioManager.FLAG_PLAY_SOUND);
        else if(num >= MaxVolume)
            mam.setStreamVolume(AudioManager.STREAM_MUSIC,MaxVolume,AudioManager.FLAG_PLAY_SOUND);
        else
            mam.setStreamVolume(AudioManager.STREAM_MUSIC,num,AudioManager.FLAG_PLAY_SOUND);
    }

    private static boolean loadRes(Activity mActivity) {
        // Loads only when not yet inited; after a failed or outdated load, every call tries again.
        if(!VRResUtils.inited) {
            VRResUtils.loadRes(mActivity);
        }
        return VRResUtils.inited;
    }

    public static String getObjectOrArray(Activity mActivity, String id, int type) {
        // The load result is not checked; if nothing was loaded, getObjectArray returns null.
        loadRes(mActivity);
        return VRResUtils.getObjectArray(id,type);
    }


}
