/*
 * Shows one row per conversation. setData replaces the whole list of latest messages and rebinds.
 * Each row shows the other user's nick, the message text, its formatted time and a circle-cropped
 * avatar. A tap starts ConversationActivity with that nick as the title, the message's type and
 * the user's id as text.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.model2.data.parse.MessageDetailBean
import com.brirenix.hanju.module.time.TimeFormatUtils
import com.brirenix.hanju.ui.activity.ConversationActivity
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The latest message of each conversation; a tap opens that conversation.
 */
class PreviewMessageAdapter : DelegateAdapter.Adapter<PreviewMessageAdapter.PreviewVH>() {

    private val mList: MutableList<MessageDetailBean> = ArrayList()

    /**
     * Replaces rather than appends; an empty list empties the section.
     */
    fun setData(list: List<MessageDetailBean>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper() = LinearLayoutHelper()

    override fun getItemCount() = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_preview, parent, false)
        return PreviewVH(view)
    }

    override fun onBindViewHolder(holder: PreviewVH, position: Int) {
        val bean = mList[position]
        // A missing user or nick gives an empty nick, so a recycled row does not keep another
        // conversation's name.
        holder.nickTV.text = bean.user?.nick ?: ""
        holder.contentTV.text = bean.content
        holder.timeTV.text = TimeFormatUtils.formatTime(bean.time)
        Glide.with(holder.itemView).load(bean.user?.avatar).apply(RequestOptions.circleCropTransform()).into(holder.avatarIV)
        // The bean is captured at each bind, so a tap opens the conversation the row shows at that
        // time.
        holder.itemView.setOnClickListener {
            val intent = Intent(it.context, ConversationActivity::class.java)
            intent.putExtra("dialog_title", bean.user?.nick)
            intent.putExtra("message_type", bean.msgType)
            // The id is passed as a String; with no user or no uid the extra is null.
            intent.putExtra("dialogue_id", bean.user?.uid?.toString())
            it.context.startActivity(intent)
        }
    }

    class PreviewVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarIV: ImageView = itemView.findViewById(R.id.message_avatar_iv)
        val nickTV: TextView = itemView.findViewById(R.id.message_nick_tv)
        val contentTV: TextView = itemView.findViewById(R.id.message_content_tv)
        val timeTV: TextView = itemView.findViewById(R.id.message_time_tv)
    }
}
