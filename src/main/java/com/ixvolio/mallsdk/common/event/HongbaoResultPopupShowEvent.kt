package com.ixvolio.mallsdk.common.event

/**
 * 拆完红包结果弹窗弹窗
 */
class HongbaoResultPopupShowEvent
