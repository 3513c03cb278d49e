/*
 * Shows up to two pinned videos ahead of the regular list `mData` in one staggered grid. Adapter
 * positions below `mStickVideos.size` map into `mStickVideos`, and the rest map into `mData`
 * shifted by that size. Every method that takes a position applies this same split. Titles get
 * inline image markers for pinned and essence items. For managers, a long press opens an operation
 * dialog and passes its outcome to `VideoOperateListener`; the pin, refine and delete methods then
 * change the two lists and redraw everything.
 */
package com.brirenix.hanju.ui.adapters

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.TextChangeUtil
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.ui.fragments.StarDyManagerOperateFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.view.CenterAlignImageSpan
import com.bsy.hz.R

/**
 * 明星动态短视频Adapter（瀑布流布局）
 */
class StarDynamicVideoAdapter : BaseStaggeredGridAdapter<HotVideoItem>(3) {

    companion object {
        /**
         * 最多置顶视频个数
         */
        private const val MAX_STICK_VIDEOS = 2
    }

    /**
     * Only the value 1 lets a long press open the manager dialog.
     */
    private var mIsManager = 0
    /**
     * Holds the pinned items, which occupy adapter positions 0 until its size.
     */
    private var mStickVideos = mutableListOf<HotVideoItem>()
    private var mCenter: DialogFragmentCenter? = null
    private var mVideoOperateListener: VideoOperateListener? = null

    fun bindDialogFragmentCenter(center: DialogFragmentCenter?): StarDynamicVideoAdapter {
        this.mCenter = center
        return this
    }

    fun bindManager(isManager: Int): StarDynamicVideoAdapter {
        this.mIsManager = isManager
        return this
    }

    /**
     * The pinned marker depends on the position, not on the item. A pinned item is therefore
     * recognised only by being in the leading range.
     */
    override fun getShortVideoTitle(item: HotVideoItem, titleTV: TextView, position: Int): SpannableStringBuilder {
        val sb = SpannableStringBuilder()

        // 处理置顶标识
        if (position < mStickVideos.size) {
            val drawable = TextChangeUtil.getImgSpan(titleTV.context, titleTV, R.mipmap.star_dynamic_sticky)
            replaceStringToImage(sb, drawable)
        }

        // 处理精华标识
        if (item.prime == 1) {
            val drawable = TextChangeUtil.getImgSpan(titleTV.context, titleTV, R.mipmap.star_dynamic_essence)
            replaceStringToImage(sb, drawable)
        }

        return sb.append(item.title)
    }

