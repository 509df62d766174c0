/*
 * Carries a calendar date as a JSON message. asJson puts year, month and day under keys of the
 * same names and wraps them with the entity name "date". Parser reads those three keys back into a
 * new instance.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * Calendar date sent by setSystemDate. The values are passed on as the caller gave them.
 */
@MessageEntity(name = "date", parser = Date.Parser.class)
public class Date implements JsonMessage {
    public final int year;
    public final int month;
    public final int day;

    public Date(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        content.addProperty("year", year);
        content.addProperty("month", month);
        content.addProperty("day", day);
        return MessageJson.wrap(Date.class, content);
    }

    public static class Parser implements IParser<Date> {
        @Override
        public Date parseContent(JsonObject content) {
            // Keys must match asJson. A missing key makes JsonObject.get return null, and getAsInt
            // then throws NullPointerException.
            return new Date(content.get("year").getAsInt(),
                    content.get("month").getAsInt(),
                    content.get("day").getAsInt());
        }
    }
}
