/*
 * The adapter only reads worker.getMsgList(). The RoomMsgListListener callbacks turn changes to
 * that list into adapter notifications, so each call has to follow the matching change to the
 * list. Scrolling to the bottom, or tapping the record button, clears the unread count and hides
 * the button. Tapping a chat row opens the bar dialog only when a view model reports isAnchor; the
 * replay passes no view model.
 */
package com.ixvolio.mallsdk.live.manage

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvolio.mallsdk.common.utils.getDp
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.live.LivePlayViewModel
import com.ixvolio.mallsdk.live.dialog.BlackBottomSheetDialog
import com.ixvolio.mallsdk.live.listener.RoomMsgListListener
import com.ixvolio.mallsdk.live.model.ChatMsg
import com.ixvolio.mallsdk.live.model.FollowMessage
import com.ixvolio.mallsdk.live.model.HongbaoResultMessage
import com.ixvolio.mallsdk.live.model.PassiveGrassMessage
import com.ixvolio.mallsdk.live.model.RoomMessage
import com.ixvolio.mallsdk.live.model.UserAccessMessage

/**
 * The room's message list: shows the messages the worker lets through, follows the newest while
 * the viewer is at the bottom, and otherwise counts the new ones on the record button, which
 * brings the list back down. An anchor can tap a chat message to bar its sender.
 */
open class RoomMsgManager(
    private val recyclerView: RecyclerView,
    private val recordButton: TextView,
    private val worker: RoomMsgWorker,
    private val viewModel: LivePlayViewModel?
) : RoomMsgListListener {

    /**
     * Used by the live room. The replay subclass passes its own worker and a null view model
     * instead.
     */
    constructor(recyclerView: RecyclerView, recordButton: TextView, viewModel: LivePlayViewModel) :
            this(recyclerView, recordButton, viewModel.roomMsgWorker, viewModel)

    private var unread = 0
    /**
     * stackFromEnd keeps a short list pinned to the bottom of the view.
     */
    private val layoutManager = LinearLayoutManager(recyclerView.context).apply { stackFromEnd = true }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val tv = TextView(parent.context).apply {
                setTextColor(Color.WHITE)
                textSize = 13f
                setPadding(getDp(8), getDp(4), getDp(8), getDp(4))
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(tv) {}
        }

        override fun getItemCount() = worker.getMsgList().size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = worker.getMsgList()[position]
            (holder.itemView as TextView).text = text(message)
            holder.itemView.setOnClickListener {
                // All three checks must hold. With a null view model, isAnchor does not compare
                // equal to true, so a tap does nothing.
                if (message is ChatMsg && viewModel?.isAnchor == true && !message.from.isNullOrEmpty()) {
                    (recyclerView.context as? AppCompatActivity)?.let {
                        BlackBottomSheetDialog.show(it.supportFragmentManager, message.nick ?: "", message.from!!, viewModel)
                    }
                }
            }
        }
    }

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (atBottom()) {
                    unread = 0
                    recordButton.gone()
                }
            }
        })
        recordButton.gone()
        recordButton.setOnClickListener {
            unread = 0
            recordButton.gone()
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * True when the list cannot scroll further down. This also holds for a list too short to
     * scroll.
     */
    private fun atBottom() = !recyclerView.canScrollVertically(1)

    private fun text(message: RoomMessage): CharSequence {
        val builder = SpannableStringBuilder()
        fun nick(nick: String?) {
            builder.append(nick ?: "", ForegroundColorSpan(Color.parseColor("#FFD36B")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Messages of any other type produce empty text. HongbaoResultMessage colours its content
        // in the name's place.
        when (message) {
            is ChatMsg -> { nick(message.nick); builder.append("：").append(message.content ?: "") }
            is UserAccessMessage -> { nick(message.nick); builder.append(" 进入直播间") }
            is FollowMessage -> { nick(message.nick); builder.append(" 关注了主播") }
            is PassiveGrassMessage -> { nick(message.nick); builder.append(" 被主播种草了") }
            is HongbaoResultMessage -> { nick(message.content); builder.append(" 抽中了").append(message.giftName ?: "") }
        }
        return builder
    }

    override fun onAddMessage(message: RoomMessage) {
        // Whether the viewer was at the bottom is read before the insert is notified, so the new
        // row itself does not decide it.
        val follow = atBottom()
        // The new message is taken to be already appended to the worker's list, so position
        // itemCount - 1 is the inserted row.
        adapter.notifyItemInserted(adapter.itemCount - 1)
        if (follow) {
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        } else {
            // Example: three messages arrive while the list is scrolled up, so the button reads
            // 3条新消息. Scrolling back down resets the count to 0.
            unread++
            recordButton.text = "${unread}条新消息"
            recordButton.visible()
        }
    }

    override fun onRemoveMessage(index: Int) {
        adapter.notifyItemRemoved(index)
    }

    override fun onReset() {
        unread = 0
        recordButton.gone()
        // A reset rebinds every row and drops the unread count, because earlier positions no
        // longer apply.
        adapter.notifyDataSetChanged()
    }
}
