/*
 * Takes the coupon API response and stores its coupons in the view model's couponList.
 */
package com.ixvolio.mallsdk.live

import com.ixvolio.mallsdk.common.net.http_api.ApiCallback
import com.ixvolio.mallsdk.common.utils.postMainExecute
import com.ixvolio.mallsdk.live.model.CouponsResponse

class CouponListCallback(private val viewModel:BaseLiveViewModel) : ApiCallback<CouponsResponse>{
    override fun onResponse(response: CouponsResponse) {
        // toMutableList builds a new list, so couponList never shares the response's own list.
        postMainExecute { viewModel.couponList.value = response.data.toMutableList() }
    }
}
