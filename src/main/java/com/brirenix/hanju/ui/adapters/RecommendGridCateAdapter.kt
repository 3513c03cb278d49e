/*
 * Supplies the recommend grid's category cells. The base adapter asks for each position's icon and
 * name, which come from CateDataHelper. A tap records a tracking event carrying the category name
 * and then opens that category.
 */
package com.brirenix.hanju.ui.adapters

import android.view.View

import com.brirenix.hanju.model.db.Cates
import com.brirenix.hanju.model2.data.bean.helper.CateHelper
import com.brirenix.hanju.logic.cate.CateDataHelper
import com.ralmeza.common.base.stat.EventTracker

class RecommendGridCateAdapter : BaseRecommendCateAdapter<Cates>() {

    override fun getRealIcon(position: Int): Any? {
        return CateDataHelper.getCateIcon(mData[position])
    }

    override fun getRealName(position: Int): String? {
        return CateDataHelper.getCateName(mData[position])
    }

    override fun onItemClick(view: View, position: Int) {
        val cate = mData[position]
        EventTracker.track(view.context, "index_recommend_catalog_button_click_count",
                CateDataHelper.getCateName(cate))
        CateHelper.openCate(view.context, cate, CateHelper.source)
    }

    fun setCates(list: List<Cates>?) {
        // A null or empty list returns early, leaving the current data shown and skipping the
        // refresh.
        if (list == null || list.isEmpty()) {
            return
        }
        val validCates = ArrayList<Cates>()
        for (cate in list) {
            // Only categories that shouldShow accepts are kept, so the grid may end up empty.
            if (CateDataHelper.shouldShow(cate)) {
                validCates.add(cate)
            }
        }
        mData = validCates
        notifyDataSetChanged()
    }
}
