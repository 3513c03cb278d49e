/*
 * A single footer row that binds nothing and serves as a trigger. Each time it is attached to the
 * window, such as when it scrolls into view, it asks the bound PageRequestAgent for the next page.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.bsy.hz.R

/**
 * 剧集详情页底部：滑到底部显示时加载下一页动态视频。
 */
class SeriesBottomDisplayStatAdapter : DelegateAdapter.Adapter<SeriesBottomDisplayStatAdapter.BottomViewHolder>() {

    private var mPageAgent: PageRequestAgent<SrvFeedVideoItem>? = null

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomViewHolder {
        return BottomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_series_bottom_display_stat, parent, false))
    }

    override fun onBindViewHolder(holder: BottomViewHolder, position: Int) {
    }

    override fun onViewAttachedToWindow(holder: BottomViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Runs again on every reattach, so scrolling back to the bottom asks for more. Before
        // bindPageAgent, or after it is given null, nothing is loaded.
        mPageAgent?.loadMore()
    }

    override fun getItemCount(): Int = 1

    /**
     * Can be called at any time; the next attach uses whichever agent is bound then.
     */
    fun bindPageAgent(pageAgent: PageRequestAgent<SrvFeedVideoItem>?) {
        mPageAgent = pageAgent
    }

    class BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
