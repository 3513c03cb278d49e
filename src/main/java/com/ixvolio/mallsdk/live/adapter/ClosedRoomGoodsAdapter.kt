/*
 * Binds each goods of an ended session into the live goods item layout and hides the parts that
 * only a running live uses. Taps on the picture and name are registered as child clicks, so they
 * reach the owner's child-click listener. The buy button calls onBuyClick directly with the bound
 * item.
 */
package com.ixvolio.mallsdk.live.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.NumberUtil
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.live.model.GoodsInfo

/**
 * The goods of a session that has ended, on the end screen; the picture and name open the goods,
 * the button buys it.
 */
class ClosedRoomGoodsAdapter(
    data: MutableList<GoodsInfo>,
    private val onBuyClick: (GoodsInfo) -> Unit
) : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_live_goods, data) {

    init {
        addChildClickViewIds(R.id.goods_img, R.id.goods_name_tv)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsInfo) {
        GlideUtils.load(holder.getView<ImageView>(R.id.goods_img), item.goodsImg, R.drawable.ic_default_placeholder, 4f)
        holder.setText(R.id.goods_num_tv, item.sortNum.toString())
        holder.setText(R.id.goods_name_tv, item.goodsName ?: "")
        holder.setText(R.id.favorable_rice_tv1, "￥${NumberUtil.getNoMoreThanTwoDigits(item.alonePrice)}")
        // The layout is shared with GoodsAdapter, so the original price, the explaining tag and
        // the time-shift button are hidden on every bind.
        holder.setGone(R.id.original_price_tv, true)
        holder.setGone(R.id.explaining_tv, true)
        holder.setGone(R.id.shift_play_btn, true)
        holder.getView<TextView>(R.id.buy_btn).setOnClickListener { onBuyClick(item) }
    }
}
