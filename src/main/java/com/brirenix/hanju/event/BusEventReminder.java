/*
 * Mutable event holding one int count, set at construction and replaceable through setMc.
 */
package com.brirenix.hanju.event;

/**
 * 用来传递消息tab Toolbar未读消息的事件
 */
public class BusEventReminder {

    private int messageCount;

    public BusEventReminder(int mc) {
        messageCount = mc;
    }

    public int getMc() {
        return messageCount;
    }

    public void setMc(int mc) {
        messageCount = mc;
    }
}
