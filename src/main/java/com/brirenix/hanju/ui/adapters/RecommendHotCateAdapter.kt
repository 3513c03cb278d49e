/*
 * Feeds hot-tab categories into the shared recommend-category layout, supplying each SvrHotTab's
 * title and icon URL and an extra bottom margin. A click opens HotSubCategoryVideoActivity for
 * that tab's cid and logs a tracking event.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.brirenix.hanju.model2.data.parse.SvrHotTab
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.HotSubCategoryVideoActivity
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

class RecommendHotCateAdapter : BaseRecommendCateAdapter<SvrHotTab>() {

    override fun adjustParams(view: View) {
        super.adjustParams(view)
        (view.layoutParams as ViewGroup.MarginLayoutParams).run {
            bottomMargin = DimenUtils.getDimension(R.dimen.px40_750).toInt()
            view.layoutParams = this
        }
    }

    override fun getRealName(position: Int): String? {
        return mData[position].title
    }

    override fun getRealIcon(position: Int): Any? {
        // Yields null when the tab has no icon or no sub image.
        return mData[position].icon?.sub?.url
    }

    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(view.context, HotSubCategoryVideoActivity::class.java)
        intent.putExtra("cid", mData[position].cid)
        view.context.startActivity(intent)
        EventTracker.track(view.context, "video_tab_sub_column_clicked", mData[position].title)
    }

    fun setHotCates(list: List<SvrHotTab>?) {
        // A null list keeps the previous tabs, but the adapter still refreshes.
        list?.let { mData = it }
        notifyDataSetChanged()
    }
}
