package com.ixvolio.mallsdk.live.model

/**
 * A sticker the anchor pins on the room; positionType 0 = top, 1 = bottom; status 1 = shown.
 */
data class StickerItem(
    val decalsId: Long = 0,
    val positionType: Int = 0,
    val status: Int = 0,
    val url: String? = null
)
