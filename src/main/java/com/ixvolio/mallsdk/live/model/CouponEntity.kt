package com.ixvolio.mallsdk.live.model

/**
 * A coupon of a live session.
 */
data class CouponEntity(
    val couponId: String? = null,
    val couponInfo: String? = null,
    val amount: Double? = null,
    val hasReceive: Boolean = false
)
