package com.ixvolio.mallsdk.common.event

/**
 * 退出登录前，清除一些状态的数据
 */
class ClearBeforeLogoutEvent
