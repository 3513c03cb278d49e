/*
 * Shows community boards in a RecyclerView, one row per Board, and opens the board's detail page
 * when a row is tapped. setData replaces the adapter's own list and redraws every row.
 * onBindViewHolder passes the position to the holder, which reads that Board from the list. Each
 * holder keeps the last Board it bound, so the click listener it set up once at creation can send
 * that board's bid to BBSDetailActivity.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.model.net.bean.Board
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.activity.BBSDetailActivity
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.ArrayList

/**
 * Description : 社区 Adapter
 */
class CommunityAdapter : RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder>() {

    /**
     * Owned by the adapter: setData copies the boards in instead of keeping the caller's list, so
     * later changes to that list only show up after another setData call.
     */
    private var mBoardsList = ArrayList<Board>()

    /**
     * A null argument leaves the list empty, so no rows are shown.
     */
    fun setData(boards: List<Board>?) {
        mBoardsList.clear()
        boards?.let {
            mBoardsList.addAll(boards)
        }
        // The new list may be shorter or longer than the old one, so all rows are redrawn.
        notifyDataSetChanged()

    }

    override fun getItemCount(): Int {
        return mBoardsList.size
    }

    override fun onBindViewHolder(holder: CommunityViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityViewHolder {
        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_board_list, parent, false)
        return CommunityViewHolder(convertView)
    }

    inner class CommunityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by setViews on each bind; it stays null until the first bind, so a click before then
         * sends bid -1.
         */
        private var mBoard: Board? = null
        private val mThumbIV: ImageView = itemView.findViewById(R.id.board_thumb_iv)
        private val mNameTV: TextView = itemView.findViewById(R.id.board_name_tv)
        private val mNewTopicsTV: TextView = itemView.findViewById(R.id.new_topics_tv)
        private val mMsgTV: TextView = itemView.findViewById(R.id.latest_message_tv)
        private val mTimeTV: TextView = itemView.findViewById(R.id.latest_message_time_tv)

        init {
            itemView.setOnClickListener(object : View.OnClickListener{
                @SensorsDataInstrumented
                override fun onClick(v: View?) {
                    // If ClickThrottle refuses the click for key item_board_click with argument
                    // 1000, the click is still reported to SensorsData but no page opens.
                    if(!ClickThrottle.getInstance().isAllowed("item_board_click", 1000)){
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    val context = itemView.context
                    val intent = Intent(context, BBSDetailActivity::class.java)
                    intent.putExtra("bid", mBoard?.bid ?: -1)
                    context.startActivity(intent)
                    EventTracker.track(context, "bbs_open_count", "discovery")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            })
        }

        @SuppressLint("SetTextI18n")
        fun setViews(position: Int) {
            val board = mBoardsList[position]
            mBoard = board
            val context = itemView.context

            Glide.with(context)
                    .load(board.thumb)
                    .apply(RequestOptions.centerCropTransform())
                    .into(mThumbIV)

            mNameTV.text = board.title
            val dailyCount = board.dailyCount
            // A count of 99 or more shows as 99+ (for example, 150 gives 今日：99+). Zero or a
            // negative count hides the label with INVISIBLE, which keeps its space. Any other
            // count, such as 5, gives 今日：5.
            if (dailyCount >= 99) {
                mNewTopicsTV.visibility = View.VISIBLE
                mNewTopicsTV.text = "今日：99+"
            } else if (dailyCount <= 0) {
                mNewTopicsTV.visibility = View.INVISIBLE
            } else {
                mNewTopicsTV.visibility = View.VISIBLE
                mNewTopicsTV.text = "今日：" + dailyCount
            }

            // Null becomes an empty string, so a recycled row doesn't keep the previous board's
            // message.
            mMsgTV.text = board.lastTopicTitle ?: ""

            // Hidden first because holders are reused; the time shows only when lastTopicModify is
            // non-zero.
            mTimeTV.visibility = View.GONE
            val timeLong = board.lastTopicModify
            if (timeLong != 0L) {
                mTimeTV.visibility = View.VISIBLE
                mTimeTV.text = NumberFormatter.formatTime(timeLong)
            }
        }
    }

}
