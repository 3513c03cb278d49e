/*
 * Shows paged star bill entries in a RecyclerView and can add one extra "more" row after them.
 * Pages arrive through the IPagePresenter callbacks: setPageItems replaces the list and
 * appendPageItems adds to it. setHasMore adds or removes the trailing row. Tapping that row asks
 * the agent given to bindPageAgent to load the next page, which then comes back through
 * appendPageItems. Each entry shows its date only when that date differs from the entry above it.
 */
package com.brirenix.hanju.ui.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.model2.data.parse.SvrStarBills
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.bsy.hz.R

class StarBillsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IPagePresenter<SvrStarBills> {

    /**
     * When true, getItemCount reports one row beyond the entries, and that row becomes the "more"
     * row.
     */
    private var mHasMore = false
    private var mList: ArrayList<SvrStarBills> = arrayListOf()
    private var mPageAgent: PageRequestAgent<SvrStarBills>? = null

    companion object {
        private const val ITEM_TYPE_BILLS = 1
        private const val ITEM_TYPE_MORE = 2
    }

    override fun appendPageItems(items: List<SvrStarBills>) {
        mList.addAll(items)
        notifyDataSetChanged()
    }

    override fun setPageItems(items: List<SvrStarBills>) {
        // The cast keeps the caller's list object rather than copying it, so later appendPageItems
        // calls add to that same list.
        mList = items as ArrayList<SvrStarBills>
        notifyDataSetChanged()
    }

    fun bindPageAgent(pageAgent: PageRequestAgent<SvrStarBills>?) {
        mPageAgent = pageAgent
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ITEM_TYPE_BILLS -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_star_bills, parent, false)
                return BillsViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_star_bills_more, parent, false)
                return MoreViewHolder(itemView)
            }
        }
    }

    /**
     * For example, with 20 entries and mHasMore true the count is 21, and index 20 is the "more"
     * row.
     */
    override fun getItemCount(): Int {
        return if (mHasMore) {
            mList.size + 1
        } else {
            mList.size
        }
    }

    /**
     * Any position at or past the entry count maps to the "more" row, which exists only when
     * mHasMore is true.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < mList.size) {
            ITEM_TYPE_BILLS
        } else {
            ITEM_TYPE_MORE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BillsViewHolder -> holder.setViews(position)
            is MoreViewHolder -> holder.setViews()
        }
    }

    fun setHasMore(hasMore: Boolean) {
        mHasMore = hasMore
        notifyDataSetChanged()
    }

    inner class BillsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mBillsTimeTV: TextView = itemView.findViewById(R.id.bills_date_tv)
        private val mBillsNameTV: TextView = itemView.findViewById(R.id.bills_name_tv)
        private var mBillsValueTV: TextView = itemView.findViewById(R.id.bills_value_tv)

        fun setViews(position: Int) {
            val billsEntry = mList[position]
            mBillsNameTV.text = billsEntry.title
            val count = billsEntry.count
            // Positive amounts get an explicit plus sign: 5 shows "+5", while 0 shows "0" and -3
            // shows "-3".
            if (count > 0) {
                mBillsValueTV.text = "+$count"
            } else {
                mBillsValueTV.text = "$count"
            }
            val time = NumberFormatter.formatDate(billsEntry.createTime)
            // The date header is hidden for an entry whose formatted date matches the previous
            // entry's, so each date appears once per run of consecutive entries.
            if (needShowTime(position, time)) {
                mBillsTimeTV.text = time
                mBillsTimeTV.visibility = View.VISIBLE
            } else {
                mBillsTimeTV.visibility = View.GONE
            }
        }

        /**
         * The first row always shows its date. Later rows compare formatted date strings, so
         * entries with different times but the same formatted date count as one group.
         */
        private fun needShowTime(position: Int, currTime: String): Boolean {
            if (position <= 0) {
                return true
            }
            val preTime = NumberFormatter.formatDate(mList[position - 1].createTime)
            return !TextUtils.equals(currTime, preTime)
        }
    }

    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setViews() {
            // The listener is set again on every bind, replacing the previous one on a reused
            // view.
            itemView.setOnClickListener {
                // ignore repeated clicks within one second
                if (!ClickThrottle.getInstance().isAllowed("more_bills", 1000L)) {
                    return@setOnClickListener
                }
                mPageAgent?.loadMore()
            }
        }
    }

}
