package com.ixvolio.mallsdk.live.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Goods shown in a replay, with the second of the replay where it is explained; type 1 marks the
 * card being explained (shown large).
 */
data class ReplayGoods(
    val goodsId: Long = 0,
    val goodsName: String? = null,
    val goodsImg: String? = null,
    val alonePrice: Double? = null,
    val originalPrice: Double? = null,
    val discount: Float = 10f,
    val sortNum: Int = 0,
    val playbackRelativeSeconds: Long = 0,
    var type: Int = 0
) : MultiItemEntity {
    /**
     * itemType drives the multi-type adapter's layout choice; changing type re-picks the layout on
     * the next bind.
     */
    override val itemType: Int
        get() = type
}
