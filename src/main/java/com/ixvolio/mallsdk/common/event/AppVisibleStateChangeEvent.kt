package com.ixvolio.mallsdk.common.event

/**
 * 应用是显示/隐藏状态的改变
 */
class AppVisibleStateChangeEvent(val foreground: Boolean)
