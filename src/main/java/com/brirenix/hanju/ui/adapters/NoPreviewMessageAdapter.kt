/*
 * Each instance is one fixed row of the message centre, with its type and preference key given at
 * construction. setMessageCount stores the unread count, and the next bind shows it as a number or
 * a dot. A tap opens the row's screen, then zeroes the count and rebinds, which hides the badge.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.ui.activity.ChannelActivity
import com.brirenix.hanju.ui.activity.ConversationActivity
import com.brirenix.hanju.ui.view.MsgNumBubbleAndDotView
import com.bsy.hz.R

/**
 * One unread-count row of the message centre: 1 replies, 2 likes (open their channel), 3 system
 * messages (open the system conversation). The count shows as a number when both the global
 * setting and this row's styleKey ask for numbers, else as a red dot.
 */
class NoPreviewMessageAdapter(private val mType: Int, private val mStyleKey: String) :
    DelegateAdapter.Adapter<NoPreviewMessageAdapter.NoPreviewVH>() {

    private var mCount = 0

    /**
     * Only stores the count; nothing redraws until the next bind, so the caller must notify after
     * setting it.
     */
    fun setMessageCount(count: Int) {
        mCount = count
    }

    override fun onCreateLayoutHelper() = SingleLayoutHelper()

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoPreviewVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_no_preview, parent, false)
        return NoPreviewVH(view)
    }

    override fun onBindViewHolder(holder: NoPreviewVH, position: Int) {
        holder.titleTV.setText(when (mType) {
            1 -> R.string.message_comment_name
            2 -> R.string.message_like_name
            else -> R.string.message_system_name
        })
        // A count of zero or below hides the badge entirely.
        holder.countView.visibility = if (mCount > 0) View.VISIBLE else View.GONE
        // Both preferences default to true, so with neither stored the count shows as a number.
        // Either one stored as false turns it into a dot.
        if (AppPref.getBoolean("message_notify_number_style", true) && AppPref.getBoolean(mStyleKey, true)) {
            holder.countView.setTextNum(mCount)
        } else {
            holder.countView.setRedDot(mCount)
        }
        holder.itemView.setOnClickListener {
            val context = it.context
            // Type 3 carries the system title and the unread count; the count is read here, before
            // it is reset below.
            val intent = if (mType == 3) {
                Intent(context, ConversationActivity::class.java)
                    .putExtra("dialog_title", context.getString(R.string.message_system_name))
                    .putExtra("message_unread_count", mCount)
            } else {
                Intent(context, ChannelActivity::class.java)
            }
            // All three types pass mType as message_type.
            intent.putExtra("message_type", mType)
            context.startActivity(intent)
            // Opening the screen counts as reading: the count drops to 0 and the rebind hides the
            // badge.
            mCount = 0
            notifyDataSetChanged()
        }
    }

    class NoPreviewVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.message_title_tv)
        val countView: MsgNumBubbleAndDotView = itemView.findViewById(R.id.message_count_view)
    }
}
