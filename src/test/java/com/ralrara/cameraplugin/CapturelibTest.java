/*
 * Tests the static capturelib camera entry points against a bound service. CaptureProbe records
 * the calls and state the capture engine receives, and CameraPluginProbe records the callbacks and
 * frames that reach the plugin. capturelib keeps its camera, reader, configuration and state in
 * static fields, so reset restores each of them and clears the helper singleton and cached binder
 * before every test. openCameraAsync returns before its callback, so open polls for it.
 */
package com.ralrara.cameraplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.prilevik.tobservice.ToBServiceHelper;
import com.prilevik.tobservice.service.ToBService;
import com.ralrara.capturelib.CaptureProbe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowImagePlane.class, ShadowClosingImageReader.class})
public class CapturelibTest {
    private final Surface surface = new Surface(new SurfaceTexture(0));

    @Before
    public void reset() throws Exception {
        CaptureProbe.reset();
        CameraPluginProbe.reset();
        setStatic(ToBServiceHelper.class, "instance", null);
        setStatic(capturelib.class, "serviceBinder", null);
        capturelib.mPXRCamera = null;
        capturelib.mImageReader = null;
        capturelib.isStart = false;
        capturelib.configureParams.clear();
        capturelib.isDefaultConfigure = true;
        capturelib.mCaptureState = 0;
    }

    @After
    public void releaseSurface() {
        surface.release();
    }

    // Writes a private static field by reflection, here to clear cached singletons.
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void bind() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.prilevik.tobservice", ToBService.class.getName()),
                Robolectric.setupService(ToBService.class).onBind(null));
        ToBServiceHelper.getInstance().bindTobService(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds, opens and waits for the engine's open callback. */
    private static void open(Map<String, String> params) throws Exception {
        bind();
        assertEquals(0, capturelib.openCameraAsync(params, false));
        // Polls every 5 ms until the callback count leaves 0 or five seconds pass, then requires
        // exactly one callback, with value 1.
        long end = System.currentTimeMillis() + 5000;
        while (CameraPluginProbe.openCallbackCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(1, CameraPluginProbe.openCallbackCount());
        assertEquals(1, CameraPluginProbe.lastOpenCallbackValue());
    }

    @Test
    public void openCallbackConfigurePreview() throws Exception {
        open(Collections.singletonMap("video-width", "1920"));
        assertEquals(3, capturelib.mCaptureState);
        assertEquals(0, capturelib.configure(true, 60));
        assertEquals(1, capturelib.startPreview(surface, 2, 1920, 1080));
        // configure(true, 60) becomes the explicit parameters enable-mvhevc=1 and video-fps=60;
        // the video-width passed at open is not among them.
        assertEquals("enable-mvhevc=1, video-fps=60", CaptureProbe.configParams());
        // The engine gets width, height and then render type, here 1920, 1080 and 2.
        assertArrayEquals(new int[] {1920, 1080, 2}, CaptureProbe.previewArgs());
        assertEquals(6, CaptureProbe.state());
    }

    @Test
    public void noBinderGivesMinusOneEverywhere() {
        double[] d = new double[9];
        int[] n = new int[1];
        // With nothing bound, every entry point returns -1, and the empty log shows nothing
        // reached the engine.
        assertEquals(-1, capturelib.openCameraAsync(Collections.emptyMap(), false));
        assertEquals(-1, capturelib.startPreview(surface, 0, 64, 32));
        assertEquals(-1, capturelib.startPerformance(0, 64, 32));
        assertEquals(-1, capturelib.getCameraIntrinsics(64, 32, 90, 60, d, n));
        assertEquals(-1, capturelib.getCameraExtrinsics(d, n, d, n));
        assertEquals(-1, capturelib.closeCamera());
        assertEquals(-1, capturelib.releaseCamera());
        assertEquals("", CaptureProbe.log());
    }

    @Test
    public void startWithoutCameraOrSurfaceFails() throws Exception {
        bind();
        // Configuring works without a camera, but starting needs an opened one; once opened, a
        // null surface is still refused before the engine sees startPreview.
        capturelib.configure();
        assertEquals(-1, capturelib.startPreview(surface, 0, 64, 32));
        assertEquals(-1, capturelib.startPerformance(0, 64, 32));
        open(Collections.emptyMap());
        assertEquals(-1, capturelib.startPreview(null, 0, 64, 32));
        assertFalse(CaptureProbe.log().contains("startPreview"));
    }

    @Test
    public void renderModeMapping() throws Exception {
        open(Collections.emptyMap());
        // Modes 0 to 3 pass through as the same type, and an unknown mode such as 7 falls back to
        // type 0.
        int[][] modeToType = {{0, 0}, {1, 1}, {2, 2}, {3, 3}, {7, 0}};
        for (int[] m : modeToType) {
            assertEquals(1, capturelib.startPreview(surface, m[0], 640, 480));
            assertArrayEquals(new int[] {640, 480, m[1]}, CaptureProbe.previewArgs());
        }
    }

    @Test
    public void restartStopsOnlyARunningPreview() throws Exception {
        open(Collections.emptyMap());
        CaptureProbe.forceStartPreviewResult(true, 0);
        capturelib.startPreview(surface, 0, 64, 32);
        CaptureProbe.forceStartPreviewResult(false, 0);
        assertEquals(1, capturelib.startPreview(surface, 0, 64, 32));
        assertFalse(CaptureProbe.log().contains("stopPreview"));
        // startPerformance logs a stopPreview, state 3, and a fresh 64 by 32 type-0 start reaching
        // state 6. After the looper runs, one frame of 64 * 32 * 4 = 8192 bytes, four bytes per
        // pixel, reaches the plugin.
        assertEquals(1, capturelib.startPerformance(0, 64, 32));
        assertTrue(CaptureProbe.log().endsWith("stopPreview;state=3;startPreview(surface,64,32,0)=1;state=6;"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CameraPluginProbe.frameCount());
        assertEquals(64 * 32 * 4, CameraPluginProbe.lastCapacity());
        // A second performance start stops the camera before the reader it streams into closes.
        assertEquals(1, capturelib.startPerformance(0, 64, 32));
        assertTrue(CaptureProbe.log().endsWith("stopPreview;state=3;startPreview(surface,64,32,0)=1;state=6;"));
    }

    @Test
    public void configureSwitchesTheDefault() throws Exception {
        bind();
        // The later configure with a map replaces configure(true, 60) entirely, so only
        // video-fps=30 reaches open and the configuration is not the default one.
        capturelib.configure(true, 60);
        capturelib.configure(Collections.singletonMap("video-fps", "30"));
        open(Collections.singletonMap("video-width", "640"));
        assertEquals("video-fps=30", CaptureProbe.configParams());
        assertFalse(CaptureProbe.configWasDefault());
        // configure() with no arguments switches back to the default, whose parameters are the
        // ones given at open; they apply on the next startPreview.
        capturelib.configure();
        capturelib.startPreview(surface, 0, 64, 32);
        assertTrue(CaptureProbe.configWasDefault());
        assertEquals("video-width=640", CaptureProbe.configParams());
    }
}
