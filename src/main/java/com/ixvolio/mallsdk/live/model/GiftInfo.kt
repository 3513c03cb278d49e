package com.ixvolio.mallsdk.live.model

/**
 * A prize of a red packet or lottery.
 */
data class GiftInfo(
    val giftName: String? = null,
    val giftImg: String? = null,
    val price: Double? = null
)
