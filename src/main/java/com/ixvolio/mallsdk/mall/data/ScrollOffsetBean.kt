package com.ixvolio.mallsdk.mall.data

/**
 * H5 页面的纵向滚动距离
 */
class ScrollOffsetBean(val offsetY: Float)
