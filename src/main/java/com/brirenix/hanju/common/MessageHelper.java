package com.brirenix.hanju.common;

/**
 * Message-centre types: the page's message type is the type the server's read report and
 * referer lists take.
 */
public class MessageHelper {
    /**
     * The server takes the page's message type unchanged.
     */
    public static int readType(int messageType) {
        return messageType;
    }

    public static int reportTypeOf(int messageType) {
        return messageType;
    }

    public static int msgTypeToReferType(int messageType) {
        return messageType;
    }

    /** The click source of a message for the statistics. */
    public static String getMsgClickSource(Integer msgType) {
        // A null type is reported as message_0; type 3 gives message_3.
        return "message_" + (msgType == null ? 0 : msgType);
    }
}
