package com.ixvolio.mallsdk.mall.data

/**
 * H5 保存图片的参数
 */
class SaveImage(val imageUrl: String?)
