/*
 * Puts the coupon list from a response into the view model's couponList.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.CouponsResponse

/**
 * 获取优惠劵返回处理
 */
internal class CouponListCallback(
    private val viewModel: ReplayViewModel
) : ApiCallback<CouponsResponse> {
    override fun onResponse(response: CouponsResponse) {
        // Unlike most callbacks here, no success200() check is made before the copy.
        postMainExecute { viewModel.couponList.value = response.data.toMutableList() }
    }
}
