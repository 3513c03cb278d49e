package com.ixvolio.mallsdk.mall.data

/**
 * 埋点事件：事件名、类型（如 "click"）、附加参数
 */
class PointLogBean(
    val eventName: String,
    val eventType: String,
    val option: PointLogOption?
)
