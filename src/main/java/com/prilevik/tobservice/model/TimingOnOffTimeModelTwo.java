/*
 * Carries the three-int form of a timed start-up or shut-down as a JSON message. asJson writes
 * hour_of_day, minute and repeat_mode, the same key names as the five-int model, and the Parser
 * rebuilds an instance from them. The two forms differ by entity name, timing_on_off_time_two
 * here, not by those shared keys.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * Three-argument form of TimingOnOffTimeModel, following the three-argument
 * openTimingStartup/openTimingShutdown of IToBServiceProxy.
 */
@MessageEntity(name = "timing_on_off_time_two", parser = TimingOnOffTimeModelTwo.Parser.class)
public class TimingOnOffTimeModelTwo implements JsonMessage {
    public final int hourOfDay;
    public final int minute;
    public final int repeatMode;

    public TimingOnOffTimeModelTwo(int hourOfDay, int minute, int repeatMode) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.repeatMode = repeatMode;
    }

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        content.addProperty("hour_of_day", hourOfDay);
        content.addProperty("minute", minute);
        content.addProperty("repeat_mode", repeatMode);
        return MessageJson.wrap(TimingOnOffTimeModelTwo.class, content);
    }

    public static class Parser implements IParser<TimingOnOffTimeModelTwo> {
        @Override
        public TimingOnOffTimeModelTwo parseContent(JsonObject content) {
            // Keys are read in constructor order, and any missing key throws instead of
            // defaulting.
            return new TimingOnOffTimeModelTwo(content.get("hour_of_day").getAsInt(),
                    content.get("minute").getAsInt(),
                    content.get("repeat_mode").getAsInt());
        }
    }
}
