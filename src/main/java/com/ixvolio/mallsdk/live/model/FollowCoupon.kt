package com.ixvolio.mallsdk.live.model

/**
 * The coupon a viewer gets for following the room.
 */
data class FollowCoupon(
    val couponId: String? = null,
    val couponInfo: String? = null,
    val amount: Double? = null,
    val hasReceive: Boolean = false
)
