/*
 * Encodes an on/off enum as a JSON message whose content holds a single boolean "on", which the
 * nested Parser maps back to ON or OFF.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * An on/off flag sent beside another message, e.g. after a SystemPermission.
 */
@MessageEntity(name = "switch", parser = Switch.Parser.class)
public enum Switch implements JsonMessage {
    ON,
    OFF;

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        content.addProperty("on", this == ON);
        return MessageJson.wrap(Switch.class, content);
    }

    public static class Parser implements IParser<Switch> {
        @Override
        public Switch parseContent(JsonObject content) {
            // A missing "on" key makes get return null, so this throws instead of defaulting to
            // OFF.
            return content.get("on").getAsBoolean() ? ON : OFF;
        }
    }
}
