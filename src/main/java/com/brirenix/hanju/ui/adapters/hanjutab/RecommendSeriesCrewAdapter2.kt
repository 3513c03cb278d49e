/*
 * Renders one recommendation block in a vlayout page: a title, a "more" link, and a horizontal
 * strip of DramaAlbum entries drawn by SeriesCrewAdapter2. The chainable bind methods store the
 * block's action, scene, position and title, and setData stores the albums and triggers a rebind.
 * The single view holder reads all of these outer fields when it binds, so they should be set
 * before the page is bound. The holder also starts and stops the optional display-stat module as
 * its stat view becomes visible or invisible.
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
import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.model2.data.parse.SvrAction
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.ui.adapters.ItemClickListener2
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.brirenix.hanju.ui.widgets.HorizontalRecyclerView
import com.bsy.hz.R

class RecommendSeriesCrewAdapter2 : DelegateAdapter.Adapter<RecommendSeriesCrewAdapter2.SeriesCrewViewHolder>() {

    private var mList: ArrayList<DramaAlbum> = ArrayList()
    private var mItemClickCallback: ItemClickListener2<Any>? = null
    private var mSvrAction: SvrAction? = null
    private var mBlocksPos: Int? = null
    private var mBlockScene: Int?  = null
    private var mTitle: String? = null
    private var mDisplayStatModule: TwinsDisplayStatModule? = null

    fun bindAction(mSvrAction: SvrAction?): RecommendSeriesCrewAdapter2 {
        this.mSvrAction = mSvrAction
        return this
    }

    fun bindBlockScene(mBlockScene: Int?): RecommendSeriesCrewAdapter2 {
        this.mBlockScene = mBlockScene
        return this
    }

    fun bindBlocksPos(mBlocksPos: Int?): RecommendSeriesCrewAdapter2 {
        this.mBlocksPos = mBlocksPos
        return this
    }

    fun bindTitle(mTitle: String?): RecommendSeriesCrewAdapter2 {
        this.mTitle = mTitle
        return this
    }

    // a single block item; nothing is shown while the list is empty
    override fun getItemCount(): Int {
        // For example, an empty list gives 0 items, so the block disappears, and a list of 5
        // albums still gives 1 item.
        return 1.coerceAtMost(mList.size)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    /**
     * The incoming elements are copied into the adapter's own list, so a null or empty argument
     * leaves the list empty and hides the block.
     */
    fun setData(list : ArrayList<DramaAlbum>?){
        mList.clear()
        if (list != null && !list.isEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setDisplayStatModule(module: TwinsDisplayStatModule?) {
        this.mDisplayStatModule = module
    }

    fun setItemClickCallback(callback: ItemClickListener2<Any>) {
        mItemClickCallback = callback
    }

    /**
     * The position is ignored because there is at most one item. The holder reads the current
     * outer fields on every bind.
     */
    override fun onBindViewHolder(holder: SeriesCrewViewHolder, pos: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesCrewViewHolder {
        return SeriesCrewViewHolder(LayoutInflater.from(
                parent.context).inflate(R.layout.item_recommend_series_crew, parent, false))
    }

    /**
     * It is an inner class so that it can read the adapter's fields directly rather than being
     * passed them.
     */
    inner class SeriesCrewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mTitleTV: TextView = itemView.findViewById(R.id.hanju_module_title_tv)
        private val mMoreLL: LinearLayout = itemView.findViewById(R.id.look_more_ll)
        private val mSeriesCrewRV: HorizontalRecyclerView = itemView.findViewById(R.id.series_crew_rv)
        private val mSeriesCrewAdapter: SeriesCrewAdapter2 = SeriesCrewAdapter2()
        private val mDisplayStatView2: DisplayStatView2 = itemView.findViewById(R.id.display_stat_view2)


        init {
            mSeriesCrewRV.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            mSeriesCrewRV.adapter = mSeriesCrewAdapter
            // The callback is read once, when the holder is created, so setItemClickCallback must
            // run before the holder is inflated to reach the inner strip.
            mSeriesCrewAdapter.setItemClickCallback(mItemClickCallback)
            mMoreLL.setOnClickListener {
                // The action, position and scene are read at click time, so later bind calls still
                // take effect.
                ActionNavigator.handleAction(mMoreLL.context, mSvrAction, mBlocksPos, BlockSceneHelper.toSource(mBlockScene))
            }
            mDisplayStatView2.setHeightRate(0.9f)
            mDisplayStatView2.setListener(object : DisplayStatView2.VisibilityListener {
                override fun onVisible() {
                    // A null module makes both callbacks do nothing.
                    mDisplayStatModule?.startStat()
                }

                override fun onInvisible() {
                    mDisplayStatModule?.stopStat()
                }
            })
        }

        fun setViews(){
            // An empty or null title leaves whatever text the view already holds.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.text = mTitle
            }
            // The whole album list goes to the inner strip, even though the outer adapter reports
            // only one item.
            mSeriesCrewAdapter.setData(mList)
            // The link is hidden when there is no action or the action's type is 0.
            if (mSvrAction == null || mSvrAction?.type == 0) {
                mMoreLL.visibility = View.GONE
            } else {
                mMoreLL.visibility = View.VISIBLE
            }
        }
    }


}
