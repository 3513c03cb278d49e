/*
 * Supplies a single-cell section for a vlayout DelegateAdapter that holds the "change group"
 * button for a series list. setData replaces the list and resets the cursor mStarPos. Each tap on
 * the button asks findNextGroupData for the next six items from that cursor, advances the cursor,
 * and passes the group to the change listener. The cell hides its button when there are six items
 * or fewer. Its stat view starts or stops the exposure stat module as the cell becomes visible or
 * invisible.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R
import kotlin.ranges.coerceAtMost

/**
 *
 * 热门推荐瀑布流的换一组 cell
 */
class RecommendTileChangeAdapter : DelegateAdapter.Adapter<RecommendTileChangeAdapter.ChangeViewHolder>() {

    /**
     * Full series list copied in by setData; this cell shows none of it and only hands out groups
     * of six from it.
     */
    private val mList = ArrayList<SeriesView2>()

    /**
     * Start index of the next group to hand out; it starts at 6, so the first tap skips the first
     * six items.
     */
    private var mStarPos = 6

    /**
     * 换一组曝光的统计模块
     */
    private var mDisplayStatModule: TwinsDisplayStatModule? = null

    private var mChangeListener: ItemClickListener<ArrayList<SeriesView2>>? = null

    override fun getItemCount(): Int {
        // Zero when the list is empty, otherwise exactly one cell.
        return 1.coerceAtMost(mList.size)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // SingleLayoutHelper lays out the one cell alone in its section.
        return SingleLayoutHelper()
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule?) {
        mDisplayStatModule = displayStatModule
    }


    fun setChangeListener(listener: ItemClickListener<ArrayList<SeriesView2>>?) {
        mChangeListener = listener
    }

    /**
     * A null or empty argument leaves the list empty, so getItemCount drops to zero.
     */
    fun setData(list: ArrayList<SeriesView2>?) {
        mList.clear()
        if (list != null && list.isNotEmpty()) {
            mList.addAll(list)
        }
        mStarPos = 6 // 如果有数据就会显示前 6 个数据
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChangeViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_recomend_hot_series_change, parent, false)
        return ChangeViewHolder(inflate)
    }


    /**
     *  取下一组 6 个数据, 到末尾时从头部补足
     */
    private fun findNextGroupData(startPos: Int): ArrayList<SeriesView2> {
        val ret = ArrayList<SeriesView2>() // 返回值
        // Exclusive end of the six-item window.
        val endPos = startPos  + 6 // 排除
        // The window fits, so take it and wrap the cursor to 0 if it reached the end; e.g. with
        // size 12 and start 6 this returns items 6–11 and sets the cursor to 0.
        if (startPos < mList.size && endPos <= mList.size) { // 正常情况
            val list: List<SeriesView2> = mList.subList(startPos, endPos)
            ret.addAll(list)
            mStarPos = if (endPos >= mList.size) 0 else endPos
        } else if ((startPos >= 0 && mList.size > startPos) && (endPos > mList.size)) {  // % 计算
            val offset = endPos - mList.size // 头部位置
            ret.addAll(mList.subList(startPos, mList.size))
            ret.addAll(mList.subList(0, offset))
            mStarPos = offset
        }
        return ret
    }

    inner class ChangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * 换一组 LinearLayout
         */
        private val mChangeLL: LinearLayout = itemView.findViewById(R.id.change_ll)

        /**
         * 刷换一组曝光的统计
         */
        private val mDisplayStatView2: DisplayStatView2 = itemView.findViewById(R.id.display_stat_view2)

        fun setViews() {
            // With six items or fewer there is no other group to show, so the button is hidden.
            if (mList.size <= 6) {
                mChangeLL.visibility = View.GONE
            } else {
                mChangeLL.visibility = View.VISIBLE
            }
        }

        init {
            // Each tap advances mStarPos through findNextGroupData before the listener receives
            // the group.
            mChangeLL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val list = findNextGroupData(mStarPos)
                    mChangeListener?.onItemClicked(list)
                }
            })
            mDisplayStatView2.setHeightRate(0.2f)
            mDisplayStatView2.setListener(object : DisplayStatView2.VisibilityListener{
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }

                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }

            })
        }
    }

}
