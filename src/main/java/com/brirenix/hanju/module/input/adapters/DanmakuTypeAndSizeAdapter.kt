/*
 * Shows the danmaku type and size choices as one row, and records which options are picked. On
 * bind, the row sets its height from isFlex and lights the icons for the current type and size.
 * Each tap updates the icons, the adapter's fields and DanmakuColorStore, then tells the listener
 * 1 for a type change or 2 for a size change. setDanmakuTypeAndSize and adjustViewHolderHeight
 * change state and then call notifyDataSetChanged, so the row rebinds with the new values.
 */
package com.brirenix.hanju.module.input.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.media.danmaku.DanmakuColorStore
import com.brirenix.hanju.util.FlexLayoutUtil
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R

class DanmakuTypeAndSizeAdapter(private var isFlex: Boolean) :
    DelegateAdapter.Adapter<DanmakuTypeAndSizeAdapter.DanmakuTypeAndSizeViewHolder>() {

    // Type: 2 = scrolling, 0 = fixed at top. Size: 10 = big, 11 = small.
    private var mDanmakuType: Int = 2
    private var mDanmakuSize: Int = 10
    /**
     * May be null; taps then still update the icons and the store, but nobody is notified.
     */
    private var mChangeListener: ItemClickListener<Int>? = null

    fun adjustViewHolderHeight(isFlex: Boolean) {
        this.isFlex = isFlex
        // Rebinding the single row makes setViews apply FlexLayoutUtil.adjustViewHeight with the
        // new flag.
        notifyDataSetChanged()
    }

    fun isFlex(): Boolean {
        return isFlex
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    /**
     * Returns this so calls can be chained. A value other than 2/0 or 10/11 matches no branch on
     * bind, so the icons stay as they were, but the value is still kept and saved.
     */
    fun setDanmakuTypeAndSize(type: Int, size: Int): DanmakuTypeAndSizeAdapter {
        mDanmakuType = type
        mDanmakuSize = size
        notifyDataSetChanged()
        return this
    }

    /**
     * Unlike adjustViewHolderHeight, this does not notify, so the new flag only takes effect at
     * the next bind.
     */
    fun setFlex(isFlex: Boolean) {
        this.isFlex = isFlex
    }

    fun setItemClickListener(listener: ItemClickListener<Int>?) {
        mChangeListener = listener
    }

    override fun onBindViewHolder(holder: DanmakuTypeAndSizeViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            DanmakuTypeAndSizeViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.landscape_danmaku_type_and_size_setting_layout, parent, false)
        return DanmakuTypeAndSizeViewHolder(view)
    }

    /**
     * There is always exactly one row, holding both the type choice and the size choice.
     */
    override fun getItemCount(): Int {
        return 1
    }

    inner class DanmakuTypeAndSizeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mScrollDanmakuIV: ImageView
        private val mTopDanmakuIV: ImageView
        private val mBigSizeDanmakuIV: ImageView
        private val mSmallSizeDanmakuIV: ImageView
        private val mViewContainer: LinearLayout

        init {
            mScrollDanmakuIV = itemView.findViewById(R.id.landscape_scroll_danmaku_iv)
            mTopDanmakuIV = itemView.findViewById(R.id.landscape_top_danmaku_iv)
            mBigSizeDanmakuIV = itemView.findViewById(R.id.landscape_big_size_danmaku_iv)
            mSmallSizeDanmakuIV = itemView.findViewById(R.id.landscape_small_size_danmaku_iv)
            mViewContainer = itemView.findViewById(R.id.danmaku_view_container)
        }

        /**
         * Size 10 lights the big icon and dims the small one, and 11 does the reverse. The size is
         * then kept and saved, which happens on every bind too, because setViews calls this.
         */
        private fun setSelectDanmakuSize(size: Int) {
            when (size) {
                10 -> {
                    mBigSizeDanmakuIV.setImageResource(R.mipmap.landscape_danmaku_big_size_light_icon)
                    mSmallSizeDanmakuIV.setImageResource(R.mipmap.landscape_danmaku_small_size_icon)
                }
                11 -> {
                    mSmallSizeDanmakuIV.setImageResource(R.mipmap.landscape_danmaku_small_size_light_icon)
                    mBigSizeDanmakuIV.setImageResource(R.mipmap.landscape_danmaku_big_size_icon)
                }
            }
            mDanmakuSize = size
            DanmakuColorStore.saveDanmakuSize(mDanmakuSize)
        }

        /**
         * Type 2 lights the scroll icon and 0 lights the top icon, each dimming the other. As with
         * size, the type is saved to DanmakuColorStore on every bind and every tap.
         */
        private fun setSelectDanmakuType(type: Int) {
            when (type) {
                2 -> {
                    mScrollDanmakuIV.setImageResource(R.mipmap.landscape_danmaku_type_scroll_light_icon)
                    mTopDanmakuIV.setImageResource(R.mipmap.landscape_danmaku_type_top_icon)
                }
                0 -> {
                    mTopDanmakuIV.setImageResource(R.mipmap.landscape_danmaku_type_top_light_icon)
                    mScrollDanmakuIV.setImageResource(R.mipmap.landscape_danmaku_type_scroll_icon)
                }
            }
            mDanmakuType = type
            DanmakuColorStore.saveDanmakuType(mDanmakuType)
        }

        /**
         * The click listeners are set again on each bind. The height is set before the selections
         * are applied.
         */
        fun setViews() {
            FlexLayoutUtil.adjustViewHeight(itemView, mViewContainer, isFlex)
            setSelectDanmakuType(mDanmakuType)
            setSelectDanmakuSize(mDanmakuSize)
            mScrollDanmakuIV.setOnClickListener {
                setSelectDanmakuType(2)
                // 1 tells the listener the type changed; the size taps below send 2.
                mChangeListener?.onItemClicked(1)
            }
            mTopDanmakuIV.setOnClickListener {
                setSelectDanmakuType(0)
                mChangeListener?.onItemClicked(1)
            }
            mBigSizeDanmakuIV.setOnClickListener {
                setSelectDanmakuSize(10)
                mChangeListener?.onItemClicked(2)
            }
            mSmallSizeDanmakuIV.setOnClickListener {
                setSelectDanmakuSize(11)
                mChangeListener?.onItemClicked(2)
            }
        }
    }
}
