/*
 * Holds one conversation's messages for a RecyclerView that is fed page by page through
 * IPagePresenter. setPageItems replaces the list, and appendPageItems adds a page after the
 * current items. Every row uses the same layout. A message with a biz value gets the
 * SystemOrVnjoyActViewHolder type and a click listener built from its msgType, holder and
 * position. Other messages get no click action. Binding fills the time, the sender's nick, the
 * content and a circle-cropped avatar.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.model2.data.parse.MessageDetailBean
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.module.time.TimeFormatUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 一个会话的消息，第 0 项最新（会话页倒排显示）：带跳转（biz）的系统或活动消息点开它的页面，
 * 其他消息显示发送者和内容。新的一页追加在旧消息之后。
 */
class ConversationMessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IPagePresenter<MessageDetailBean> {

    /**
     * Typed as Any, but only MessageDetailBean items are added, and every read casts back to that
     * type.
     */
    val mList: MutableList<Any> = ArrayList()

    override fun setPageItems(items: List<MessageDetailBean>) {
        mList.clear()
        mList.addAll(items)
        notifyDataSetChanged()
    }

    override fun appendPageItems(items: List<MessageDetailBean>) {
        val start = mList.size
        mList.addAll(items)
        // With 20 rows and a page of 10, rows 20 to 29 are inserted, and only that new range is
        // notified.
        notifyItemRangeInserted(start, items.size)
    }

    override fun getItemCount(): Int = mList.size

    override fun getItemViewType(position: Int): Int {
        // Any non-null biz selects the action type, whatever its value.
        return if ((mList[position] as MessageDetailBean).biz != null) TYPE_ACT else TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.conversation_message_item, parent, false)
        return if (viewType == TYPE_ACT) SystemOrVnjoyActViewHolder(view, this) else TextViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = mList[position] as MessageDetailBean
        val item = holder as BaseMessageViewHolder
        item.timeTV.text = TimeFormatUtils.formatTime(bean.time)
        // A message without a user shows an empty nick, and the avatar load gets null.
        item.nickTV.text = bean.user?.nick ?: ""
        item.contentTV.text = bean.content
        Glide.with(holder.itemView).load(bean.user?.avatar).apply(RequestOptions.circleCropTransform()).into(item.avatarIV)
        if (holder is SystemOrVnjoyActViewHolder) {
            holder.itemView.setOnClickListener(SystemOrVnjoyActClickListener(bean.msgType, holder, position))
        } else {
            // Cleared so a text row has no click action.
            holder.itemView.setOnClickListener(null)
        }
    }

    open class BaseMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeTV: TextView = itemView.findViewById(R.id.message_time_tv)
        val avatarIV: ImageView = itemView.findViewById(R.id.message_avatar_iv)
        val nickTV: TextView = itemView.findViewById(R.id.message_nick_tv)
        val contentTV: TextView = itemView.findViewById(R.id.message_content_tv)
    }

    class TextViewHolder(itemView: View) : BaseMessageViewHolder(itemView)

    class SystemOrVnjoyActViewHolder(itemView: View, val adapter: ConversationMessageAdapter) : BaseMessageViewHolder(itemView)

    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_ACT = 1
    }
}
