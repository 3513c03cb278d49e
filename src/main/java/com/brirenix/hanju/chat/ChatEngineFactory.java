package com.brirenix.hanju.chat;

/**
 * Makes the chat engine of a live room's channel.
 */
public class ChatEngineFactory {

    public static ChatMessageEngine create(int aid, int eid, ChatMessageEngine.MessageListener listener) {
        // The engine does not poll until start() is called.
        return new ChatMessageEngine(aid, eid, listener);
    }
}
