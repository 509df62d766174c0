package com.ralrara.capturelib;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * PXRCapture config and callbacks
 */
public final class PXRCapture {

    /**
     * Config maps carry every value as a string, so boolean keys take "1" or "0" rather than
     * "true" or "false".
     */
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";

    public static final String KEY_ENABLE_MVHEVC = "enable-mvhevc";

    // camera preview size
    public static final String KEY_VIDEO_WIDTH = "video-width";

    public static final String KEY_VIDEO_HEIGHT = "video-height";
    // camera video fps
    public static final String KEY_VIDEO_FPS = "video-fps";
    // mp4 encode bitrate
    public static final String KEY_VIDEO_BITRATE = "video-bit-rate";

    // enable eis algorithm
    public static final String KEY_EIS = "enable-eis";
    // enable mctf algorithm
    public static final String KEY_MCTF = "enable-mctf";
    // enable mfnr algorithm
    public static final String KEY_MFNR = "enable-mfnr";

    // if write original camera data
    public static final String KEY_OUTPUT_CAMERA_RAW_DATA = "output-camera-raw-data";

    // write depth data
    public static final String KEY_WRITE_DEPTH_DATA = "write-depth-data";
    // write pose data
    public static final String KEY_WRITE_POSE_DATA = "write-pose-data";
    // write camera params
    public static final String KEY_WRITE_CAMERA_PARAMS_DATA = "write-camera-params-data";

    /**
     * Zero means success and every failure code is negative, from -95 down to -100. These are the
     * values captureOnError receives.
     */
    public static final int CAPTURE_STATUS_OK = 0;
    public static final int CAPTURE_STATUS_UNKNOWN = -95;
    public static final int CAPTURE_STATUS_SERVER_DIED = -96;
    public static final int CAPTURE_STATUS_NO_PERMISSION = -97;
    public static final int CAPTURE_STATUS_RECORD_ERROR = -98;
    public static final int CAPTURE_STATUS_PREPROCESS_ERROR = -99;
    public static final int CAPTURE_STATUS_STREAM_TIME_OUT = -100;

    static {
        // Runs once when the class is first initialized, so the native methods are bound before
        // any of them can be called. If the library cannot be loaded, class initialization fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("pvrcapturelib");
    }

    /**
     * The state callback reports an int, not this enum, so nothing here ties the two together.
     */
    public enum PXRCaptureState {
        CAPTURE_STATE_IDLE,
        CAPTURE_STATE_CAMERA_OPENING,
        CAPTURE_STATE_CAMERA_OPENED,
        CAPTURE_STATE_CONFIGURED,
        CAPTURE_STATE_PHOTO_CAPTURING,
        CAPTURE_STATE_VIDEO_CAPTURING,
        CAPTURE_STATE_VIDEO_PREVIEWING
    }

    /**
     * startPreview takes its render type as an int, not as this enum.
     */
    public enum PXRCaptureRenderMode {
        // render left
        PXRCapture_RenderMode_LEFT,
        // render right
        PXRCapture_RenderMode_RIGHT,
        // render 3D
        PXRCapture_RenderMode_3D,
        // render Interlace
        PXRCapture_RenderMode_Interlace
    }

    /**
     * start open PXRCapture camera
     * @return success (0) or failed (<0)
     */
    public native int openCameraAsync(Map<String, String> configs);

    /**
     * configure PXRCapture
     * @return success (0) or failed (<0)
     */
    public native int configure(Map<String, String> configs);
    /**
     * Passes a null map, not an empty one.
     */
    public int configure() {
        return configure(null);
    }
    /**
     * Builds the map with only these two keys, and no other config key is set. For example,
     * configure(true, 30) sends {"enable-mvhevc": "1", "video-fps": "30"}.
     */
    public int configure(boolean enableMVHEVC, int videoFps) {
        Map<String, String> configs = new HashMap<>();
        configs.put(KEY_ENABLE_MVHEVC, enableMVHEVC ? VALUE_TRUE : VALUE_FALSE);
        configs.put(KEY_VIDEO_FPS, String.valueOf(videoFps));
        return configure(configs);
    }

    /**
     *
     * start video preview
     * @param surface Rendering target for video preview
     * @param renderType render type
     * @return success (0) or failed (<0)
     */
    public native int startPreview(Surface surface, int videoWidth, int videoHeight, int renderType);

    /**
     * start video record
     * @param filePath file path for video record
     * @return success (0) or failed (<0)
     */
    public native int startRecord(String filePath);

    /**
     * stop video record
     * @return success (0) or failed (<0)
     */
    public native int stopRecord();

    /**
     * stop video preview
     * @return success (0) or failed (<0)
     */
    public native int stopPreview();

    /**
     * start take picture
     * @param filePath file path for storing picture
     * @return success (0) or failed (<0)
     */
    public native int takePicture(String filePath);

    /**
     * reset PXRCapture
     * @return success (0) or failed (<0)
     */
    public native int reset();

    /**
     * close camera
     * @return success (0) or failed (<0)
     */
    public native int closeCamera();

    /**
     * release PXRcapture
     * @return success (0) or failed (<0)
     */
    public native int release();

    /**
     * if enable eis algorithm in preview
     *
     * @param enable if enable
     * @return success (0) or failed (<0)
     */
    public native int enableEIS(boolean enable);

    /**
     * if enable image enhancement algorithms
     *
     * @param enable if enable
     * @return success (0) or failed (<0)
     */
    public native int enableImageEnhancement(boolean enable);

    /**
     *
     * @param name the name of capability
     * @return value of capability
     */
    public native int getCapability(String name);

    /**
     * register PXRCapture callback
     * @param callback PXRCaptureCallBack implement
     * @return success (0) or failed (<0)
     */
    public native int setCallback(PXRCaptureCallBack callback);

    /**
     * get intrinsics of camera
     * @param width camera frame width
     * @param height camera frame height
     * @param horizontalFOV camera's horizontal fov
     * @param verticalFOV camera's vertical fov
     * @param intrinsics output params: intrinsics for camera
     * @param length       output params: length of intrinsics
     * @return success (0) or failed (<0)
     */
    public native int getCameraIntrinsics(int width, int height, double horizontalFOV, double verticalFOV, double[] intrinsics, int[] length);

    /**
     * get extrinsics of camera
     * @param translation output params: translation for camera
     * @param lengthT     output params: length of translation
     * @param rotation    output params: rotation for camera
     * @param length      output params: length of rotation
     * @return success (0) or failed (<0)
     */
    public native int getCameraExtrinsics(double[] translation, int[] lengthT, double[] rotation, int[] length);
}
