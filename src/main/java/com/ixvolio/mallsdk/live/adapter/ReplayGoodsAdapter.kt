/*
 * Binds replay goods items to one of two row layouts, picked by each item's view type. Type 1 gets
 * a card with name, price, optional struck-through original price, discount label and a buy
 * button; every other type gets a compact row with a sort number and price. Both branches split
 * the formatted price at the decimal point into a large integer view and a smaller fraction view.
 * The buy button works only when logged in, and needs the activity's fragment manager.
 */
package com.ixvolio.mallsdk.live.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.event.OpenHalfSizeGoodsDetailEvent
import com.ixvolio.mallsdk.common.utils.NumberUtil
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.customview.OppoSansTextView
import com.ixvolio.mallsdk.live.ReplayActivity
import com.ixvolio.mallsdk.live.ReplayViewModel
import com.ixvolio.mallsdk.live.dialog.GoodsBottomSheetDialog
import com.ixvolio.mallsdk.live.model.ReplayGoods

import org.greenrobot.eventbus.EventBus

class ReplayGoodsAdapter(
    val activity: ReplayActivity,
    data: MutableList<ReplayGoods>?,
    val viewModel: ReplayViewModel?
) : BaseMultiItemQuickAdapter<ReplayGoods, BaseViewHolder>(data) {

    /**
     * Type 0 maps to the compact row and type 1 to the card; convert handles any type other than 1
     * as the compact row.
     */
    init {
        addItemType(0, R.layout.item_replay_goods_normal)
        addItemType(1, R.layout.layout_active_goods)
    }

    override fun convert(holder: BaseViewHolder, item: ReplayGoods) {
        if (holder.itemViewType == 1) {
            val goodsImg = holder.getView<ImageView>(R.id.goods_img)
            val goodsNameTv = holder.getView<TextView>(R.id.goods_name_tv)
            val goodsDiscountTv = holder.getView<TextView>(R.id.goods_discount_tv)
            val favorableRiceTv1 = holder.getView<OppoSansTextView>(R.id.favorable_rice_tv1)
            val favorableRiceTv2 = holder.getView<OppoSansTextView>(R.id.favorable_rice_tv2)
            val originalPriceTv = holder.getView<TextView>(R.id.original_price_tv)
            val grabItNowBtn = holder.getView<ImageView>(R.id.grab_it_now_btn)
            // Original price is shown struck through
            originalPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            GlideUtils.load(goodsImg, item.goodsImg, R.drawable.ic_default_placeholder, 0f)
            goodsNameTv.text = item.goodsName.toString()
            val price: String = NumberUtil.getNoMoreThanTwoDigits(item.alonePrice).toString()
            val originalPrice: String = NumberUtil.getNoMoreThanTwoDigits(item.originalPrice).toString()
            // For example "12.5" splits into ["12", "5"] and shows as "12" and ".5"; a whole value
            // such as "12" gives one part, so the fraction view is cleared instead.
            val arrPrice = price.split(".")
            if (arrPrice.size >= 2) {
                favorableRiceTv1.text = arrPrice[0]
                favorableRiceTv2.text = ".${arrPrice[1]}"
            } else {
                favorableRiceTv1.text = price
                favorableRiceTv2.text = ""
            }

            // Compares the formatted strings, so prices that format alike hide the original price
            // line.
            if (price == originalPrice) {
                originalPriceTv.gone()
            } else {
                originalPriceTv.visible()
                // The original price carries the currency sign here, while the current price views
                // show only digits.
                originalPriceTv.text = "￥$originalPrice"
            }

            // Exactly 10 hides the label; any other value is shown raw, so 8.5 becomes "8.5折".
            if (item.discount == 10f) {
                goodsDiscountTv.gone()
            } else {
                goodsDiscountTv.visible()
                goodsDiscountTv.text = "${item.discount}折"
            }

            grabItNowBtn.setOnClickListener {
                // Taps while logged out are ignored, with no dialog and no event.
                if (MallContext.isLogin()) {
                    val supportFragmentManager = activity.supportFragmentManager
                    GoodsBottomSheetDialog.show(supportFragmentManager)
                    // The dialog gets no goods id; the id reaches the detail view only through
                    // this posted event.
                    EventBus.getDefault().post(OpenHalfSizeGoodsDetailEvent(item.goodsId))
                    // With no view model the tap still opens the sheet but records nothing.
                    viewModel?.sendAnalyWeb("back_clickcard")
                }
            }

        } else {
            val goodsImg = holder.getView<ImageView>(R.id.goods_img)
            val goodsNumTv = holder.getView<TextView>(R.id.goods_num_tv)
            val favorableRiceTv1 = holder.getView<OppoSansTextView>(R.id.favorable_rice_tv1)
            val favorableRiceTv2 = holder.getView<OppoSansTextView>(R.id.favorable_rice_tv2)
            GlideUtils.load(goodsImg, item.goodsImg, R.drawable.ic_default_placeholder, 0f)
            // The compact row shows the item's sort number, not a count of goods.
            goodsNumTv.text = item.sortNum.toString()
            // Same price split as the card, but with no original price or discount shown.
            val price: String = NumberUtil.getNoMoreThanTwoDigits(item.alonePrice).toString()
            val arrPrice = price.split(".")
            if (arrPrice.size >= 2) {
                favorableRiceTv1.text = arrPrice[0]
                favorableRiceTv2.text = ".${arrPrice[1]}"
            } else {
                favorableRiceTv1.text = price
                favorableRiceTv2.text = ""
            }
        }
    }
}
