package com.brirenix.hanju.module.input.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.ralmeza.common.base.utils.ScreenUtils2
import com.bsy.hz.R

/**
 * Portrait variant of the colour grid; it is never flex and fits as many colour cells per row as
 * the screen width allows.
 */
class PortraitDanmakuColorAdapter : DanmakuColorAdapter(false) {

    override fun onCreateLayoutHelper(): LayoutHelper {
        val screenWidth = ScreenUtils2.getScreenWidth() - DimenUtils.getDimension(R.dimen.px24_750) -
                DimenUtils.getDimension(R.dimen.px10_750)
        // Each column needs one item width (px54) plus a minimum gap (px50); the division is
        // fractional, so toInt truncates it.
        val columnCount = screenWidth / (DimenUtils.getDimension(R.dimen.px54_750) + DimenUtils.getDimension(R.dimen.px50_750))
        // At least two columns; the width left over by the items is spread as horizontal gaps
        val spanCount = 2F.coerceAtLeast(columnCount)
        val columnCountForLayoutHelper: Int
        val horizontalGap: Int
        columnCountForLayoutHelper = spanCount.toInt()
        // The space left after the items is shared between the columnCountForLayoutHelper - 1 gaps. For example, a
        // usable width of 700 with items of 54 gives 6.73 columns, so 6; then (700 - 324) / 5 = 75
        // for each gap.
        horizontalGap = ((screenWidth - DimenUtils.getDimension(R.dimen.px54_750) * columnCountForLayoutHelper) / (columnCountForLayoutHelper - 1)).toInt()
        val layoutHelper = GridLayoutHelper(columnCountForLayoutHelper)
        layoutHelper.setHGap(horizontalGap)
        layoutHelper.setVGap(DimenUtils.getDimension(R.dimen.px30_750).toInt())
        // Keeps items at their own width so the computed gaps decide the spacing instead of
        // stretched cells.
        layoutHelper.setAutoExpand(false)
        return layoutHelper;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDanmakuColorViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.portrait_danmaku_color_setting_layout, parent, false)
        return PortraitDanmakuColorViewHolder(view)
    }

    inner class PortraitDanmakuColorViewHolder(itemView: View) : BaseDanmakuColorViewHolder(itemView) {

        init {
            this.mDanmakuColorIV = itemView.findViewById(R.id.portrait_danmaku_color_iv)
            this.mDanmakuVipIV = itemView.findViewById(R.id.portrait_danmaku_vip_icon)
            this.mDanmakuVipLevelTV = itemView.findViewById(R.id.portrait_danmaku_vip_level_tv)
        }
    }
}
