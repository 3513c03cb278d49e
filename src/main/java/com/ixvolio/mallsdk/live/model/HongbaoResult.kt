package com.ixvolio.mallsdk.live.model

/**
 * The draw of a red packet: its prize, the winners, and (filled in per viewer) whether this
 * viewer won.
 */
data class HongbaoResult(
    val redId: String = "",
    val redName: String? = null,
    val isCoupon: Boolean = false,
    val luckyNicks: List<String>? = null,
    val couponInfo: CouponEntity? = null,
    val giftInfo: GiftInfo? = null,
    var hadLucky: Boolean = false
)
