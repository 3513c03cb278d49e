/*
 * Stores the coupon's id, or an empty string when it has none, as the view model's
 * receiveLiveCouponId when invoked.
 */
package com.ixvolio.mallsdk.live.manage

import com.ixvolio.mallsdk.live.model.FollowCoupon

/**
 * 关注领券 Action
 */
internal class FollowCouponAction(
    private val coupon: FollowCoupon,
    private val manager: LiveRoomInteractManager
) : () -> Unit {
    override fun invoke() {
        manager.viewModel.receiveLiveCouponId = coupon.couponId ?: ""
    }
}
