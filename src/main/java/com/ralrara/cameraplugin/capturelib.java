/*
 * Exposes a static bridge between a native rendering plugin and the PXRCapture camera, with all
 * state kept in shared static fields. openCameraAsync fetches and caches the ToB service binder,
 * creates the camera and registers a callback. When that callback reports the camera-opened state,
 * it applies the stored configuration and tells native code once through
 * openCameraAsyncCallback(1). The configure overloads only record settings that later opens and
 * starts apply. startPreview renders into a caller's Surface, and startPerformance renders into an
 * ImageReader whose frames are handed to native passByteBuffer. openCameraAsync has to run first,
 * because only it fills the binder that the start, close and query methods check.
 */
package com.ralrara.cameraplugin;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.prilevik.tobservice.ToBServiceHelper;
import com.prilevik.tobservice.interfaces.IToBServiceProxy;
import com.ralrara.capturelib.PXRCapture;
import com.ralrara.capturelib.PXRCaptureCallBack;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class capturelib {
    public static final String TAG = "CaptureLib";
    static PXRCapture mPXRCamera;
    static ImageReader mImageReader;
    /**
     * Both start methods set this to PREVIEW_MODE. No shown code assigns PERFORMANCE_MODE or
     * RECORD_MODE to it.
     */
    static int mMode = capturelib.PREVIEW_MODE;
    static boolean isStart = false;
    static Map<String, String> configureParams = new HashMap<>();
    //state
    static boolean isDefaultConfigure = true;
    static int _videoFps = 1;
    static boolean isUE = false;

    static boolean mIsOpenCameraCallback = false;

    public final static int PREVIEW_MODE = 1;
    public final  static int PERFORMANCE_MODE = 2;

    public final  static int RECORD_MODE = 0;
    static boolean Closing    = false;
    static Handler mUiHandler = null;

    /**
     * Latest state reported by the capture callback, compared against PXRCaptureState ordinals.
     */
    static int mCaptureState = 0;

    static {
        // The native library must be loaded before passByteBuffer or openCameraAsyncCallback is
        // called. Doing it in the static initializer ties it to first use of the class.
        System.loadLibrary("CameraRenderingPlugin");
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Native receiver for each frame in performance mode. The buffer is the first plane of an
     * Image that is closed as soon as this returns, so native code must finish reading it during
     * the call.
     */
    public static native void passByteBuffer(ByteBuffer buf,long timestamp);
    public static native void openCameraAsyncCallback(final int ret);
    private static IToBServiceProxy serviceBinder = null;

    /**
     * Caches the binder after the first non-null fetch. While the helper still returns null, every
     * call tries again.
     */
    public static  IToBServiceProxy getServiceBinder(){
        if(serviceBinder!=null){
            return serviceBinder;
        } else {
            serviceBinder = (IToBServiceProxy) ToBServiceHelper.getInstance().getServiceBinder();
            return serviceBinder;
        }
    }


    /**
     * Reports only the cached binder and never fetches one, so it returns -1 until
     * getServiceBinder or openCameraAsync has succeeded.
     */
    public static int isBinderRet(){
        if(serviceBinder==null){
            Log.e(TAG,"isBinderRet=NULL");
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns -1 when no binder is available. Otherwise it returns PXRCapture's own open result,
     * which can arrive before the camera has actually opened.
     */
    public static int openCameraAsync(Map<String, String> params,boolean ue) {

        getServiceBinder();

        if (serviceBinder == null) {
            Log.e(TAG, "serviceBinder=NULL");
            return -1;
        } else {
            Closing = false;
            isUE = ue;
            // Arms the one-time native notification. The callback clears it after the first
            // camera-opened state, so later reopen events of the same session don't notify native
            // code again.
            mIsOpenCameraCallback = true;
            // The capture object is created once and reused across close and reopen, because
            // closeCamera leaves this reference in place.
            if (mPXRCamera == null) {
                mPXRCamera = new PXRCapture();
            }

            Log.i(TAG, " openCameraAsync isUE="+isUE);
            // Entries are copied into a fresh map, so later changes to the caller's map don't
            // reach the camera. A null params throws NullPointerException here.
            Map<String, String> mOpenParams = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : params.entrySet() ) {
                Log.i(TAG, "Key: " +entry.getKey() + ", Value: " + entry.getValue());
                mOpenParams.put(entry.getKey(), entry.getValue());
            }
            int openCameraAsyncRet = mPXRCamera.openCameraAsync(mOpenParams);

            mPXRCamera.setCallback(new PXRCaptureCallBack() {
                @Override
                public void captureOnEnviromentInfoChanged(int enviromentError, int enviromentState) {

                }

                @Override
                public void captureOnTakePictureTimeOut() {
                   Log.i(TAG, "captureOnTakePictureTimeOut  "  );
                }



                @Override
                public void captureOnTakePictureComplete(float disparityScale, float disparityShift, float lensFov, float lensVerticalFov, float cameraIpd) {
                    Log.i(TAG, "captureOnTakePictureComplete   " + "disparityScale="+disparityScale + "   disparityShift="+ disparityShift + "   hFov=" + lensFov +
                            "   vFov=" + lensVerticalFov + "   cameraIpd=" + cameraIpd );

                }

                @Override
                public void captureOnStateChanged(int captureState) {
                    Log.i(TAG, "captureOnStateChanged state: " + captureState);
                    mCaptureState = captureState;
                    // Configuration is applied here, when the open completes. That means settings
                    // recorded by configure before the open finishes are still honoured.
                    if(mCaptureState == PXRCapture.PXRCaptureState.CAPTURE_STATE_CAMERA_OPENED.ordinal()) {
                        if (isDefaultConfigure) {
                            Log.i(TAG, "set configure  ");
                            mPXRCamera.configure(null);
                        } else {
                            mPXRCamera.configure(configureParams);
                        }

                        if(mIsOpenCameraCallback) {
                            Log.i(TAG, "OpenCamera callback ");
                            openCameraAsyncCallback(1);
                            mIsOpenCameraCallback = false;
                        }
                    }
                }

                @Override
                public void captureOnError(int errType) {
                    Log.e(TAG, "captureOnError error: " + errType);
                }
            });
           return openCameraAsyncRet;
        }
    }


    /**
     * Records settings only, for the next camera-opened or configured state to apply. A null
     * params throws NullPointerException at entrySet.
     */
    public static int configure(Map<String, String> params) {
        getServiceBinder();
            isDefaultConfigure = false;
            configureParams.clear();
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                Log.i(TAG, "Key: " +entry.getKey() + ", Value: " + entry.getValue());
                configureParams.put(entry.getKey(), entry.getValue());
            }
            return 0;

    }

    /**
     * For example, configure(true, 60) stores enable-mvhevc as PXRCapture.VALUE_TRUE and video-fps
     * as "60", replacing any earlier map contents.
     */
    public static int configure(boolean is_mvHevc,int videoFps) {
        getServiceBinder();
        Log.i(TAG, "setCconfigure  " + "enableMvHevc="+is_mvHevc + "  videoFps="+ videoFps );
            isDefaultConfigure = false;
            configureParams.clear();
            configureParams.put("enable-mvhevc", is_mvHevc?PXRCapture.VALUE_TRUE:PXRCapture.VALUE_FALSE);
            configureParams.put("video-fps", String.valueOf(videoFps));
            return 0;

    }
    /**
     * Switches back to the default configuration. configureParams is kept but not used until a
     * map-based configure call sets the flag false again.
     */
    public static int configure() {
        getServiceBinder();
            isDefaultConfigure = true;
            return 0;
    }



    /**
     * Returns -1 when the binder, camera or surface is missing. Otherwise it returns the camera's
     * startPreview result, and isStart is set only when that result is 1.
     */
    public static int startPreview(Surface sur, int mode,int width, int height) {
        if (serviceBinder == null) {
            Log.e(TAG, "serviceBinder=NULL");
            return -1;
        } else {
            Log.i(TAG, "startPreview start" +  " renderMode" + mode);

            int ret = -1;

            if (mPXRCamera == null) {
                Log.i(TAG, "mPXRCamera=null");
                return ret;
            }

            if (sur == null) {
                Log.i(TAG, "surface=null");
                return ret;
            }

            mMode = PREVIEW_MODE;
            // Configuring again only when the camera is already in the configured state lets
            // settings changed after opening take effect before streaming.
            if (mCaptureState == PXRCapture.PXRCaptureState.CAPTURE_STATE_CONFIGURED.ordinal()) {
                if (isDefaultConfigure) {
                    Log.i(TAG, "set configure  ");
                    mPXRCamera.configure(null);
                } else {
                    mPXRCamera.configure(configureParams);
                }
            }

            // A running preview is stopped first so the new surface and size replace it rather
            // than adding a second stream.
            if (isStart) {
                mPXRCamera.stopPreview();
            }

           PXRCapture.PXRCaptureRenderMode renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_LEFT;
            // Modes 0 to 3 map to left, right, 3D and interlace. Any other value keeps the left
            // default, and the enum ordinal, not the raw mode, is what is passed on.
            switch (mode) {
                case 0:
                    renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_LEFT;
                    break;
                case 1:
                    renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_RIGHT;
                    break;
                case 2:
                    renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_3D;
                    break;
                case 3:
                    renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_Interlace;
                    break;

            }
            Log.i(TAG, "startPreview start mode=" +  renderMode.ordinal() + "  width="+width + "  height="+height);
            ret = mPXRCamera.startPreview(sur,width, height,renderMode.ordinal());
            Log.i(TAG, "startPreview ret=" +  ret);
            isStart = (ret == 1) ? true : false;
            return ret;
        }
    }

    /**
     * Streams into an internal ImageReader instead of a caller's surface, and has the same -1
     * returns and isStart rule as startPreview.
     */
    public static int startPerformance(int mode,int width, int height) {
        if (serviceBinder == null) {
            Log.e(TAG, "serviceBinder=NULL");
            return -1;
        } else {
            Log.i(TAG, "startPerformance start" );
            int ret = -1;

            if (mPXRCamera == null) {
                Log.i(TAG, "mPXRCamera=null");
                return ret;
            }

            // The reader is replaced on each call, so its size always matches width and height.
            // The old one is closed only once the camera has stopped streaming into it.
            ImageReader oldImageReader = mImageReader;

            // Frames are RGBA_8888 with at most two buffered images. Each frame is closed right
            // after native code is called, so the reader does not run out of images.
            mImageReader = ImageReader.newInstance(width,height,PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = reader.acquireNextImage();
                    if (image != null) {
                        long timestamp = image.getTimestamp();
                        passByteBuffer(image.getPlanes()[0].getBuffer(),timestamp);
                        image.close();
                    }
                }
            },(isUE) ? mUiHandler : new Handler());

            mMode = PREVIEW_MODE;
            if (mCaptureState == PXRCapture.PXRCaptureState.CAPTURE_STATE_CONFIGURED.ordinal()) {
                if (isDefaultConfigure) {
                    Log.i(TAG, "set configure  ");
                    mPXRCamera.configure(null);
                } else {
                    mPXRCamera.configure(configureParams);
                }
            }

            if (isStart) {
                mPXRCamera.stopPreview();
            }
            // The old reader is closed only after stopPreview, so the camera is no longer writing
            // to its surface when it goes away.
            if (oldImageReader != null) {
                oldImageReader.close();
            }

            PXRCapture.PXRCaptureRenderMode renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_LEFT;
            switch (mode) {
                case 0:
                    renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_LEFT;
                    break;
                case 1:
                    renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_RIGHT;
                    break;
                case 2:
                    renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_3D;
                    break;
                case 3:
                    renderMode = PXRCapture.PXRCaptureRenderMode.PXRCapture_RenderMode_Interlace;
                    break;

            }

            Log.i(TAG, "startPerformance mode=" + renderMode);
            ret = mPXRCamera.startPreview(mImageReader.getSurface(),width, height,renderMode.ordinal());
            Log.i(TAG, "startPerformance ret=" +  ret);
            isStart = (ret == 1) ? true : false;
            return ret;
        }
    }

    /**
     * Steps run in order: stop streaming, reset, then close. It returns 0 even when no camera
     * exists.
     */
    public static int closeCamera() {
        if (serviceBinder == null) {
            Log.e(TAG, "serviceBinder=NULL");
            return -1;
        } else {
            Log.i(TAG, "closeCamera start" );
            if(mPXRCamera!=null) {
                // Closing is set before the camera is torn down.
                Closing = true;
                mPXRCamera.stopPreview();
                mPXRCamera.reset();
                mPXRCamera.closeCamera();
                isStart = false;
            } else {
                Log.i(TAG, "mPXRCamera=null");
            }
            return 0;
        }
    }

    /**
     * Releases the camera but keeps its reference. It clears mImageReader so the next
     * startPerformance has no stale reader to close.
     */
    public static int releaseCamera() {
        if (serviceBinder == null) {
            Log.e(TAG, "serviceBinder=NULL");
            return -1;
        } else {
          Log.i(TAG, "releaseCamera start" );
            if(mPXRCamera!=null) {
                mPXRCamera.release();
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            return 0;
        }
    }

    /**
     * PXRCapture fills the caller's arrays, with length[0] and length_right[0] giving the element
     * counts. A return of 0 means no camera exists, which is distinct from -1 for a missing
     * binder, and 1 means success.
     */
    public static int getCameraExtrinsics(double[] data,int[] length,double[] data_right,int[] length_right){
        if (serviceBinder == null) {
            Log.e(TAG, "serviceBinder=NULL");
            return  -1;
        } else {
            Log.i(TAG, "getCameraExtrinsics   " );
            if(mPXRCamera==null){
                Log.i(TAG,"mPXRCamera = NULL ");
                return 0;
            }
            int ret = mPXRCamera.getCameraExtrinsics(data,length,data_right,length_right);
            if(ret==1){
                Log.i(TAG, "leftCameraExtrinsics len: " + length[0] + " vvalue: " + Arrays.toString(data));
                Log.i(TAG, "rightCameraExtrinsics len: " + length_right[0] + " vvalue: " + Arrays.toString(data_right));

            }
            return ret;
        }


    }

    /**
     * Computes intrinsics for the given image size and fields of view into data, with length[0]
     * giving the count. The return values follow the same 0, -1 and 1 meanings as
     * getCameraExtrinsics.
     */
    public static int getCameraIntrinsics(int width, int height,double hFov,double vFov,double[] data,int[] length){
        if (serviceBinder == null) {
            Log.e(TAG, "serviceBinder=NULL");
            return  -1;
        } else {
            Log.i(TAG, "getCameraIntrinsics   " );
            if(mPXRCamera==null){
                Log.i(TAG,"mPXRCamera = NULL ");
                return 0;
            }
            int ret = mPXRCamera.getCameraIntrinsics(width, height, hFov,vFov,data, length);
            if(ret==1){
                Log.i(TAG, "cameraIntrinsics len: " + length[0] + " vvalue: " + Arrays.toString(data));
            }
            return ret;
        }
    }

}
