/*
 * Lists the single messages inside one folded package, loaded page by page through the
 * IPagePresenter calls. setPageItems replaces mList, appendPageItems adds to its end, and both
 * rebind the whole list. Each row shows the sender's nick, a text chosen by the constructor's
 * message type, a formatted time and a circle-cropped avatar. The referer and type setters only
 * store their values.
 */
package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.model2.data.parse.FoldMessage
import com.brirenix.hanju.model2.data.parse.MsgReferer
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.module.time.TimeFormatUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.CoroutineScope

/**
 * The messages of one folded package: who replied (type 1) or liked (type 2), what and when.
 */
class MessageFoldItemAdapter(private val mMessageType: Int, private val mScope: CoroutineScope) :
    DelegateAdapter.Adapter<MessageFoldItemAdapter.FoldItemVH>(), IPagePresenter<FoldMessage> {

    private val mList: MutableList<FoldMessage> = ArrayList()
    private var mMsgReferer: MsgReferer? = null
    private var mMsgType = 0

    fun setMMsgReferer(referer: MsgReferer?) {
        mMsgReferer = referer
    }

    fun setMMsgType(msgType: Int) {
        mMsgType = msgType
    }

    override fun setPageItems(items: List<FoldMessage>) {
        // For the first page or a refresh, the old rows are dropped before the new ones go in.
        mList.clear()
        mList.addAll(items)
        notifyDataSetChanged()
    }

    override fun appendPageItems(items: List<FoldMessage>) {
        // Later pages are added after the existing rows; items repeated across pages are kept as
        // given.
        mList.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper() = LinearLayoutHelper()

    override fun getItemCount() = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoldItemVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_preview, parent, false)
        return FoldItemVH(view)
    }

    override fun onBindViewHolder(holder: FoldItemVH, position: Int) {
        val item = mList[position]
        // A missing user or nick shows an empty nick, so a recycled row never keeps the previous
        // sender's name.
        holder.nickTV.text = item.user?.nick ?: ""
        // Type 1 shows the message's own text. Any other type shows the fixed like label, so a
        // like row never shows content.
        holder.contentTV.text = if (mMessageType == 1) item.content else holder.itemView.context.getString(R.string.message_like_name)
        holder.timeTV.text = TimeFormatUtils.formatTime(item.time)
        // The avatar URL is null when the user is missing; whatever it is, it is loaded into the
        // holder's ImageView with a circle crop.
        Glide.with(holder.itemView).load(item.user?.avatar)
            .apply(RequestOptions.circleCropTransform()).into(holder.avatarIV)
    }

    class FoldItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarIV: ImageView = itemView.findViewById(R.id.message_avatar_iv)
        val nickTV: TextView = itemView.findViewById(R.id.message_nick_tv)
        val contentTV: TextView = itemView.findViewById(R.id.message_content_tv)
        val timeTV: TextView = itemView.findViewById(R.id.message_time_tv)
    }
}
