/*
 * Converts hand-tracking, pose, device and IMU model objects to and from JSON through one shared
 * Gson instance. Every converter returns null for null input, and the list converters also return
 * null for an empty list rather than an empty array. Only the HandStateAlg pair catch
 * serialization or parse failures, log them and return null; the other methods let Gson exceptions
 * propagate. A sample method builds a fully populated HandStateAlg, serializes it, parses it back
 * and prints the outcome.
 */
package com.jallatix.tobservice.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilevik.tobservice.model.HandStateAlg;
import com.prilevik.tobservice.model.IMUData;
import com.prilevik.tobservice.model.Pose;
import com.prilevik.tobservice.model.SwiftDevice;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JSON转换工具类
 */
public class JsonUtil {
    /**
     * Default settings leave null fields out of the output; Gson is thread-safe, so one instance
     * serves every call.
     */
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * 将Pose对象转换为JSON字符串
     * 
     * @param pose Pose对象
     * @return JSON字符串
     */
    @SuppressWarnings("WeakerAccess")
    public static String poseToJson(Pose pose) {
        // Null input returns null; any Gson error reaches the caller unhandled.
        if (pose == null) {
            return null;
        }
        return GSON.toJson(pose);
    }

    /**
     * 将Pose列表转换为JSON字符串
     * 
     * @param poses Pose列表
     * @return JSON字符串
     */
    @SuppressWarnings("WeakerAccess")
    public static String posesToJson(List<Pose> poses) {
        // An empty list gives null, not [], so callers must treat both cases the same.
        if (poses == null || poses.isEmpty()) {
            return null;
        }
        return GSON.toJson(poses);
    }
    
    /**
     * 将SwiftDevice列表转换为JSON字符串
     * 
     * @param swiftDevices SwiftDevice列表
     * @return JSON字符串
     */
    @SuppressWarnings("WeakerAccess")
    public static String swiftDeviceToJson(List<SwiftDevice> swiftDevices) {
        // Same rule as posesToJson: a null or empty device list gives null.
        if (swiftDevices == null || swiftDevices.isEmpty()) {
            return null;
        }
        return GSON.toJson(swiftDevices);
    }

