/*
 * Carries one float as a JSON message named "ipd". asJson writes it under the key "ipd", and
 * Parser reads the same key back.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * Physical interpupillary distance sent by pbsSetIPD.
 */
@MessageEntity(name = "ipd", parser = IPDModel.Parser.class)
public class IPDModel implements JsonMessage {
    public final float ipd;

    public IPDModel(float ipd) {
        this.ipd = ipd;
    }

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        content.addProperty("ipd", ipd);
        return MessageJson.wrap(IPDModel.class, content);
    }

    public static class Parser implements IParser<IPDModel> {
        @Override
        public IPDModel parseContent(JsonObject content) {
            // A missing "ipd" key makes get return null, and getAsFloat then throws
            // NullPointerException.
            return new IPDModel(content.get("ipd").getAsFloat());
        }
    }
}
