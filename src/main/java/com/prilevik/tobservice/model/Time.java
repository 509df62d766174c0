/*
 * Carries an hour, minute and second as a JSON message. asJson writes hour_of_day, minute and
 * second, and the Parser reads the same three keys back in constructor order.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * Time of day, 24-hour clock, sent by setSystemTime.
 */
@MessageEntity(name = "time", parser = Time.Parser.class)
public class Time implements JsonMessage {
    public final int hourOfDay;
    public final int minute;
    public final int second;

    /**
     * Values are stored as given with no range check, so 25:61:00 passes through asJson and the
     * Parser unchanged.
     */
    public Time(int hourOfDay, int minute, int second) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.second = second;
    }

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        content.addProperty("hour_of_day", hourOfDay);
        content.addProperty("minute", minute);
        content.addProperty("second", second);
        return MessageJson.wrap(Time.class, content);
    }

    public static class Parser implements IParser<Time> {
        @Override
        public Time parseContent(JsonObject content) {
            // Every key is required; a missing one throws instead of defaulting.
            return new Time(content.get("hour_of_day").getAsInt(),
                    content.get("minute").getAsInt(),
                    content.get("second").getAsInt());
        }
    }
}
