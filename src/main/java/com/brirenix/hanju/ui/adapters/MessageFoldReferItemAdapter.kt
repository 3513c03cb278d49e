/*
 * Shows at most one card, inside a vlayout DelegateAdapter, that previews the video or topic a
 * folded message refers to. The adapter holds mReferer and mReferType, and the inner holder reads
 * them directly whenever it binds or is clicked. setView picks the branch from the type and the
 * item's status, then sets the image, the texts and which views are visible. Tapping the card is
 * throttled, then opens the video player or the topic detail screen, or shows a toast when the
 * item is gone.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity
import com.brirenix.hanju.model2.data.parse.MsgReferer
import com.brirenix.hanju.model2.data.parse.MsgTopic
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.ui.activity.TopicDetailActivity
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class MessageFoldReferItemAdapter : DelegateAdapter.Adapter<MessageFoldReferItemAdapter.MessageFoldReferItemVH>() {
    /**
     * The referenced item whose video or topic is displayed; assigning it rebinds the card through
     * notifyDataSetChanged.
     */
    var mReferer: MsgReferer? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Chooses the branch of mReferer to use: setView renders 1 as a topic and 2 as a video.
     * Assigning it also triggers a rebind.
     */
    var mReferType: Int? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * A single-item layout helper matches getItemCount, which never returns more than one.
     */
    override fun onCreateLayoutHelper(): SingleLayoutHelper {
        return SingleLayoutHelper()
    }

    override fun getItemCount(): Int {

        // The card appears only once both fields are set; for example, assigning mReferer alone
        // keeps the count at 0 until mReferType is non-null.
        return if (mReferer != null && mReferType != null) 1 else 0
    }

    /**
     * The position is ignored because there is at most one item, and binding reads the adapter's
     * current fields.
     */
    override fun onBindViewHolder(holder: MessageFoldReferItemVH, position: Int)  {
        holder.setView()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageFoldReferItemVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.message_fold_refer_item_layout,parent,false)
        return MessageFoldReferItemVH(view)
    }

    /**
     * It is an inner class so that it reads the outer adapter's mReferer and mReferType at bind
     * and click time rather than keeping copies.
     */
    inner class MessageFoldReferItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val refererCL = itemView.findViewById<ConstraintLayout>(R.id.message_item_detail_brief_cl)
        private val pictureIV = itemView.findViewById<ImageView>(R.id.message_item_picture_iv)
        private val playIcon = itemView.findViewById<ImageView>(R.id.message_item_video_play_icon_iv)
        private val postAuthor = itemView.findViewById<TextView>(R.id.message_item_post_author_tv)
        private val postContent = itemView.findViewById<TextView>(R.id.message_item_post_content_tv)
        private val deleteTips = itemView.findViewById<TextView>(R.id.message_item_delete_tips)

        /**
         * If ClickThrottle does not allow this fixed key with a 1000 interval, the tap is dropped.
         */
        private val vhRefererCLListener = View.OnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("fold_vhRefererCLListener", 1000)) {
                return@OnClickListener
            }
            jumpRefererActivity(itemView)
        }
        init {
            refererCL.setOnClickListener(vhRefererCLListener)
        }
        /**
         * The fields are read at tap time, so changes made after binding apply; if either is null,
         * the tap does nothing.
         */
        private fun jumpRefererActivity(itemView: View, isPost: Boolean = false) {
            val referer = mReferer ?: return
            val refererType = mReferType ?: return
            // type 1 is a topic, every other type is treated as a video
            if (refererType != 1) {
                val video = referer.video ?: run {
                    ToastUtils2.show("视频已删除")
                    return
                }
                // Status 9 counts as deleted and shows a toast. Other statuses that are not 1,
                // which setView renders as off shelf, still open the player.
                if (video.status == 9) {
                    ToastUtils2.show("视频已删除")
                    return
                }
                // The player receives only gvid and a "from" tag of "message".
                val intent = Intent(itemView.context, VideoShortTopPlayActivity::class.java)
                intent.putExtra("from", "message")
                intent.putExtra("gvid", video.gvid)
                itemView.context.startActivity(intent)
            } else {
                val topic = referer.topic ?: run {
                    ToastUtils2.show("帖子已删除")
                    return
                }
                if (topic.status == 9) {
                    ToastUtils2.show("帖子已删除")
                    return
                }
                // Topic detail receives tid, the title, a "src" tag and postTop, which is false
                // when the tap comes from the card listener.
                val intent = Intent(itemView.context, TopicDetailActivity::class.java)
                intent.putExtra("tid", topic.tid)
                intent.putExtra("title", topic.title)
                intent.putExtra("src", "message")
                intent.putExtra("postTop", isPost)
                itemView.context.startActivity(intent)
            }
        }
        /**
         * When the referer, the type, the video or topic, or the author is missing, the method
         * returns before changing those views, so they keep whatever an earlier bind left.
         */
        fun setView() {
            val referer = mReferer ?: return
            val refererType = mReferType ?: return
            // Only types 2 and 1 are rendered; any other type leaves every view unchanged.
            when (refererType) {
                2 -> {
                    val video = referer.video ?: return
                    // Any status other than 1 replaces the author and the content with a
                    // placeholder image and a tip text.
                    if (video.status != 1) {
                        playIcon.visibility = View.GONE
                        postAuthor.visibility = View.GONE
                        postContent.visibility = View.GONE
                        deleteTips.visibility = View.VISIBLE
                        pictureIV.setImageResource(R.mipmap.message_video_off_shelf)
                        deleteTips.text = "视频已下架"
                    } else {
                        playIcon.visibility = View.VISIBLE
                        // A null author returns after the play icon is already visible, so the
                        // other views keep their earlier state.
                        val author = video.author ?: return
                        postAuthor.visibility = View.GONE
                        postContent.visibility = View.VISIBLE
                        deleteTips.visibility = View.GONE
                        // The preview is preferred; when it is null or empty, the author's avatar
                        // is loaded instead.
                        val mUrl = if (TextUtils.isEmpty(video.preview)) {
                            author.avatar
                        } else {
                            video.preview
                        }
                        // The image is center-cropped and then rounded with a corner radius of 20.
                        Glide.with(itemView.context)
                                .load(mUrl)
                                .apply(RequestOptions().transform(CenterCrop(),RoundedCorners(20)))
                                .into(pictureIV)
                        // Status 1 sets the text to "@" plus the nick, 9 sets a fixed text, and
                        // any other status leaves the text as it was.
                        when (author.status) {
                            1 -> {
                                postAuthor.visibility = View.GONE
                                postAuthor.text = "@" + author.nick
                            }
                            9 -> {
                                postAuthor.visibility = View.GONE
                                postAuthor.text = "已注销"
                            }
                            10 -> {
                                postAuthor.visibility = View.GONE
                            }
                        }
                        postContent.text = video.title
                    }
                }
                1 -> {
                    val topic: MsgTopic = referer.topic ?: return
                    if (topic.status != 1) {
                        postAuthor.visibility = View.GONE
                        postContent.visibility = View.GONE
                        deleteTips.visibility = View.VISIBLE
                        pictureIV.setImageResource(R.mipmap.message_topic_not_exist)
                        deleteTips.text = "帖子不存在"
                    } else {
                        val author = topic.author ?: return
                        postAuthor.visibility = View.GONE
                        postContent.visibility = View.VISIBLE
                        deleteTips.visibility = View.GONE
                        val mUrl = if (TextUtils.isEmpty(topic.preview)) {
                            author.avatar
                        } else {
                            topic.preview
                        }
                        Glide.with(itemView.context)
                                .load(mUrl)
                                .apply(RequestOptions().transform(CenterCrop(),RoundedCorners(20)))
                                .into(pictureIV)
                        when (author.status) {
                            1 -> {
                                postAuthor.visibility = View.GONE
                                postAuthor.text = "@" + author.nick
                            }
                            9 -> {
                                postAuthor.visibility = View.GONE
                                postAuthor.text = "已注销"
                            }
                            10 -> {
                                postAuthor.visibility = View.GONE
                            }
                        }
                        postContent.text = topic.title
                    }
                    // The play icon is hidden for topics in both the unavailable and normal
                    // branches.
                    playIcon.visibility = View.GONE
                }
            }
        }
    }
}
