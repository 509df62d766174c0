/*
 * Carries an OTA file path as a JSON message under the key "ota_file_path". asJson writes it, and
 * Parser reads it back into a fresh instance.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * Settings for offlineSystemUpdate. otaFilePath must be set, or the call returns 1 without
 * reaching the service.
 */
@MessageEntity(name = "offline_system_update_config", parser = OffLineSystemUpdateConfig.Parser.class)
public class OffLineSystemUpdateConfig implements JsonMessage {
    /**
     * Path of the OTA package on the device.
     */
    public String otaFilePath;

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        // When otaFilePath is null, Gson's addProperty stores JSON null under the key rather than
        // leaving the key out.
        content.addProperty("ota_file_path", otaFilePath);
        return MessageJson.wrap(OffLineSystemUpdateConfig.class, content);
    }

    public static class Parser implements IParser<OffLineSystemUpdateConfig> {
        @Override
        public OffLineSystemUpdateConfig parseContent(JsonObject content) {
            OffLineSystemUpdateConfig config = new OffLineSystemUpdateConfig();
            // getAsString on a stored JSON null throws UnsupportedOperationException. A missing
            // key makes get return null, and the call then throws NullPointerException.
            config.otaFilePath = content.get("ota_file_path").getAsString();
            return config;
        }
    }
}
