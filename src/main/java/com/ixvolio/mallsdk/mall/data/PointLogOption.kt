package com.ixvolio.mallsdk.mall.data

/**
 * 埋点附加参数，未设置的字段不上报
 */
class PointLogOption(
    val roomId: String? = null,
    val appoint: String? = null,
    val isFocus: String? = null
)
