/*
 * Shows a single header row in a vlayout DelegateAdapter with a recommendation title and a "more"
 * area. The row appears only after setPersonalTitle has supplied the title, id, type, items and
 * category, and it refreshes the adapter. Clicking "more" is throttled to once per 500 ms and then
 * branches on the stored type. Type 1 hands the item list to the listener, and type 2 hands over
 * the id. The click handler reads the adapter's fields when the click happens, not when the row
 * was bound.
 */
package com.brirenix.hanju.ui.adapters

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
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.tools.click.ClickThrottle
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class PersonalRecommendTitleAdapter : DelegateAdapter.Adapter<PersonalRecommendTitleAdapter.RecommendViewHolder>() {

    private var mTitle : String? = null
    private var mListener : RecommendClickEventListener? = null

    //默认值是1
    private var mType: Int? = 1

    private var mid: Int? = null
    private var mRecommendItems : ArrayList<SeriesView2>? = null

    private var mCategory : Int? = null

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    override fun getItemCount(): Int {
        // The count is 0 until a non-empty title and all the number fields are set. For example,
        // before setPersonalTitle runs, mTitle is null, so no row is laid out. Category is stored
        // but is read only here, so it affects visibility and nothing else.
        return if (TextUtils.isEmpty(mTitle) || mid == null || mType==null || mCategory == null) {
            0
        } else {
            1
        }
    }

    fun getTitle(): String ?{
        return mTitle
    }

    fun setListener(listener: RecommendClickEventListener?) {
        this.mListener = listener
    }

    /**
     * Replaces every field and redraws the whole adapter. Items may be null, and then a type 1
     * click does nothing.
     */
    fun setPersonalTitle(title: String, id: Int, type:Int , items: ArrayList<SeriesView2>? , category : Int) {
        mTitle = title
        mid = id
        mType = type
        mRecommendItems = items
        mCategory = category
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        holder.setViews()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.personal_recommend_title_layout, parent, false)
        return RecommendViewHolder(v)
    }

    /**
     * Only one of the two methods runs per click, picked by the stored type.
     */
    interface RecommendClickEventListener {
        fun onRecommendIdClick(id: Int)
        fun onRecommendItemsClick(items: ArrayList<SeriesView2>)
    }

    inner class RecommendViewHolder(itemView : View) :RecyclerView.ViewHolder(itemView) {
        private val mRecommendTitleTV = itemView.findViewById<TextView>(R.id.recommend_title_tv)
        private val mRecommendMoreLL = itemView.findViewById<LinearLayout>(R.id.recommend_more_ll)
        fun setViews() {
            mRecommendTitleTV.text = mTitle

            // Binding sets a new listener each time, replacing the old one. Because the lambda
            // reads mType, mRecommendItems and mid at click time, a later setPersonalTitle already
            // applies.
            mRecommendMoreLL.setOnClickListener{ v->
                // 防止快速点击，这里做了判断
                if (ClickThrottle.getInstance().isAllowed("personal_recommend_more" , 500L)){
                    //更多按钮对应不同的Type 的theme跳转
                    if (mType != null && mType == 1){
                        // Type 1 passes the list only when it is non-null. Any type other than 1
                        // or 2 (for example 3) triggers no callback.
                        mRecommendItems?.let { items ->
                            mListener?.onRecommendItemsClick(items)
                        }
                    }else if (mType != null && mType == 2){
                        // Type 2 forwards the stored id instead of the items.
                        mid?.let{
                            mListener?.onRecommendIdClick(it)
                        }
                    }
                }
                // The click is recorded for analytics even when the throttle blocks it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
