/*
 * Renders a recommendation block as a single row holding a titled, horizontally scrolling list of
 * series, plus an optional "more" link. The caller configures it through chained bind methods,
 * supplies series through setData, and may attach a click callback and a display-stat module. The
 * single view holder copies the block scene, block id and click callback into its nested adapter
 * when it is created. It reads the title, series list and action each time it is bound. Visibility
 * changes of the row start and stop the display-stat module.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.ActionNavigator
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.parse.SvrAction
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView
import com.bsy.hz.R

class RecommendHorizontalSlideSeriesAdapter : DelegateAdapter.Adapter<RecommendHorizontalSlideSeriesAdapter.SlideViewHolder>() {

    private var mList = ArrayList<SeriesView2>()
    private var mSvrAction: SvrAction? = null
    /**
     * Stays -1 until bindBlockId is called.
     */
    private var mBlockId: Int = -1
    private var mTitle: String? = null
    private var mBlockScene: Int? = null

    private var mDisplayStatModule: TwinsDisplayStatModule? = null

    /**
     * item点击回调
     */
    private var mItemClickCallback: ItemClickListener2<Any>? = null

    /**
     * Forwarded to ActionNavigator only when the "more" link is clicked.
     */
    private var mBlocksPos: Int? = null

    /**
     * Each bind method returns this so the calls can be chained; the action is read again on every
     * bind and every click.
     */
    fun bindAction(svrAction: SvrAction?): RecommendHorizontalSlideSeriesAdapter {
        mSvrAction = svrAction
        return this
    }

    /**
     * The block id and block scene reach the nested adapter only when a view holder is created, so
     * bind them before the row is first laid out.
     */
    fun bindBlockId(blockId: Int): RecommendHorizontalSlideSeriesAdapter {
        mBlockId = blockId
        return this
    }

    fun bindBlockScene(blockScene: Int?): RecommendHorizontalSlideSeriesAdapter {
        mBlockScene = blockScene
        return this
    }

    fun bindBlocksPos(pos: Int?) : RecommendHorizontalSlideSeriesAdapter {
        mBlocksPos = pos
        return this
    }

    fun bindTitle(title: String?): RecommendHorizontalSlideSeriesAdapter {
        mTitle = title
        return this
    }

    /**
     * Gives one row whenever there is at least one series, otherwise zero; for example, five
     * series still yield 1, and all five are shown inside that row's nested list.
     */
    override fun getItemCount(): Int {
        return 1.coerceAtMost(mList.size)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    /**
     * Copies the entries into the adapter's own list; null or empty input just clears it, so the
     * row disappears after the refresh.
     */
    fun setData(list: ArrayList<SeriesView2>?) {
        mList.clear()
        if (!list.isNullOrEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule) {
        mDisplayStatModule = displayStatModule
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>) {
        mItemClickCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recommend_horizontal_slide_layout, parent, false)
        return SlideViewHolder(view)
    }

    /**
     * The position is ignored because there is only ever one row.
     */
    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        holder.setViews()
    }

    inner class SlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitleTV = itemView.findViewById<TextView>(R.id.hanju_module_title_tv)
        private val mMoreLL = itemView.findViewById<LinearLayout>(R.id.look_more_ll)

        private val mSeriesRV = itemView.findViewById<HorizontalRecyclerView>(R.id.horizontal_rv)
        private val mSeriesAdapter = HorizontalSlideSeriesAdapter()

        private val mDisplayStatView2 = itemView.findViewById<DisplayStatView2>(R.id.display_stat_view2)

        init {
            mSeriesRV.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            mSeriesRV.adapter = mSeriesAdapter
            // These values are copied once here, so later changes to the outer adapter's scene, id
            // or callback do not reach an existing holder.
            mSeriesAdapter.bindBlockScene(mBlockScene).bindBlockId(mBlockId)
            mSeriesAdapter.setItemClickCallback(mItemClickCallback)

            initListener()
        }

        private fun initListener() {
            mMoreLL.setOnClickListener {
                // The action and position are read when the click happens, so rebinding them takes
                // effect without recreating the holder.
                ActionNavigator.handleAction(mMoreLL.context, mSvrAction, mBlocksPos, BlockSceneHelper.toSource(mBlockScene))
            }

            //曝光统计
            mDisplayStatView2.setHeightRate(0.9F)
            // If no stat module has been set, these callbacks do nothing.
            mDisplayStatView2.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }

                override fun onVisible() {
                    mDisplayStatModule?.startStat()
                }

            })
        }

        fun setViews() {
            // An empty or null title leaves whatever text the view already had, including a title
            // from an earlier bind.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.text = mTitle
            }
            mSeriesAdapter.setData(mList)
            // The link is hidden when there is no action or its type is 0, and shown for any other
            // type.
            if (mSvrAction == null || mSvrAction?.type == 0) {
                mMoreLL.visibility = View.GONE
            } else {
                mMoreLL.visibility = View.VISIBLE
            }
        }
    }
}
