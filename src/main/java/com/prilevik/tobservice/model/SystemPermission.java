/*
 * Wraps one permission string as a JSON message: asJson stores it under "permission" and the
 * Parser reads that same key back, so the two key names must stay equal.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * The system permission asked for by pbsRequestSystemPermissionAsync.
 */
@MessageEntity(name = "system_permission", parser = SystemPermission.Parser.class)
public class SystemPermission implements JsonMessage {
    public final String permission;

    public SystemPermission(String permission) {
        this.permission = permission;
    }

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        content.addProperty("permission", permission);
        return MessageJson.wrap(SystemPermission.class, content);
    }

    public static class Parser implements IParser<SystemPermission> {
        @Override
        public SystemPermission parseContent(JsonObject content) {
            // Unlike ServiceVersion's parser there is no default here; a missing "permission" key
            // throws instead of producing an instance.
            return new SystemPermission(content.get("permission").getAsString());
        }
    }
}
