package com.ixvolio.mallsdk.common.event

/**
 * 网络变化
 */
class NetStateChangeEvent(val netEnable: Boolean)
