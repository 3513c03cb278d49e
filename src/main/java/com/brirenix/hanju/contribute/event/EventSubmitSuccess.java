/*
 * Carries no data; its type alone signals a successful video submit.
 */
package com.brirenix.hanju.contribute.event;

/**
 * 提交视频成功
 */
public class EventSubmitSuccess {

    public EventSubmitSuccess() {

    }
}
