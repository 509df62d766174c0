/*
 * Implemented by the nested Parser of each message class and named in its MessageEntity
 * annotation.
 */
package com.prilevik.tobservice.interfaces;

import com.google.gson.JsonObject;

/**
 * Rebuilds a message from the "content" object of its JSON entry.
 */
public interface IParser<T extends JsonMessage> {
    T parseContent(JsonObject content);
}
