package com.ixvolio.mallsdk.live.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.NumberUtil
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.live.LivePlayActivity
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.model.GoodsInfo

/**
 * The goods sheet's list: each goods with its number, price and buy button. The one being
 * explained is marked; goods explained earlier in the live can be watched again (time shift).
 */
class GoodsAdapter(
    val activity: FragmentActivity?,
    data: MutableList<GoodsInfo>,
    val viewModel: LivePlayViewModel?,
    private val onBuyClick: (GoodsInfo) -> Unit,
    private val onShiftPlayClick: (GoodsInfo) -> Unit
) : BaseQuickAdapter<GoodsInfo, BaseViewHolder>(R.layout.item_live_goods, data) {

    override fun convert(holder: BaseViewHolder, item: GoodsInfo) {
        GlideUtils.load(holder.getView<ImageView>(R.id.goods_img), item.goodsImg, R.drawable.ic_default_placeholder, 4f)
        holder.setText(R.id.goods_num_tv, item.sortNum.toString())
        holder.setText(R.id.goods_name_tv, item.goodsName ?: "")
        val price = NumberUtil.getNoMoreThanTwoDigits(item.alonePrice)
        val originalPrice = NumberUtil.getNoMoreThanTwoDigits(item.originalPrice)
        holder.setText(R.id.favorable_rice_tv1, "￥$price")
        holder.getView<TextView>(R.id.original_price_tv).apply {
            // Assigning flags leaves strikethrough as the paint's only flag.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            text = "￥$originalPrice"
        }
        // Compared after formatting, so prices that format to the same text hide the struck price.
        holder.setGone(R.id.original_price_tv, price == originalPrice)
        val explaining = item.liveStatus == GoodsInfo.LiveStatus.PRESENTATION.status
        holder.setGone(R.id.explaining_tv, !explaining)
        // 已讲解过的商品可回看讲解（直播中且不在讲解）; the goods sheet makes this adapter before it takes
        // the live room's view model, so a live room is known by its activity too.
        val canShiftPlay = !explaining && item.timeShiftInfo?.startShowTimestamp != null &&
                (viewModel != null || activity is LivePlayActivity)
        holder.setGone(R.id.shift_play_btn, !canShiftPlay)
        // Both listeners are replaced on every bind so a recycled row acts on its current item,
        // even while the replay button is gone.
        holder.getView<TextView>(R.id.shift_play_btn).setOnClickListener { onShiftPlayClick(item) }
        holder.getView<TextView>(R.id.buy_btn).setOnClickListener { onBuyClick(item) }
    }
}
