package com.ixvolio.mallsdk.mall.data

/**
 * H5 进入直播间的参数
 */
class EnterLiveRoomBean(val roomid: String?)
