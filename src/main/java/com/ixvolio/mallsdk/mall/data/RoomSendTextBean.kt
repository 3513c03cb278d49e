package com.ixvolio.mallsdk.mall.data

/**
 * H5 请求发到直播间的文字
 */
class RoomSendTextBean(val text: String?)
