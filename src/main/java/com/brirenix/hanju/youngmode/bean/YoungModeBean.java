package com.brirenix.hanju.youngmode.bean;

/**
 * Posted to the global young-mode LiveData: whether young mode is on, for the young-mode dialog.
 */
public class YoungModeBean {

    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
