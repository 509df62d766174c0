/*
 * One static helper used by the model classes' asJson methods. The private constructor means it is
 * never instantiated.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.message.BundleUtils;
import com.prilevik.tobservice.message.MessageConstant;

/**
 * Builds the {"name", "content"} entry that BundleUtils.findIn looks for. The name is taken from
 * the class's MessageEntity, so it is written in one place only.
 */
final class MessageJson {

    private MessageJson() {
    }

    static JsonObject wrap(Class<?> clazz, JsonObject content) {
        JsonObject entry = new JsonObject();
        // Each caller passes its own class. Date passes Date.class, so its entry is named "date".
        entry.addProperty(MessageConstant.Data.DATA_NAME, BundleUtils.entityName(clazz));
        entry.add(MessageConstant.Data.DATA_CONTENT, content);
        return entry;
    }
}
