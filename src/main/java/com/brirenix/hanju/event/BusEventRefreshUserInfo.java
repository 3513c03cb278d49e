package com.brirenix.hanju.event;

/**
 * 主页刷新用户信息事件
 */
public class BusEventRefreshUserInfo {
}
