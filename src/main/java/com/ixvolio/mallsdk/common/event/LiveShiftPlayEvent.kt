package com.ixvolio.mallsdk.common.event

import com.ixvolio.mallsdk.live.model.GoodsInfo

/**
 * 视频直播时移播放
 */
class LiveShiftPlayEvent(val goodsInfo: GoodsInfo) {
}
