package com.brirenix.hanju.model2.data.parse;

/**
 * The cursor of message lists: none (null) asks for the newest messages.
 */
public class MessageIdHelper {

    /**
     * A null cursor asks for the newest page, so callers must accept null here.
     */
    public static Long newest() {
        return null;
    }
}
