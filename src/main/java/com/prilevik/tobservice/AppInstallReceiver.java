/*
 * Rebinds through ToBServiceHelper when the ToB service package is added; every other broadcast is
 * ignored.
 */
package com.prilevik.tobservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Registered by ToBServiceHelper while bound. When the ToB service package is installed or
 * updated, its old binder is gone, so the helper binds again.
 */
public class AppInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "ToBService";
    // Same package as the service component bound in ToBServiceHelper.bindTobService.
    private static final String TOB_SERVICE_PACKAGE = "com.prilevik.tobservice";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // A null intent or data URI, or any action other than ACTION_PACKAGE_ADDED, returns
        // without rebinding.
        if (data == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) return;
        // For a package: URI the scheme-specific part is the bare package name, which is compared
        // with the service's package.
        if (TOB_SERVICE_PACKAGE.equals(data.getSchemeSpecificPart())) {
            Log.i(TAG, "ToB service package added, rebinding");
            ToBServiceHelper.getInstance().bindTobService(context);
        }
    }
}
