/*
 * Models the service version as a JSON message. asJson writes version_code and version_name into a
 * content object that MessageJson.wrap tags with this class. The nested Parser, registered through
 * MessageEntity under "service_version", rebuilds an instance from such a content object.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * Version reported by the service. The no-arg constructor gives the default (0, ""), which is
 * also returned when the reply carries no version.
 */
@MessageEntity(name = "service_version", parser = ServiceVersion.Parser.class)
public class ServiceVersion implements JsonMessage {
    public final int versionCode;
    public final String versionName;

    public ServiceVersion() {
        this(0, "");
    }

    public ServiceVersion(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        content.addProperty("version_code", versionCode);
        content.addProperty("version_name", versionName);
        // The wrapping is shared with the other message models, so the content object holds only
        // this class's own two keys.
        return MessageJson.wrap(ServiceVersion.class, content);
    }

    public static class Parser implements IParser<ServiceVersion> {
        @Override
        public ServiceVersion parseContent(JsonObject content) {
            // The reply comes from the service, so a missing key keeps its default.
            int code = content.has("version_code") ? content.get("version_code").getAsInt() : 0;
            // Only an absent key falls back; a key present as a JSON object, array or null still
            // makes the getAs call throw.
            String name = content.has("version_name") ? content.get("version_name").getAsString() : "";
            return new ServiceVersion(code, name);
        }
    }

    @Override
    public String toString() {
        // The name is quoted, so an empty name shows as versionName='' instead of vanishing from
        // the text.
        return "ServiceVersion{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
