package com.brirenix.hanju.media.view;

/**
 * Hands the player's progress messages to the one view that shows them (the latest listener
 * set; null stops the delivery).
 */
public class MessageHub {

    public interface MessageListener {
        void onMessageReceived(String message);
    }

    /**
     * A single shared hub, created when the class loads.
     */
    private static final MessageHub INSTANCE = new MessageHub();

    /**
     * Volatile, so a listener set on one thread is seen by other threads at once.
     */
    private volatile MessageListener messageListener;

    public static MessageHub getInstance() {
        return INSTANCE;
    }

    public void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }
}
