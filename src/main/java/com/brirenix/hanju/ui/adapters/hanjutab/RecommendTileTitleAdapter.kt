/*
 * Renders the single header row of a vlayout section: a title plus a "look more" link that opens
 * the bound SvrAction through ActionNavigator. Callers chain the bind methods to set fields on the
 * adapter, and the view holder reads those fields each time it binds. The holder also starts and
 * stops the attached TwinsDisplayStatModule as its DisplayStatView2 reports the row becoming
 * visible or hidden.
 */
package com.brirenix.hanju.ui.adapters.hanjutab

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.ActionNavigator
import com.brirenix.hanju.scene.BlockSceneHelper
import com.brirenix.hanju.model2.data.parse.SvrAction
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule
import com.brirenix.hanju.ui.view.DisplayStatView2
import com.bsy.hz.R

/**
 * T is only the element type accepted by setData; it does not affect the single row this adapter
 * draws.
 */
open class RecommendTileTitleAdapter<T> : DelegateAdapter.Adapter<RecommendTileTitleAdapter<T>.TitleViewHolder>() {

    private var mTitle : String? = null
    private var mSvrAction : SvrAction? = null
    /**
     * Converted by BlockSceneHelper.toSource when the link is clicked; null is passed through to
     * that call.
     */
    private var mBlockScene : Int? = null
    private var mBlocksPos : Int? = null
    private var mTwinsDisplayStatModule: TwinsDisplayStatModule? = null
    private val mList = ArrayList<T>()

    /**
     * The bind methods return this so they can be chained, but they do not notify the adapter, so
     * call them before the row binds or follow them with setData.
     */
    fun bindTitle(title: String?): RecommendTileTitleAdapter<T> {
        mTitle = title
        return this
    }

    fun bindAction(svrAction: SvrAction?): RecommendTileTitleAdapter<T> {
        mSvrAction = svrAction
        return this
    }

    fun bindBlockScene(scene: Int?): RecommendTileTitleAdapter<T> {
        mBlockScene = scene
        return this
    }

    fun bindBlocksPos(pos: Int?): RecommendTileTitleAdapter<T> {
        mBlocksPos = pos
        return this
    }

    // The title row is always shown, even when there is no data.
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    /**
     * A null or empty list just clears the stored items, and notifyDataSetChanged rebinds the
     * title row so it picks up any fields changed since the last bind.
     */
    open fun setData(list: ArrayList<out T>?){
        mList.clear()
        if (list != null && list.isNotEmpty()) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setDisplayStatModule(displayStatModule: TwinsDisplayStatModule){
        mTwinsDisplayStatModule = displayStatModule
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        return TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tile_module_title_layout, parent, false))
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTitleTV: TextView = itemView.findViewById(R.id.hanju_module_title_tv)
        private val mMoreLL : LinearLayout = itemView.findViewById(R.id.look_more_ll)
        private val mDisplayStatView2 : DisplayStatView2 = itemView.findViewById(R.id.display_stat_view2)

        init {
            // The listener is set once per holder but reads mSvrAction, mBlocksPos and mBlockScene
            // when clicked, so it uses the latest bound values.
            mMoreLL.setOnClickListener {
                ActionNavigator.handleAction(mMoreLL.context, mSvrAction,
                    mBlocksPos,
                    BlockSceneHelper.toSource(mBlockScene))
            }
            mDisplayStatView2.heightRate = 0.2f
            // With no module attached, both callbacks do nothing.
            mDisplayStatView2.listener = object : DisplayStatView2.VisibilityListener{
                override fun onVisible() {
                    mTwinsDisplayStatModule?.startStat()
                }

                override fun onInvisible() {
                    mTwinsDisplayStatModule?.stopStat()
                }
            }
        }

        fun setViews(){
            // A null or empty title leaves whatever text the TextView already shows, which can be
            // a title from an earlier bind of a recycled holder.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.text = mTitle
            }
            val action = mSvrAction
            // A missing action, or one whose type is 0, hides the link; GONE also stops it
            // receiving clicks, so a click that can be seen always carries a non-null action.
            if (action == null || action.type == 0) {
                mMoreLL.visibility = View.GONE
            } else {
                mMoreLL.visibility = View.VISIBLE
            }
        }
    }
}
