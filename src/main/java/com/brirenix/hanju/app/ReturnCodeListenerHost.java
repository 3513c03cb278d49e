package com.brirenix.hanju.app;

/**
 * A page that hands its activity results on to the listeners added here.
 */
public interface ReturnCodeListenerHost {
    /**
     * Listeners added here get the page's results until removed.
     */
    void addActivityReturnCodeListener(ActivityReturnCodeListener listener);

    void removeActivityReturnCodeListener(ActivityReturnCodeListener listener);
}
