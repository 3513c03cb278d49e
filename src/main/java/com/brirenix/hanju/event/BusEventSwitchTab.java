/*
 * Event whose public type string is set once in the constructor and read directly by subscribers.
 */
package com.brirenix.hanju.event;

/**
 * 切换到我的追中或我的应援tab
 */
public class BusEventSwitchTab {

    public static final int TYPE_HANJU_TAB = 0;
    public static final int TYPE_STAR_TAB = 1;

    public String type;

    public BusEventSwitchTab(String type) {
        this.type = type;
    }
}
