package com.ixvolio.mallsdk.live.model

/**
 * A red packet the anchor sends into the room; category 0 = coupon, else a gift. condition: what
 * a viewer must do to take part (RedPacketsInfo.Condition).
 */
data class HongbaoInfo(
    val id: String? = null,
    val category: Int = 0,
    val condition: Int = 0,
    val desc: String? = null,
    val couponInfo: CouponEntity? = null,
    val giftInfo: GiftInfo? = null
)
