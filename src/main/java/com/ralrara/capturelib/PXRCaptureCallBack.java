package com.ralrara.capturelib;

/**
 * Registered through PXRCapture.setCallback. Status, state and tips values all arrive as plain
 * ints. captureOnError receives one of the PXRCapture.CAPTURE_STATUS_* codes.
 */
public interface PXRCaptureCallBack {
    /**
     * error callback
     *
     * @param status please refer: PXRCapture.CAPTURE_STATUS_*
     */
    void captureOnError(int status);

    /**
     * time out callback when take picture
     */
    void captureOnTakePictureTimeOut();

    /**
     * take picture complete callback. include depth box
     *
     * @param depthBoxMinX min x of depth box
     * @param depthBoxMinY min y of depth box
     * @param depthBoxMaxX max x of depth box
     * @param depthBoxMaxY max y of depth box
     * @param depthBoxZ  z of depth box
     */
    void captureOnTakePictureComplete(float depthBoxMinX, float depthBoxMinY, float depthBoxMaxX, float depthBoxMaxY, float depthBoxZ);

    /**
     * camera operating state callback
     *
     * @param state new capture state
     */
    void captureOnStateChanged(int state);

    /**
     * enviroment param callback
     *
     * @param tipsType  tips type
     * @param tipsParam tips param
     */
    void captureOnEnviromentInfoChanged(int tipsType, int tipsParam);
}
