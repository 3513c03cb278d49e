package com.ixvolio.mallsdk.mall.listener

/**
 * H5 分享 / 打开新页面的参数
 */
class MallShareBean(
    val url: String?,
    val imageUrl: String?,
    val title: String?,
    val text: String?
)
