package com.brirenix.hanju.youngmode.bean;

/**
 * A young-mode state for the page in front to show (GlobalLiveData.getYoungModeLiveData).
 */
public class YoungModeBean {
    /**
     * Set once in the constructor, and there is no setter.
     */
    private boolean open;

    public YoungModeBean(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
