/*
 * Passes the show flag straight to TopicConfig.setEnabled; INSTANCE holds no state.
 */
package com.brirenix.hanju.common;

public class TopicStateHelper {
    public static final TopicStateHelper INSTANCE = new TopicStateHelper();

    public static void setShowTopic(boolean show) {
        TopicConfig.setEnabled(show);
    }
}
