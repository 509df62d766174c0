/*
 * Carries a timed start-up or shut-down request as a JSON message of five ints. asJson writes them
 * under snake_case keys, and the nested Parser, registered as "timing_on_off_time", reads the same
 * keys back into the constructor. All five parameters are plain ints, so swapping two of them
 * still compiles; the constructor order must match the key each argument is read from.
 */
package com.prilevik.tobservice.model;

import com.google.gson.JsonObject;
import com.prilevik.tobservice.annotation.MessageEntity;
import com.prilevik.tobservice.interfaces.IParser;
import com.prilevik.tobservice.interfaces.JsonMessage;

/**
 * Time of a timed start-up or shut-down with its repeat rule. Names and order follow the
 * five-argument openTimingStartup/openTimingShutdown of IToBServiceProxy, whose arguments arrive
 * here in the same positions.
 */
@MessageEntity(name = "timing_on_off_time", parser = TimingOnOffTimeModel.Parser.class)
public class TimingOnOffTimeModel implements JsonMessage {
    public final int hourOfDay;
    public final int minute;
    public final int repeatMode;
    public final int selectWeek;
    public final int repeatCount;

    /**
     * The arguments are copied without checks; their meaning and ranges are left to the receiver
     * of the message.
     */
    public TimingOnOffTimeModel(int hourOfDay, int minute, int repeatMode, int selectWeek, int repeatCount) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.repeatMode = repeatMode;
        this.selectWeek = selectWeek;
        this.repeatCount = repeatCount;
    }

    @Override
    public JsonObject asJson() {
        JsonObject content = new JsonObject();
        content.addProperty("hour_of_day", hourOfDay);
        content.addProperty("minute", minute);
        content.addProperty("repeat_mode", repeatMode);
        content.addProperty("select_week", selectWeek);
        content.addProperty("repeat_count", repeatCount);
        return MessageJson.wrap(TimingOnOffTimeModel.class, content);
    }

    public static class Parser implements IParser<TimingOnOffTimeModel> {
        @Override
        public TimingOnOffTimeModel parseContent(JsonObject content) {
            // All five keys are required; for an absent one get returns null and the getAsInt call
            // throws.
            return new TimingOnOffTimeModel(content.get("hour_of_day").getAsInt(),
                    content.get("minute").getAsInt(),
                    content.get("repeat_mode").getAsInt(),
                    content.get("select_week").getAsInt(),
                    content.get("repeat_count").getAsInt());
        }
    }
}
