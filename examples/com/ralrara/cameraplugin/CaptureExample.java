/*
 * Drives the engine's camera plug-in against capturelib under Robolectric, with ShadowImagePlane
 * installed. The run binds the ToB service, opens the camera asynchronously, configures it and
 * starts a preview on a SurfaceTexture-backed Surface. It then starts performance frames, reads
 * intrinsics and extrinsics, and closes and releases the camera. After each step, step() prints
 * the return value, the camera log written since the previous step and capturelib's capture state,
 * so the steps must run in this order for the log slices to line up.
 */
package com.ralrara.cameraplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.prilevik.tobservice.ToBServiceHelper;
import com.prilevik.tobservice.service.ToBService;
import com.ralrara.capturelib.CaptureProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The engine's camera plug-in driving capturelib: open, configure, preview, performance, close. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImagePlane.class)
public class CaptureExample {
    /**
     * Length of CaptureProbe.log that has already been printed; step prints only what comes after
     * it.
     */
    private int logSeen;

    /** Prints what the camera stand-in did (calls and states) since the last step. */
    private void step(String what, Object result) {
        String log = CaptureProbe.log();
        System.out.println(what + " = " + result + "   camera: " + log.substring(logSeen)
                + "  capturelib state=" + capturelib.mCaptureState);
        // substring(logSeen) assumes the log only grows; a log shorter than logSeen would throw
        // StringIndexOutOfBoundsException.
        logSeen = log.length();
    }

    @Test
    public void engineDrivesTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToBService service = Robolectric.setupService(ToBService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.prilevik.tobservice", ToBService.class.getName()), service.onBind(null));
        ToBServiceHelper.getInstance().bindTobService(app);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ToB service bound: " + (ToBServiceHelper.getInstance().getServiceBinder() != null));

        Map<String, String> params = new HashMap<>();
        params.put("video-width", "1920");
        params.put("video-height", "1080");
        // params asks for 1920x1080 video; the return code is kept in ret and printed by step only
        // after the callback wait below.
        int ret = capturelib.openCameraAsync(params, false);
        long end = System.currentTimeMillis() + 5000;
        // Polls every 5 ms for the open callback, with a 5 s deadline; on timeout the run carries
        // on and the count prints as 0.
        while (CameraPluginProbe.openCallbackCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        step("openCameraAsync", ret);
        System.out.println("engine got openCameraAsyncCallback(" + CameraPluginProbe.lastOpenCallbackValue()
                + "), calls=" + CameraPluginProbe.openCallbackCount());

        step("configure(true, 60)", capturelib.configure(true, 60));
        Surface surface = new Surface(new SurfaceTexture(0));
        step("startPreview(surface, 2, 1920, 1080)", capturelib.startPreview(surface, 2, 1920, 1080));
        System.out.println("camera got {width, height, renderType} = " + Arrays.toString(CaptureProbe.previewArgs())
                + ", config {" + CaptureProbe.configParams() + "}");

        step("startPerformance(1, 64, 32)", capturelib.startPerformance(1, 64, 32));
        // Drains the main looper so whatever startPerformance posted there has run before the
        // frame counters are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("engine got passByteBuffer frames=" + CameraPluginProbe.frameCount()
                + " direct=" + CameraPluginProbe.lastDirect() + " capacity=" + CameraPluginProbe.lastCapacity()
                + " timestamp=" + CameraPluginProbe.lastTimestamp());

        // The single-element int arrays are out-parameters that report how many entries were
        // filled in each double array.
        double[] k = new double[4];
        int[] kLen = new int[1];
        step("getCameraIntrinsics(1920, 1080, 90, 60)", capturelib.getCameraIntrinsics(1920, 1080, 90, 60, k, kLen));
        System.out.println("intrinsics len=" + kLen[0] + " " + Arrays.toString(k));
        double[] t = new double[3];
        double[] r = new double[9];
        int[] tLen = new int[1];
        int[] rLen = new int[1];
        step("getCameraExtrinsics", capturelib.getCameraExtrinsics(t, tLen, r, rLen));
        System.out.println("translation len=" + tLen[0] + " " + Arrays.toString(t));
        System.out.println("rotation len=" + rLen[0] + " " + Arrays.toString(r));

        step("closeCamera", capturelib.closeCamera());
        step("releaseCamera", capturelib.releaseCamera());
        // The Surface is released only after the camera has been closed and released.
        surface.release();
    }
}
