package com.brirenix.hanju.event;

/**
 * 提示时几项item状态更改
 */
public class TipItemEvent {
}
