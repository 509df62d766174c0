package com.prilevik.tobservice.interfaces;

import com.google.gson.JsonObject;

/**
 * A message sent inside the "data" JSON array built by BundleUtils.zipJson.
 */
public interface JsonMessage {
    /**
     * @return the whole entry, {"name": entity name, "content": {...}}, as BundleUtils.findIn reads it
     */
    JsonObject asJson();
}
