package com.brirenix.hanju.manager.remind;

public class MessageReminderHelper {

    public static void setReminderInterval(int interval) {
        throw new UnsupportedOperationException("not yet: P08b");
    }
}