    @SuppressWarnings("WeakerAccess")
    public static String handStateAlgToJson(HandStateAlg handStateAlg) {
        // Any Gson failure is logged at SEVERE and turned into null, so a null result can mean
        // either null input or a failed conversion.
        if (handStateAlg == null) {
            return null;
        }
        try {
            return GSON.toJson(handStateAlg);
        } catch (Exception e) {
            Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, "Failed to convert HandStateAlg to JSON", e);
            return null;
        }
    }

    /**
     * 将JSON字符串转换为HandStateAlg对象
     */
    @SuppressWarnings("WeakerAccess")
    public static HandStateAlg jsonToHandStateAlg(String json) {
        // Null or empty text returns null without calling Gson.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Malformed JSON or mismatched types raise a Gson exception, which is logged and
            // mapped to null below.
            return GSON.fromJson(json, HandStateAlg.class);
        } catch (Exception e) {
            Logger.getLogger(JsonUtil.class.getName()).log(Level.SEVERE, "Failed to parse JSON to HandStateAlg", e);
            return null;
        }
    }

    /**
     * 测试 HandStateAlg 的互转
     */
    public static void testHandStateAlgJsonConversion() {
        // Fills every field with fixed values, so the round trip covers nested objects, arrays of
        // poses and primitive arrays.
        HandStateAlg handState = new HandStateAlg();
        handState.status = 1;
        HandStateAlg.HandJointsLocation rootPose = new HandStateAlg.HandJointsLocation();
        rootPose.locationFloags = 15;
        Pose pose = new Pose();
        pose.x = 1.0;
        pose.y = 2.0;
        pose.z = 3.0;
        pose.rw = 1.0;
        pose.rx = 1.0;
        pose.ry = 1.0;
        pose.rz = 1.0;
        // The same Pose is reused in many fields; Gson writes each reference out in full and
        // parses them back as separate objects, so shared identity is lost.
        rootPose.pose = pose;
        rootPose.radius = 0.015f;
        handState.rootPose = rootPose;
        handState.bonePose = new HandStateAlg.HandJointsLocation[1];
        handState.bonePose[0] = rootPose;
        handState.pinches = 0;
        handState.pinchStrength = new float[5];
        handState.clickStrength = 0;
        handState.pointerPose = pose;
        handState.handScale = 1.0f;
        handState.handConfidence = 1;
        handState.fingerConfidence = new int[5];
        for (int i = 0; i < handState.fingerConfidence.length; i++){
            handState.fingerConfidence[i] = 1;
        }
        handState.requestedTimeStamp = 1620000000000L;
        handState.sampleTimeStamp = 1620000000000L;
        handState.outputTimeStamp = 1620000000000L;
        handState.poseType = 0;
        handState.handType = -1; 
        handState.rootPoseVel = pose;
        handState.bonePoseVel = new Pose[1];
        handState.bonePoseVel[0] = pose;
        handState.rootPoseAcc = pose;
        handState.bonePoseAcc = new Pose[1];
        handState.bonePoseAcc[0] = pose;
        handState.clickType = -1; 
        //openxr action
        handState.pinchActionReadyOpenxr = new boolean[]{false, false, false, false};
        handState.aimActionReadyOpenxr = false;
        handState.gripActionReadyOpenxr = false;
        handState.pinchActionValueOpenxr = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        handState.aimActionValueOpenxr = 0.0f;
        handState.gripActionValueOpenxr = 0.0f;
        // pinchPoseOpenxr gets its own Pose, so the value checked after parsing, x equal to 1.0,
        // comes from a distinct object.
        handState.pinchPoseOpenxr = new Pose[1];
        handState.pinchPoseOpenxr[0] = new Pose();
        handState.pinchPoseOpenxr[0].x = 1.0;
        handState.pinchPoseOpenxr[0].y = 2.0;
        handState.pinchPoseOpenxr[0].z = 3.0;
        handState.pinchPoseOpenxr[0].rw = 1.0;
        handState.pinchPoseOpenxr[0].rx = 0.0;
        handState.pinchPoseOpenxr[0].ry = 0.0;
        handState.pinchPoseOpenxr[0].rz = 0.0;
        handState.aimPoseOpenxr = pose;
        handState.pokePoseOpenxr = pose;
        handState.gripPoseOpenxr = pose;
        handState.gripSurfacePoseOpenxr = pose;

        String jsonString = handStateAlgToJson(handState);
        System.out.println("pbsSetHandTrackingHookData HandStateAlg 转换为 JSON: " + jsonString);

        HandStateAlg derivedHandState = jsonToHandStateAlg(jsonString);
        // Reports success by printing pinchPoseOpenxr[0].x from the parsed copy; null means the
        // conversion failed and was already logged.
        if (derivedHandState != null) {
            System.out.println("pbsSetHandTrackingHookData JSON 转换回 HandStateAlg 成功，pinchPoseOpenxr[0].x: " + derivedHandState.pinchPoseOpenxr[0].x);
        } else {
            System.out.println("pbsSetHandTrackingHookData JSON 转换回 HandStateAlg 失败");
        }
    }
    
    /**
     * 将IMUData转换为JSON字符串
     * 
     * @param imuData IMUData对象
     * @return JSON字符串
     */
    @SuppressWarnings("WeakerAccess")
    public static String IMUToJson(IMUData imuData) {
        // Like poseToJson, null input gives null and Gson errors propagate.
        if (imuData == null) {
            return null;
        }
        return GSON.toJson(imuData);
    }
    
    /**
     * 将IMUData列表转换为JSON字符串
     * 
     * @param imuDataList IMUData列表
     * @return JSON字符串
     */
    @SuppressWarnings("WeakerAccess")
    public static String IMUsToJson(List<IMUData> imuDataList) {
        // A null or empty list gives null, never an empty JSON array.
        if (imuDataList == null || imuDataList.isEmpty()) {
            return null;
        }
        return GSON.toJson(imuDataList);
    }
}
