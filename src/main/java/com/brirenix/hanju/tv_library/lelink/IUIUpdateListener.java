package com.brirenix.hanju.tv_library.lelink;

/**
 * Told by LeBoManager what the device search found: msgType 1, the device list changed.
 */
public interface IUIUpdateListener {

    /**
     * msgType tells what changed. MessageDetail carries no fields.
     */
    void onUpdate(int msgType, MessageDetail detail);
}
