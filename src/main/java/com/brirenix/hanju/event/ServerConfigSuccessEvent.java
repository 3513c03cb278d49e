package com.brirenix.hanju.event;

/**
 * 配置拉取成功
 */
public class ServerConfigSuccessEvent {
}
