/*
 * Lists the reply briefs of one post and, when bindHasMore was set true, one more row after them;
 * getItemViewType picks the row kind only by position against the reply count. The bind calls
 * return the adapter so they can be chained, and none of them notifies the list, so they belong
 * before setData. Every user action goes up through SecondaryPostCallback with the bound post, and
 * the adapter loads nothing itself; the only write it makes is the more row giving the post a page
 * record when it had none.
 */
package com.brirenix.hanju.post

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.SecondaryCommentPageData
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The replies shown under one post of the vertical full-screen video's post list, with a last row
 * that shows more of them (from the pages kept on the post, else the next page from the server)
 * or, when all are shown, folds them back to the first ones.
 */
class VerticalFullScreenVideoSecondaryPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The two row kinds: one per reply, then at most one more-or-fold row at the end.
     */
    companion object {
        private const val TYPE_REPLY = 0
        private const val TYPE_MORE = 1
    }

    private var mPostCallback: SecondaryPostCallback? = null
    /**
     * Read by the like state, every callback and the more row; while it is null the more row binds
     * nothing.
     */
    private var mSvrPost: SvrPost? = null
    /**
     * The post's place in the outer list, passed back only when the replies fold, as onCollapse's
     * topPos.
     */
    private var mPostPos = 0
    private var mAuthorUid = 0
    /**
     * Adds the more row, so with false and no replies the list has no rows at all.
     */
    private var mHasMore = false
    private var mComments: List<SvrSecondaryCommentBrief> = emptyList()

    fun setPostCallback(callback: SecondaryPostCallback?) {
        mPostCallback = callback
    }

    fun bindSvrPost(post: SvrPost, pos: Int): VerticalFullScreenVideoSecondaryPostAdapter {
        mSvrPost = post
        mPostPos = pos
        return this
    }

    fun bindAuthorUid(authorUid: Int): VerticalFullScreenVideoSecondaryPostAdapter {
        mAuthorUid = authorUid
        return this
    }

    fun bindHasMore(hasMore: Boolean): VerticalFullScreenVideoSecondaryPostAdapter {
        mHasMore = hasMore
        return this
    }

    fun setData(comments: List<SvrSecondaryCommentBrief>) {
        mComments = comments
        notifyDataSetChanged()
    }

    /**
     * For example, 3 replies with mHasMore true give 4 rows, the one at position 3 being the more
     * row.
     */
    override fun getItemCount(): Int = mComments.size + if (mHasMore) 1 else 0

    /**
     * Any position at or past the reply count is the more row, which getItemCount only ever places
     * last.
     */
    override fun getItemViewType(position: Int): Int = if (position < mComments.size) TYPE_REPLY else TYPE_MORE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_REPLY) {
            ReplyViewHolder(inflater.inflate(R.layout.item_vertical_full_screen_video_secondary_post_layout, parent, false))
        } else {
            MoreViewHolder(inflater.inflate(R.layout.item_vertical_full_screen_video_secondary_more_layout, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ReplyViewHolder -> holder.setViews(mComments[position])
            is MoreViewHolder -> holder.setViews()
        }
    }

    inner class ReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mAvatarIV = itemView.findViewById<CornerImageView>(R.id.avatar_iv)
        private val mNickNameTV = itemView.findViewById<TextView>(R.id.nick_name_tv)
        private val mContentTV = itemView.findViewById<TextView>(R.id.content_tv)
        private val mPublishTimeTV = itemView.findViewById<TextView>(R.id.publish_time_tv)
        private val mLikeLL = itemView.findViewById<LinearLayout>(R.id.like_ll)
        private val mLikeIV = itemView.findViewById<ImageView>(R.id.like_iv)
        private val mLikeCountTV = itemView.findViewById<TextView>(R.id.like_count_tv)

        fun setViews(brief: SvrSecondaryCommentBrief) {
            Glide.with(mAvatarIV.context)
                .load(brief.userAvatar)
                .apply(RequestOptions.circleCropTransform())
                .into(mAvatarIV)
            val reply = brief.reply
            // A reply to another reply shows the replier's nick followed by the replied-to user's
            // nick; a reply to the post shows the replier alone.
            mNickNameTV.text = if (reply != null) "${brief.userNick} 回复 @${reply.userNick}" else brief.userNick
            mContentTV.text = brief.content
            mPublishTimeTV.text = NumberFormatter.formatTime(brief.commentTime)

            val post = mSvrPost
            // Liked only when a post is bound and LikeStateProvider reports this post and comment
            // id; the state is read once per bind, so the icon and colour change only when the row
            // is bound again.
            val liked = post != null && LikeStateProvider.isLiked(post.pid, brief.cid)
            mLikeIV.setImageResource(if (liked) R.mipmap.like_icon_highlight else R.mipmap.vertical_full_screen_video_post_unlike_icon)
            mLikeCountTV.setTextColor(ColorUtils2.getColor(if (liked) R.color.selected_theme_color else R.color.color_707070))
            // A count of zero or less hides the number but keeps its space, since INVISIBLE,
            // unlike GONE, still takes room in the layout.
            mLikeCountTV.visibility = if (brief.likeCount <= 0) View.INVISIBLE else View.VISIBLE
            mLikeCountTV.text = brief.likeCount.toString()

            itemView.setOnClickListener { mPostCallback?.onReply(mSvrPost, brief) }
            // Returning true marks the long press as handled, so no plain click follows it.
            itemView.setOnLongClickListener {
                mPostCallback?.onMore(mContentTV, mSvrPost, brief)
                true
            }
            // Chooses unlike or like from the state read at this bind, not from the provider at
            // tap time.
            mLikeLL.setOnClickListener {
                if (liked) {
                    mPostCallback?.onDislike(mSvrPost, brief)
                } else {
                    mPostCallback?.onLike(mSvrPost, brief)
                }
            }
        }
    }

    inner class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mMoreTV = itemView.findViewById<TextView>(R.id.secondary_post_more_tv)

        fun setViews() {
            // With no post bound the row keeps the text and click it got at its last bind.
            val post = mSvrPost ?: return
            val data = post.commentPageData
            // True when pages already kept on the post lie past the current one: currentPage 1 of
            // totalPage 3 means page 2 can be shown without the server.
            val cachedNext = data != null && data.currentPage < data.totalPage
            // A post with no page record yet is taken to have more on the server.
            val canLoad = data == null || data.hasNextPage
            mMoreTV.text = if (cachedNext || canLoad) {
                itemView.context.getString(R.string.expand_more_reply)
            } else {
                itemView.context.getString(R.string.collapse_reply)
            }
            itemView.setOnClickListener {
                // Kept pages are tried first, then the server, and only when both are used up do
                // the replies fold back to page 0, with mPostPos as the outer position.
                when {
                    // cachedNext is true only when data is not null, so the !! holds here.
                    cachedNext -> mPostCallback?.onExpand(post, data!!.currentPage + 1)
                    canLoad -> {
                        // The replies shown before any page was loaded are kept as page 0, the
                        // ones folding back shows.
                        val pageData = data ?: SecondaryCommentPageData().apply {
                            // The replies are copied into a new list, so a later setData with
                            // another list does not change what page 0 holds.
                            pageMapData = hashMapOf<Int, MutableList<SvrSecondaryCommentBrief>>(0 to ArrayList(mComments))
                            hasNextPage = true
                            // Stored on the post so the next bind finds a record and later loads
                            // go on from it.
                            post.commentPageData = this
                        }
                        mPostCallback?.onLoadComments(post, pageData.currentPage + 1)
                    }
                    else -> mPostCallback?.onCollapse(post, 0, mPostPos)
                }
            }
        }
    }

    /**
     * Every call carries the bound post, which may be null; onLoadComments takes a server page
     * number, onExpand a kept page number, and onCollapse the page to fold back to and the post's
     * outer position.
     */
    interface SecondaryPostCallback {
        fun onReply(svrPost: SvrPost?, brief: SvrSecondaryCommentBrief?)
        fun onLike(svrPost: SvrPost?, brief: SvrSecondaryCommentBrief?)
        fun onDislike(svrPost: SvrPost?, brief: SvrSecondaryCommentBrief?)
        fun onMore(view: View?, svrPost: SvrPost?, brief: SvrSecondaryCommentBrief?)
        fun onLoadComments(svrPost: SvrPost?, pageNo: Int)
        fun onExpand(svrPost: SvrPost?, pos: Int)
        fun onCollapse(svrPost: SvrPost?, pos: Int, topPos: Int)
    }
}
