/*
 * Checks that the hand-state JSON conversion loses nothing, and that every converter answers null
 * instead of throwing for null, empty or cut-off input. The round trip builds a hand from per-bone
 * poses, serializes it, parses it back, and then compares a few fields and the re-serialized text.
 */
package com.jallatix.tobservice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prilevik.tobservice.model.HandStateAlg;
import com.prilevik.tobservice.model.Pose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void handStateSurvivesJsonRoundTrip() {
        // Each bone gets y and timestamp offset by its index, so bones can be told apart after the
        // round trip; bone 25 should read y = 1.2 + 25 = 26.2.
        Pose[] bones = new Pose[HandStateAlg.Hand_MaxBones];
        for (int i = 0; i < bones.length; i++) {
            bones[i] = new Pose();
            bones[i].y = 1.2 + i;
            bones[i].timestamp = 500 + i;
        }
        HandStateAlg hand = HandStateAlg.createFromBonePose(bones);
        hand.handType = 1;
        hand.pinchStrength = new float[]{0.25f, 0.5f, 0, 0, 0};
        hand.pinchActionReadyOpenxr[2] = true;

        String json = JsonUtil.handStateAlgToJson(hand);
        HandStateAlg back = JsonUtil.jsonToHandStateAlg(json);
        assertEquals(1, back.handType);
        assertEquals(1.2 + 25, back.bonePose[25].pose.y, 0);
        assertEquals(0.5f, back.pinchStrength[1], 0);
        // Serializing the parsed copy must give back the exact same string, so a field that either
        // direction drops or changes fails here.
        assertEquals(json, JsonUtil.handStateAlgToJson(back));
    }

    @Test
    public void nullEmptyAndMalformedInputsGiveNull() {
        assertNull(JsonUtil.poseToJson(null));
        assertNull(JsonUtil.IMUToJson(null));
        assertNull(JsonUtil.handStateAlgToJson(null));
        assertNull(JsonUtil.posesToJson(null));
        assertNull(JsonUtil.posesToJson(List.of()));
        assertNull(JsonUtil.swiftDeviceToJson(null));
        assertNull(JsonUtil.swiftDeviceToJson(List.of()));
        assertNull(JsonUtil.IMUsToJson(null));
        assertNull(JsonUtil.IMUsToJson(List.of()));
        assertNull(JsonUtil.jsonToHandStateAlg(null));
        assertNull(JsonUtil.jsonToHandStateAlg(""));
        assertNull(JsonUtil.jsonToHandStateAlg("{\"handType\":"));
    }
}
