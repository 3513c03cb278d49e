/*
 * Shows the replies under a full-screen video as one vertical list built from three lists: pinned
 * posts first, then hot posts, then ordinary posts. Incoming pages and hot lists are filtered
 * against the pinned and hot lists already set, so each post appears in only one list. When a post
 * is pinned, `mStickPos` and `mStickPostInHotPost` record which list it left and at what index, so
 * `removeStick` can put it back. Each update method finds a post's list and its index by `pid`,
 * changes that entry, then redraws everything. Each row binds author badges, like state and a
 * nested secondary-comment list, and hands clicks to `PostAgent`.
 */
package com.brirenix.hanju.post

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.AddOneAnimator
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.CountViewHelper
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.SecondaryCommentPageData
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryComments
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.ralmeza.common.base.json.JsonUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Acts as the page presenter, so paged loading feeds ordinary posts in through `setPageItems` and
 * `appendPageItems`. The other methods are called after a server action to apply its result to the
 * cached lists without reloading.
 */
class VerticalFullScreenVideoPostAdapter :
    RecyclerView.Adapter<VerticalFullScreenVideoPostAdapter.VerticalFullScreenVideoPostViewHolder>(),
    IPagePresenter<SvrPost> {

    /**
     * Ordinary posts that remain after hot and pinned posts are filtered out; they are drawn after
     * both other lists.
     */
    private var mPosts = mutableListOf<SvrPost>()
    /**
     * Pinned posts, drawn first. `setStickList` stores the caller's list object itself, so changes
     * made through either reference are seen by both.
     */
    private var mStickList = mutableListOf<SvrPost>()
    /**
     * Hot posts, drawn between the pinned and ordinary posts, with any pinned post removed.
     */
    private var mHotPostList = mutableListOf<SvrPost>()

    /**
     * Receives post clicks, long clicks and like actions; every use is null-safe, so an unbound
     * agent makes those clicks do nothing.
     */
    private var mPostAgent: PostAgent? = null
    /**
     * Read only when a view holder is created, so it must be set before rows are first created to
     * reach every nested adapter.
     */
    private var mSecondaryPostCallback: VerticalFullScreenVideoSecondaryPostAdapter.SecondaryPostCallback? =
        null

    /**
     * Uid of the video author; 0 means unknown, and then no author badges are shown.
     */
    private var mAuthorUid = 0

    /**
     * True when the pinned post was taken from `mHotPostList`, false when it came from `mPosts`.
     */
    private var mStickPostInHotPost = false
    /**
     * Index the pinned post had in its origin list; -1 means none is recorded and `removeStick`
     * appends instead.
     */
    private var mStickPos = -1

    /**
     * The filter mutates the passed list in place, and the adapter then keeps that same list
     * object as `mPosts`.
     */
    override fun setPageItems(items: MutableList<SvrPost>) {
        mPosts = filterHotAndStickPostForPosts(items)
        notifyDataSetChanged()
    }

    /**
     * Appended posts pass through the same hot and pinned filter, which can also record a pinned
     * post's index.
     */
    override fun appendPageItems(items: MutableList<SvrPost>) {
        mPosts.addAll(filterHotAndStickPostForPosts(items))
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter so bind calls can be chained; nothing is redrawn until the next notify.
     */
    fun bindPostAgent(postAgent: PostAgent?): VerticalFullScreenVideoPostAdapter {
        mPostAgent = postAgent
        return this
    }

    /**
     * No notify here, so author badges change only on the next bind.
     */
    fun bindAuthorUid(authorUid: Int): VerticalFullScreenVideoPostAdapter {
        mAuthorUid = authorUid
        return this
    }

    /**
     * A null list clears the current pinned list rather than replacing it. Call this before
     * `setHotPostList` and `setPageItems`, because their filters test membership against this
     * list.
     */
    fun setStickList(stickList: MutableList<SvrPost>?): VerticalFullScreenVideoPostAdapter {
        if (stickList == null) {
            mStickList.clear()
        } else {
            mStickList = stickList
        }
        return this
    }

    /**
     * The hot list is stripped of pinned posts, and the index of the first pinned post found is
     * recorded as coming from the hot list.
     */
    fun setHotPostList(hotPostList: MutableList<SvrPost>?): VerticalFullScreenVideoPostAdapter {
        if (hotPostList == null) {
            mHotPostList.clear()
        } else {
            mHotPostList = filterStickPostForHotPosts(hotPostList)
        }
        return this
    }

    /**
     * Only view holders created after this call get the new callback, because it is passed to
     * nested adapters in their `init`.
     */
    fun setSecondaryPostCallback(secondaryPostCallback: VerticalFullScreenVideoSecondaryPostAdapter.SecondaryPostCallback?) {
        mSecondaryPostCallback = secondaryPostCallback
    }

    /**
     * Inserts a newly published reply either at the top (`isMaxFloor`) or at the end of the
     * ordinary posts.
     */
    fun createNewFloor(post: SvrPost, isMaxFloor: Boolean) {
        // When the pinned post came from `mPosts`, its recorded index is moved one place to follow
        // the shift from inserting at index 0. For example, 2 becomes 3.
        if (mStickList.isNotEmpty() && !mStickPostInHotPost && mStickPos >= 0) {
            mStickPos += 1
        }
        if (isMaxFloor) {
            mPosts.add(0, post)
        } else {
            mPosts.add(post)
        }
        notifyDataSetChanged()
    }

    /**
     * Pins a post by putting a copy at the head of `mStickList` and removing the original from the
     * list it was shown in.
     */
    fun addStickPost(post: SvrPost) {
        // 通过 JSON 序列化再反序列化复制一份帖子放入置顶列表
        val stickPost = JsonUtils.fromJson(JsonUtils.toJson(post), SvrPost::class.java)
        mStickList.add(0, stickPost)
        // Records the origin list and the index before removing the post. `getPostPos` yields 0
        // when no `pid` matches.
        if (isHotPost(post)) {
            mStickPostInHotPost = true
            mStickPos = getPostPos(post, mHotPostList)
            mHotPostList.remove(post)
        } else {
            mStickPostInHotPost = false
            mStickPos = getPostPos(post, mPosts)
            mPosts.remove(post)
        }
        notifyDataSetChanged()
    }

    /**
     * Puts the post back at the recorded index in the list it came from, or at the end of that list
     * when no index was recorded. This relies on a recorded mStickPos
     * still pointing inside that list.
     */
    fun removeStick(post: SvrPost) {
        // Removal from the pinned list relies on `SvrPost` equality, while the recorded index
        // decides where the post reappears.
        mStickList.remove(post)
        if (mStickPos < 0) {
            (if (mStickPostInHotPost) mHotPostList else mPosts).add(post)
        } else if (mStickPostInHotPost) {
            mHotPostList.add(mStickPos, post)
        } else {
            mPosts.add(mStickPos, post)
        }
        // Resets the origin state so that only one pinned post's origin is tracked at a time.
        mStickPostInHotPost = false
        mStickPos = -1
        notifyDataSetChanged()
    }

    /**
     * Removes a post from whichever list holds it; if no list matches, `mPosts` is used.
     */
    fun deletePosts(post: SvrPost) {
        val posts = getPostListWithSvrPost(post)
        if (posts.isEmpty()) {
            return
        }
        val postPos = getPostPos(post, posts)
        // If the deleted post sits before the recorded pinned index, that index moves down one to
        // keep pointing at the same slot. For example, with `mStickPos` 5, deleting index 2 gives
        // 4.
        if (mStickList.isNotEmpty() && !mStickPostInHotPost && mStickPos > postPos) {
            mStickPos -= 1
        }
        posts.remove(post)
        notifyDataSetChanged()
    }

    /**
     * Shows a page of secondary comments that is already cached in `pageMapData`; a missing page
     * adds nothing but still updates `currentPage`.
     */
    fun expandSecondaryComments(post: SvrPost?, nextPos: Int) {
        if (post == null) {
            return
        }
        val data = post.commentPageData
        val pageMapData = data?.pageMapData
        val comments = pageMapData?.get(nextPos) ?: mutableListOf()
        data?.currentPage = nextPos
        addNextPageSecondaryComments(post, comments)
    }

    /**
     * Collapses the displayed secondary comments back to the contents of cached page 0, then marks
     * `prePos` as the current page.
     */
    fun collapsedSecondaryComments(post: SvrPost?, prePos: Int) {
        if (post == null) {
            return
        }
        val posts = getPostListWithSvrPost(post)
        if (posts.isEmpty()) {
            return
        }
        // The adapter's own instance is looked up by `pid`, because the caller's `post` object may
        // be a different instance.
        val curPost = posts[getPostPos(post, posts)]
        val data = curPost.commentPageData
        val pageMapData = data?.pageMapData
        val list = pageMapData?.get(0) ?: mutableListOf()
        val comments = curPost.comments
        val curBriefList = comments?.brief
        curBriefList?.clear()
        curBriefList?.addAll(list)
        data?.currentPage = prePos
        notifyDataSetChanged()
    }

    /**
     * Handles a freshly loaded page of secondary comments. It drops entries already shown, caches
     * the page on `post`, then appends the page to the displayed list. Nothing happens while
     * `mPosts` is empty.
     */
    fun addNextPageSecondaryComments(
        post: SvrPost?,
        comments: MutableList<SvrSecondaryCommentBrief>?,
        page: Int,
        hasNextPage: Boolean
    ) {
        if (post != null && comments != null && mPosts.isNotEmpty()) {
            filterSecondaryComments(post, comments)
            updateCommentPageDataWhenLoadMore(post, comments, page, hasNextPage)

            addNextPageSecondaryComments(post, comments)
        }
    }

    /**
     * Copies the caller's page cache onto the adapter's instance of the post and appends the
     * comments to its displayed brief list.
     */
    private fun addNextPageSecondaryComments(
        post: SvrPost,
        comments: MutableList<SvrSecondaryCommentBrief>
    ) {
        val posts = getPostListWithSvrPost(post)
        if (posts.isEmpty()) {
            return
        }
        val curPost = posts[getPostPos(post, posts)]
        curPost.commentPageData = post.commentPageData
        curPost.comments?.brief?.addAll(comments)
        notifyDataSetChanged()
    }

    /**
     * Adjusts the cached like count by one after a like or unlike; the count is not clamped, so it
     * can go below 0.
     */
    fun updatePostWhenClickLike(post: SvrPost?, like: Boolean) {
        if (post == null) {
            return
        }
        val posts = getPostListWithSvrPost(post)
        if (posts.isEmpty()) {
            return
        }
        val curPost = posts[getPostPos(post, posts)]
        val likeCount = curPost.likeCount
        curPost.likeCount = if (like) likeCount + 1 else likeCount - 1
        notifyDataSetChanged()
    }

    /**
     * Adds a newly posted secondary comment to the matching post, adopting the caller's page cache
     * first.
     */
    fun addSecondaryComment(
        post: SvrPost?,
        brief: SvrSecondaryCommentBrief?
    ) {
        if (post == null) {
            return
        }
        val posts = getPostListWithSvrPost(post)
        if (posts.isEmpty()) {
            return
        }
        val curPost = posts[getPostPos(post, posts)]
        curPost.commentPageData = post.commentPageData
        createNewSecondaryComment(curPost, brief)
        notifyDataSetChanged()
    }

    /**
     * Finds the reply by `cid` among the post's displayed comments and changes its like count by
     * one. If no reply matches, nothing changes, but the list is still redrawn.
     */
    fun updateSecondaryPostWhenClickLike(
        post: SvrPost?,
        brief: SvrSecondaryCommentBrief?,
        like: Boolean
    ) {
        if (post == null || brief == null) {
            return
        }
        val posts = getPostListWithSvrPost(post)
        if (posts.isEmpty()) {
            return
        }
        val curPost = posts[getPostPos(post, posts)]
        val comments = findSecondaryCommentBrief(brief, curPost.comments?.brief)
        var likeCount = comments?.likeCount ?: 0
        comments?.let {
            likeCount = if (like) likeCount + 1 else likeCount - 1
            it.likeCount = likeCount
        }
        notifyDataSetChanged()
    }

    /**
     * Removes a secondary comment, matched by `cid`, from both the displayed list and the page
     * cache.
     */
    fun deleteSecondaryComment(
        post: SvrPost?,
        brief: SvrSecondaryCommentBrief
    ) {
        if (post == null) {
            return
        }
        val posts = getPostListWithSvrPost(post)
        if (posts.isEmpty()) {
            return
        }
        removeSecondaryComment(posts[getPostPos(post, posts)], brief)
        notifyDataSetChanged()
    }

    /**
     * Creates the page cache and its map when they are missing, stores the page under its number
     * and marks it as the current and last loaded page. For example, loading page 2 sets
     * `currentPage` and `totalPage` to 2.
     */
    private fun updateCommentPageDataWhenLoadMore(
        curPost: SvrPost,
        nextPageData: MutableList<SvrSecondaryCommentBrief>,
        nextPage: Int,
        hasNextPage: Boolean
    ) {
        var data = curPost.commentPageData
        if (data == null) {
            data = SecondaryCommentPageData()
        }
        var pageMapData = data.pageMapData
        if (pageMapData == null) {
            pageMapData = HashMap()
        }
        pageMapData[nextPage] = nextPageData
        data.currentPage = nextPage
        data.hasNextPage = hasNextPage
        data.pageMapData = pageMapData
        data.totalPage = nextPage
        curPost.commentPageData = data
    }

    /**
     * Adds the comment to the displayed list, creating the comment container when the post has
     * none. When a container already exists, its brief list must be non-null for the `!!` to pass.
     */
    private fun createNewSecondaryComment(
        curPost: SvrPost?,
        brief: SvrSecondaryCommentBrief?
    ) {
        if (curPost == null || brief == null) {
            return
        }
        var svrBriefs = curPost.comments
        if (svrBriefs == null) {
            svrBriefs = SvrSecondaryComments()
            val list = mutableListOf<SvrSecondaryCommentBrief>()
            list.add(brief)
            svrBriefs.brief = list
            curPost.comments = svrBriefs
        } else {
            svrBriefs.brief!!.add(brief)
        }
        // The comment also goes into the current cached page, so collapsing or expanding later
        // still shows it.
        createNewSecondaryCommentInPageMapData(curPost, brief)
        notifyDataSetChanged()
    }

    /**
     * Removes only the first displayed comment with the same `cid`, then purges that `cid` from
     * the cached pages.
     */
    private fun removeSecondaryComment(
        curPost: SvrPost,
        brief: SvrSecondaryCommentBrief
    ) {
        val svrBriefs = curPost.comments ?: return
        val briefs = svrBriefs.brief ?: return
        val iterator = briefs.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (brief.cid == next.cid) {
                iterator.remove()
                break
            }
        }
        removeSecondaryCommentInPageMapData(curPost, brief)
    }

    /**
     * Each cached page loses at most one entry with the matching `cid`. A post with a cache but no
     * page map is left unchanged.
     */
    private fun removeSecondaryCommentInPageMapData(
        curPost: SvrPost,
        item: SvrSecondaryCommentBrief
    ) {
        val data = curPost.commentPageData ?: return
        val pageMapData = data.pageMapData ?: HashMap()
        val iterator = pageMapData.values.iterator()
        while (iterator.hasNext()) {
            val value = iterator.next()
            val secondaryIterator = value.iterator()
            while (secondaryIterator.hasNext()) {
                val next = secondaryIterator.next()
                if (next.cid == item.cid) {
                    secondaryIterator.remove()
                    break
                }
            }
        }
    }

    /**
     * When the post has no cache yet, an empty cache at page 0 is created without storing the
     * comment. Otherwise the comment joins the current page's list, but only if that page is
     * already cached.
     */
    private fun createNewSecondaryCommentInPageMapData(
        curPost: SvrPost,
        brief: SvrSecondaryCommentBrief
    ) {
        val data = curPost.commentPageData
        if (data == null) {
            val pageData = SecondaryCommentPageData()
            pageData.currentPage = 0
            curPost.commentPageData = pageData
        } else {
            val currentPage = data.currentPage
            val pageMapData = data.pageMapData
            pageMapData?.get(currentPage)?.add(brief)
        }
    }

    /**
     * Checks the pinned list first, then the hot list, and defaults to `mPosts`, so a post found
     * in no list resolves to `mPosts`.
     */
    private fun getPostListWithSvrPost(post: SvrPost): MutableList<SvrPost> {
        return if (isStick(post)) {
            mStickList
        } else if (isHotPost(post)) {
            mHotPostList
        } else {
            mPosts
        }
    }

    /**
     * Returns the index of the first entry with the same `pid`, or 0 when there is none.
     */
    private fun getPostPos(post: SvrPost, list: MutableList<SvrPost>): Int {
        list.forEachIndexed { index, it ->
            if (it.pid == post.pid) {
                return index
            }
        }
        return 0
    }

    /**
     * Uses `contains`, so the result depends on `SvrPost` equality rather than on `pid`.
     */
    private fun isStick(post: SvrPost): Boolean {
        return mStickList.contains(post)
    }

    private fun isHotPost(post: SvrPost): Boolean {
        return mHotPostList.contains(post)
    }

    /**
     * Strips hot posts first and pinned posts second, recording the pinned post's index in
     * between. For example, with `[A,H,B,S,C]` where H is hot and S is pinned, H is removed to
     * give `[A,B,S,C]`, index 2 is recorded, then S is removed to give `[A,B,C]`. Reinserting at 2
     * later restores the order.
     */
    private fun filterHotAndStickPostForPosts(posts: MutableList<SvrPost>): MutableList<SvrPost> {
        val iterator = posts.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (isHotPost(next)) {
                iterator.remove()
            }
        }

        // Skipped when the pinned post is already known to come from the hot list, so that origin
        // is kept.
        if (!mStickPostInHotPost) {
            for ((index, post) in posts.withIndex()) {
                if (isStick(post)) {
                    mStickPostInHotPost = false
                    mStickPos = index
                    break
                }
            }
        }

        val stickIterator = posts.iterator()
        while (stickIterator.hasNext()) {
            val next = stickIterator.next()
            if (isStick(next)) {
                stickIterator.remove()
            }
        }
        return posts
    }

    /**
     * Records the first pinned post found in the hot list as coming from the hot list, then
     * removes every pinned post from it.
     */
    private fun filterStickPostForHotPosts(posts: MutableList<SvrPost>): MutableList<SvrPost> {
        for ((index, post) in posts.withIndex()) {
            if (isStick(post)) {
                mStickPostInHotPost = true
                mStickPos = index
                break
            }
        }
        val iterator = posts.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (isStick(next)) {
                iterator.remove()
            }
        }
        return posts
    }

    /**
     * Removes from the incoming page every comment whose `cid` is already displayed. For example,
     * displayed `{7,9}` and incoming `{9,10,11}` leave `{10,11}`. The incoming list is changed in
     * place and returned.
     */
    private fun filterSecondaryComments(
        curPost: SvrPost,
        nextPageData: MutableList<SvrSecondaryCommentBrief>
    ): MutableList<SvrSecondaryCommentBrief> {
        curPost.comments?.brief?.let { pageData ->
            pageData.forEach { sticked ->
                val iterator = nextPageData.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (sticked.cid == next.cid) {
                        iterator.remove()
                    }
                }
            }
        }
        return nextPageData
    }

    /**
     * Returns the first displayed comment with a matching `cid`, or null when the list is null or
     * has no match.
     */
    private fun findSecondaryCommentBrief(
        svrCommentBrief: SvrSecondaryCommentBrief,
        list: MutableList<SvrSecondaryCommentBrief>?
    ): SvrSecondaryCommentBrief? {
        list?.forEach { loop ->
            if (svrCommentBrief.cid == loop.cid) {
                return loop
            }
        }
        return null
    }

    /**
     * True only when a nonzero uid equals the logged-in user's uid, compared as strings.
     */
    private fun isUp(authorUid: Int): Boolean {
        return authorUid != 0 && TextUtils.equals(authorUid.toString(), UserSession.getUid())
    }

    /**
     * Counts rows across all three lists, matching the ranges used in `onBindViewHolder`.
     */
    override fun getItemCount(): Int {
        return mHotPostList.size + mPosts.size + mStickList.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VerticalFullScreenVideoPostViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_vertical_full_screen_video_post_layout,
                parent,
                false
            )
        return VerticalFullScreenVideoPostViewHolder(view)
    }

    /**
     * Maps a flat position onto the three lists in order. For example, with 1 pinned and 2 hot
     * posts, position 0 is pinned, 1–2 are hot indices 0–1, and 3 is `mPosts[0]`.
     */
    override fun onBindViewHolder(holder: VerticalFullScreenVideoPostViewHolder, position: Int) {
        when {
            // 显示所有置顶的帖子
            position < mStickList.size -> {
                holder.setViews(mStickList[position], position)
            }
            // 显示热门帖子
            position < mStickList.size + mHotPostList.size -> {
                val pos = position - mStickList.size
                holder.setViews(mHotPostList[pos], position)
            }
            else -> {
                val pos = position - mStickList.size - mHotPostList.size
                holder.setViews(mPosts[pos], position)
            }
        }
    }

    /**
     * Declared `inner` so that binding can read the adapter's author uid, agent, callback and
     * membership checks.
     */
    inner class VerticalFullScreenVideoPostViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val mPostItemRL = itemView.findViewById<RelativeLayout>(R.id.post_item_rl)

        // 头像
        private val mAvatarIV = itemView.findViewById<CornerImageView>(R.id.avatar_iv)

        // 认证标识
        private val mApproveIV = itemView.findViewById<ImageView>(R.id.approve_icon)

        // 昵称
        private val mNickNameTV = itemView.findViewById<TextView>(R.id.nick_name_tv)

        // 楼主标识
        private val mLordIconIV = itemView.findViewById<ImageView>(R.id.lord_icon_iv)

        // 吧主标识
        private val mManagerIV = itemView.findViewById<ImageView>(R.id.bbs_manager_iv)
        private val mUpIV = itemView.findViewById<ImageView>(R.id.short_video_up_iv)

        // 官方标识
        private val mOfficialIV = itemView.findViewById<ImageView>(R.id.official_iv)

        // VIP标识
        private val mVipIV = itemView.findViewById<ImageView>(R.id.vip_iv)

        private val mKstIV = itemView.findViewById<ImageView>(R.id.kst_iv)

        // 粉丝等级标识
        private val mFansLevelIV = itemView.findViewById<ImageView>(R.id.star_fans_level_iv)

        // 楼层&发布时间
        private val mPublishTimeTV = itemView.findViewById<TextView>(R.id.publish_time_tv)

        // 点赞操作
        private val mLikeLL = itemView.findViewById<LinearLayout>(R.id.like_ll)
        private val mLikeCountTV = itemView.findViewById<TextView>(R.id.like_count_tv)
        private val mLikeIV = itemView.findViewById<ImageView>(R.id.like_iv)

        // 点赞后的+1动画
        private val mLikeCountAddIV = itemView.findViewById<ImageView>(R.id.like_count_add_iv)

        // 置顶标识
        private val mStickIV = itemView.findViewById<ImageView>(R.id.post_stick_iv)

        // 发布内容
        private val mContentTV = itemView.findViewById<TextView>(R.id.content_tv)

        /**
         * Nested list of secondary comments, each with its own adapter and vertical layout manager
         * per row.
         */
        private val mSecondaryPostRV = itemView.findViewById<RecyclerView>(R.id.secondary_post_rv)
        private val mSecondaryPostAdapter = VerticalFullScreenVideoSecondaryPostAdapter()
        private val mSecondaryPostManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)

        /**
         * The callback is captured once here, so changing it on the adapter later does not reach
         * existing rows.
         */
        init {
            mSecondaryPostRV.layoutManager = mSecondaryPostManager
            mSecondaryPostRV.adapter = mSecondaryPostAdapter
            mSecondaryPostAdapter.setPostCallback(mSecondaryPostCallback)
        }

        /**
         * Sets every view's visibility and listener on every bind, because recycled rows would
         * otherwise keep the previous post's state.
         */
        fun setViews(svrPost: SvrPost, pos: Int) {
            // Author badges appear only when a nonzero author uid equals the post's uid.
            if (mAuthorUid == svrPost.uid && mAuthorUid != 0) {
                mLordIconIV.visibility = View.VISIBLE
                mUpIV.visibility = View.VISIBLE
            } else {
                mLordIconIV.visibility = View.GONE
                mUpIV.visibility = View.GONE
            }

            val user = svrPost.user

            mOfficialIV.visibility = if ((user != null && user.official == 1)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mKstIV.visibility = if ((user != null && user.kst == 1)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mApproveIV.visibility =
                if (user != null && user.approve == 1) View.VISIBLE else View.GONE
            mManagerIV.visibility =
                if (user != null && user.moderator == 1) View.VISIBLE else View.GONE
            mStickIV.visibility =
                if (isStick(svrPost)) View.VISIBLE else View.GONE
            val context = mAvatarIV.context
            Glide.with(context)
                .load(svrPost.userAvatar)
                .apply(RequestOptions.circleCropTransform())
                .into(mAvatarIV)

            // 帖子粉丝等级标签
            val starfan = svrPost.fan
            if (starfan != null) {
                mFansLevelIV.visibility = View.VISIBLE
                Glide.with(mFansLevelIV.context)
                    .load(starfan.levelSimpleIcon)
                    .into(mFansLevelIV)
            } else {
                mFansLevelIV.visibility = View.GONE
            }

            // VIP等级图标
            val vnjoy = svrPost.vnjoy
            // The VIP icon is hidden up front and shown only when `at` is 1, `VipUtil.isVip()`
            // returns true and a grade icon is present.
            mVipIV.visibility = View.GONE
            if (vnjoy != null) {
                if (vnjoy.at == 1 && VipUtil.isVip()) {
                    if (vnjoy.grade.icon != null) {
                        Glide.with(mVipIV.context)
                            .load(vnjoy.grade.icon)
                            .into(mVipIV)
                        mVipIV.visibility = View.VISIBLE
                    }
                }
            } else {
                mVipIV.visibility = View.GONE
            }

            // Hides any +1 animation view left over from a recycled row.
            mLikeCountAddIV.visibility = View.GONE
            mNickNameTV.text = svrPost.userNick
            mContentTV.text = svrPost.content
            // Combines the floor number and the formatted post time into one label.
            val timeStr = "${svrPost.floor}楼 ${
                NumberFormatter.formatTime(svrPost.postTime)
            }"
            mPublishTimeTV.text = timeStr

            // Like state comes from `LikeStateProvider`, keyed by `pid` and 0, not from the post.
            // It is stored in the tag so `postLike` can tell whether the optimistic update has
            // already run.
            val isLiked = LikeStateProvider.isLiked(svrPost.pid, 0)
            mLikeLL.tag = isLiked
            if (isLiked) {
                mLikeIV.setImageResource(R.mipmap.like_icon_highlight)
                mLikeCountTV.setTextColor(ColorUtils2.getColor(R.color.selected_theme_color))
            } else {
                mLikeIV.setImageResource(R.mipmap.vertical_full_screen_video_post_unlike_icon)
                mLikeCountTV.setTextColor(ColorUtils2.getColor(R.color.color_707070))
            }
            // `INVISIBLE` rather than `GONE`, so the icon keeps its position when the count is 0
            // or less.
            mLikeCountTV.visibility = if (svrPost.likeCount <= 0) View.INVISIBLE else View.VISIBLE
            mLikeCountTV.text = svrPost.likeCount.toString()

            // The nested list is shown only when the post has a brief list. "Has more" is
            // signalled when the server total exceeds 2.
            val secondaryComments = svrPost.comments
            mSecondaryPostRV.visibility = View.GONE
            if (secondaryComments != null && secondaryComments.brief != null) {
                mSecondaryPostRV.visibility = View.VISIBLE
                mSecondaryPostAdapter.bindSvrPost(svrPost, pos)
                    .bindAuthorUid(mAuthorUid)
                    .bindHasMore(secondaryComments.total > 2)
                    .setData(secondaryComments.brief)
            }
            // A cancelled account, `canceled` equal to 1, blocks opening the author's home page.
            initListener(svrPost, user != null && user.canceled == 1)
        }

        /**
         * Listeners are replaced on each bind so that they capture the post currently shown in
         * this row.
         */
        private fun initListener(svrPost: SvrPost, isCanceled: Boolean) {
            mKstIV.setOnClickListener {
                mPostAgent?.onKstClick()
            }
            mFansLevelIV.setOnClickListener {
                PageRouter.instance.openFansLevel(mFansLevelIV.context, "posts")
            }

            // Throttled to one click per 1000 ms under a fixed key. The current like state is read
            // again from the provider at click time, because the row may be stale.
            mLikeLL.setOnClickListener(object :
                ThrottledClickListener("post_click_like", 1000) {
                override fun onThrottledClick(v: View) {
                    if (LikeStateProvider.isLiked(svrPost.pid, 0)) {
                        postDisLike(svrPost)
                    } else {
                        postLike(svrPost)
                    }
                }
            })

            mPostItemRL.setOnClickListener {
                mPostAgent?.onPostClick(svrPost)
            }

            // Sets the author flag and pinned flag on the agent before the long-click call, so the
            // menu it builds reflects this post. Returning `true` consumes the event.
            mPostItemRL.setOnLongClickListener {
                mPostAgent?.setIsUp(isUp(mAuthorUid))
                mPostAgent?.setIsStick(isStick(svrPost))
                mPostAgent?.onPostLongClick(mContentTV, svrPost)
                true
            }

            // Opens the author's home page with a `UserInfo` built from fields of the post,
            // passing 0 for the last two values.
            mAvatarIV.setOnClickListener {
                if (isCanceled) {
                    ToastUtils2.show(R.string.user_has_canceled)
                    return@setOnClickListener
                }
                val intent =
                    Intent(mAvatarIV.context, PersonalHomePageActivity::class.java)
                intent.putExtra(
                    "userInfo",
                    UserInfo(
                        svrPost.uid,
                        svrPost.userNick,
                        svrPost.userAvatar,
                        svrPost.userGender,
                        0,
                        0
                    )
                )
                intent.putExtra("from", "topic_post")
                mAvatarIV.context.startActivity(intent)
            }
        }

        private fun postDisLike(post: SvrPost) {
            mPostAgent?.dislikePost(post)
        }

        private fun postLike(svrPost: SvrPost) {
            // Updates the row optimistically only if the tag says it is not yet liked. The agent
            // request follows 200 ms later on the like view's handler.
            if (!(mLikeLL.tag as Boolean)) {
                likeSuccess()
            }
            mLikeLL.postDelayed(object : Runnable {
                override fun run() {
                    mPostAgent?.likePost(svrPost)
                }
            }, 200)
        }

        /**
         * Plays the +1 animation, highlights the like icon and raises the displayed count by one,
         * using the number parsed back from the text view.
         */
        private fun likeSuccess() {
            AddOneAnimator.start(mLikeCountAddIV)
            mLikeIV.setImageResource(R.mipmap.like_icon_highlight)
            mLikeCountTV.setTextColor(ColorUtils2.getColor(R.color.selected_theme_color))
            mLikeCountTV.visibility = View.VISIBLE
            val likeCount = CountViewHelper.getCount(mLikeCountTV)
            mLikeCountTV.text = NumberFormatter.formatCount(likeCount + 1)
            // Marking the row as liked stops a repeated tap before the next bind from animating
            // and counting again.
            mLikeLL.tag = true
        }
    }
}
