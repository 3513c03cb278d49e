package com.ixvolio.mallsdk.mall.data

/**
 * H5 领取关注优惠券的参数
 */
class PickFollowListCoupon(val couponId: String?)