    /**
     * Appends "[] " and spans the image over the two bracket characters, leaving the space as a
     * gap. Example: with an empty builder, the span covers 0..2; a second marker then spans 3..5.
     */
    private fun replaceStringToImage(sb: SpannableStringBuilder, drawable: CenterAlignImageSpan) {
        sb.length.let {
            sb.append("[] ")
            sb.setSpan(drawable, it, sb.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 2
    }

    override fun getItemCount(): Int {
        // Example: 2 pinned plus 10 regular items gives 12 positions.
        return mStickVideos.size + super.getItemCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseStaggeredGridAdapter<*>.ShortVideoViewHolder) {
            if (position < mStickVideos.size) {
                holder.setViews(position, mStickVideos[position])
            } else {
                // Example: with 2 pinned items, position 5 reads `mData[3]`.
                holder.setViews(position, mData[position - mStickVideos.size])
            }
        }
    }

    /**
     * 置顶视频
     *
     * @param position 视频位置
     * @param isStick  标示是否为置顶，false 表示取消置顶
     */
    fun stickVideo(position: Int, isStick: Boolean) {
        clearWhenRefresh()
        // Unpinning puts the item at the front of the regular list.
        if (!isStick && position < mStickVideos.size) {
            val unStickVideo = mStickVideos[position]
            mData.add(0, unStickVideo)
            mStickVideos.removeAt(position)
            notifyDataSetChanged()
            return
        }

        val stickVideo = mData[position - mStickVideos.size]
        mData.removeAt(position - mStickVideos.size)
        // A newly pinned item goes first, ahead of the earlier pinned ones.
        mStickVideos.add(0, stickVideo)

        // Example: pinned [a, b], then pin c, giving [c, a, b]. This keeps [c, a] and moves b to
        // the front of `mData`.
        if (mStickVideos.size > MAX_STICK_VIDEOS) {
            val stickVideos = mStickVideos.subList(0, MAX_STICK_VIDEOS)
            val unStickVideos = mStickVideos.subList(MAX_STICK_VIDEOS, mStickVideos.size)
            mData.addAll(0, unStickVideos)
            // `mStickVideos` now refers to a `subList` view of the previous list rather than a
            // separate list.
            mStickVideos = stickVideos
        }
        notifyDataSetChanged()

    }

    /**
     * 加精视频
     *
     * @param position 视频位置
     * @param isRefine 标示是否为加精，false 表示取消精华
     */
    fun refineVideo(position: Int, isRefine: Boolean) {
        if (position < mStickVideos.size) {
            mStickVideos[position].prime = if (isRefine) 1 else 0
        } else {
            val videoItem = mData[position - mStickVideos.size]
            videoItem.prime = if (isRefine) 1 else 0
        }
        // Only the `prime` flag changes, so the item keeps its position.
        notifyDataSetChanged()
    }

    /**
     * 删除视频
     *
     * @param position 视频位置
     */
    fun deleteVideo(position: Int) {
        clearWhenRefresh()
        if (position < mStickVideos.size) {
            mStickVideos.removeAt(position)
        } else {
            mData.removeAt(position - mStickVideos.size)
        }
        notifyDataSetChanged()
    }

    /**
     * Keeps the given list by reference; null leaves the current pinned list but still redraws.
     */
    fun setStickVideos(stickVideos: MutableList<HotVideoItem>?) {
        stickVideos?.let {
            mStickVideos = it
        }
        notifyDataSetChanged()
    }

    override fun onLongClick(item: HotVideoItem, position: Int) {
        super.onLongClick(item, position)
        val data = Bundle()
        data.putInt("refine", item.prime)
        val isTop = mStickVideos.size
        // True exactly when the pressed position falls in the pinned range.
        data.putBoolean("isTop", position in 0 until isTop)
        // The bundle is built before this check, but only managers get the dialog.
        if (mIsManager != 1) {
            return
        }
        mCenter?.show(StarDyManagerOperateFragment::class.java, object : BaseDialogFragment.DialogCallback {
            override fun onShown(fragment: BaseDialogFragment) {
                mVideoOperateListener?.videoOperateInfo(position, item.gvid)
            }

            override fun onDismissed(fragment: BaseDialogFragment) {
                // A result that is not a `String` reaches the listener as null. The result is then
                // cleared, so it cannot be read again on a later dismissal.
                val operateInfo = fragment.resultFromFrag as? String
                mVideoOperateListener?.videoOperateCallback(operateInfo, item)
                fragment.clearResult()
            }
        }, data)
    }

    /**
     * 是否超过最大置顶视频个数
     *
     * @return true：置顶个数已达到上限；false：尚未达到上限
     */
    fun isMaxStickVideos(): Boolean {
        // Callers can use this to learn whether a new pin will push out the oldest pinned item.
        return mStickVideos.size >= MAX_STICK_VIDEOS
    }

    fun setVideoOperateListener(videoOperateListener: VideoOperateListener?) {
        this@StarDynamicVideoAdapter.mVideoOperateListener = videoOperateListener
    }

    interface VideoOperateListener {
        fun videoOperateInfo(position: Int, gvid: String)
        fun videoOperateCallback(optCid: String?, item: HotVideoItem)
    }
}
