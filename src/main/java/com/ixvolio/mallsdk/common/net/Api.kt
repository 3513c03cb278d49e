package com.ixvolio.mallsdk.common.net

/**
 * Mall H5 pages (on the H5 host) and the image captcha (on the shop API host).
 */
object Api {
    // 图形验证码
    val VERIFY_CODE_IMG = HostUtils.API_SHOP_HOST + "/shop-api/app/user/v1/verifyCode"

    // 购物车
    val CART_HOME = HostUtils.H5_HOST + "/#/pages/cart/cart"

    // 订单列表
    val ORDER_LIST = HostUtils.H5_HOST + "/#/pages/order/orderList"

    // 商品详情
    val GOODS_DETAIL = HostUtils.H5_HOST + "/#/pages/goods/goodsDetail"

    // 半屏商品/优惠券页
    val HALF_SIZE_WEB = HostUtils.H5_HOST + "/#/pages/halfSize/halfSize"

    // 收货地址管理
    val ADDRESS_MANAGEMENT = HostUtils.H5_HOST + "/#/pages/address/addressManagement"

    // 直播间埋点上报页
    val SEND_ANALY_WEB = HostUtils.H5_HOST + "/#/pages/pointLog/pointLog"
}
