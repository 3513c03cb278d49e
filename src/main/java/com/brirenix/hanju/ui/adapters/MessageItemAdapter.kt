/*
 * Shows the packages of the reply or like channel. Each row sums up who acted, the content and the
 * time. Rows are filled through the IPagePresenter page calls, which replace or append
 * mCommentOrLikeList and rebind. A tap starts MessageFoldDetailActivity with the package's server
 * type, the constructor's channel type, the package's count and its id.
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
import com.brirenix.hanju.model2.data.parse.MessagePackage
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.module.time.TimeFormatUtils
import com.brirenix.hanju.ui.activity.MessageFoldDetailActivity
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.CoroutineScope

/**
 * The reply (type 1) or like (type 2) packages of the message channel; a tap opens the package's
 * messages.
 */
class MessageItemAdapter(private val mType: Int, private val mScope: CoroutineScope) :
    DelegateAdapter.Adapter<MessageItemAdapter.MessageItemVH>(), IPagePresenter<MessagePackage> {

    /**
     * This list is public, so the owner can read the loaded packages directly.
     */
    val mCommentOrLikeList: MutableList<MessagePackage> = ArrayList()

    override fun setPageItems(items: List<MessagePackage>) {
        mCommentOrLikeList.clear()
        mCommentOrLikeList.addAll(items)
        notifyDataSetChanged()
    }

    override fun appendPageItems(items: List<MessagePackage>) {
        mCommentOrLikeList.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper() = LinearLayoutHelper()

    override fun getItemCount() = mCommentOrLikeList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageItemVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_preview, parent, false)
        return MessageItemVH(view)
    }

    override fun onBindViewHolder(holder: MessageItemVH, position: Int) {
        val item = mCommentOrLikeList[position]
        // A null user list is treated as empty, so the join and the avatar lookup below need no
        // null checks.
        val users = item.users.orEmpty()
        val nicks = users.joinToString("、") { it.nick ?: "" }
        // Names every listed user, joined by the Chinese comma, and adds the total when the server
        // counts more people than it listed. Users A and B with count 5 give "A、B 等5人"; with count
        // 2 they give just "A、B".
        holder.nickTV.text = if (item.count > users.size) "$nicks 等${item.count}人" else nicks
        holder.contentTV.text = item.content
        holder.timeTV.text = TimeFormatUtils.formatTime(item.time)
        // The first listed user's avatar stands for the package. It is null when no users are
        // listed.
        Glide.with(holder.itemView).load(users.firstOrNull()?.avatar)
            .apply(RequestOptions.circleCropTransform()).into(holder.avatarIV)
        // The listener captures this bind's item, so rebinding the holder replaces it with the new
        // package's values.
        holder.itemView.setOnClickListener {
            val intent = Intent(it.context, MessageFoldDetailActivity::class.java)
            // svr_message_type is the package's own type from the server, while message_type is
            // the channel type this adapter was built with.
            intent.putExtra("svr_message_type", item.msgType)
            intent.putExtra("message_type", mType)
            intent.putExtra("message_fold_count", item.count)
            intent.putExtra("message_package_id", item.packageId)
            it.context.startActivity(intent)
        }
    }

    class MessageItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarIV: ImageView = itemView.findViewById(R.id.message_avatar_iv)
        val nickTV: TextView = itemView.findViewById(R.id.message_nick_tv)
        val contentTV: TextView = itemView.findViewById(R.id.message_content_tv)
        val timeTV: TextView = itemView.findViewById(R.id.message_time_tv)
    }
}
