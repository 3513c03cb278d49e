/*
 * Backs a RecyclerView of topic posts followed by one load-more footer row, and draws each post as
 * either a compact row or a picture row depending on `type`. Pages arrive through setPageItems and
 * appendPageItems; appending merges on tid so a post that is already listed is refreshed in place
 * instead of duplicated. Like taps go through a login check and then a background request, and the
 * result updates the TopicInfo object itself before that row is redrawn. Opening a post records
 * its tid and position, so that updateTopic can later refetch that post and then either remove it
 * or refresh its counters.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.MediaLauncher
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.Board
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model.provider.ReportProvider
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.model2.api.PreferenceApi
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.brirenix.hanju.ui.activity.BBSDetailActivity
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.ui.activity.TopicDetailActivity
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.brirenix.hanju.ui.view.DisplayStatView
import com.brirenix.hanju.utils.TopicListCache
import com.brirenix.hanju.util.res.DimenUtils
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All topic rows share one view type, so `type` alone decides the row layout: 2 builds compact
 * rows and any other value builds picture rows. The context must be a FragmentActivity, because
 * several fields below cast it.
 */
class TopicSquareAdapter(var context: Context, var type: Int,
                         var lifecycleScope: LifecycleCoroutineScope) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IPagePresenter<TopicInfo> {

    /**
     * Replaced by reference in setPageItems and rebuilt in appendPageItems. Every row position
     * below indexes straight into this list.
     */
    var mTopicLists = mutableListOf<TopicInfo>()
    // 这是入口前列表的跳转位置
    private var mJumpAdapterPosition: Int? = null
    // 这是跳转主题的 tid
    private var mJumpTid: Int? = null
    // 已上报过的帖子 tid，每个帖子只上报一次
    private var mReportTopics = mutableSetOf<Int>()
    /**
     * Overwritten each time a picture row is bound, so getCategory reports the board of the most
     * recently bound picture row.
     */
    private var mBoradName: String? = null

    // 0 加载中，1 网络失败，2 加载完成
    var mState = 2

    private var mDialogCenter = DialogFragmentCenter(context as FragmentActivity)

    init {
        mDialogCenter = DialogFragmentCenter(context as FragmentActivity)
    }

    /**
     * Public and nullable. It is handed to picture rows through the callback and passed to
     * MediaLauncher when a post is opened from a picture row.
     */
    var mVideoPlayUtil: TopicVideoPlayUtil? = null
    private var mLoginScopeCoroutines: LoginScopeCoroutines = LoginScopeCoroutines(context as FragmentActivity)
    /**
     * Obtained from the activity's ViewModelProvider, so the instance is scoped to the hosting
     * activity rather than to this adapter.
     */
    private var mTopicViewModel: TopicViewModel = ViewModelProvider(context as FragmentActivity).get(TopicViewModel::class.java)
    private var mTopicOperationHelper: TopicOperationHelper = TopicOperationHelper(context as FragmentActivity, mDialogCenter, context as FragmentActivity, lifecycleScope, mTopicViewModel)

    /**
     * Gives picture rows their shared state: the video player, the dialog host, and the same
     * reported-tid set that compact rows use, so a post is reported once whichever row shows it.
     * It also supplies the fixed "topic_square" labels and list mode 1. The selection, long-press
     * and like hooks do nothing here.
     */
    private var mAdapterCallback = object : BbsTopicViewHolder.AdapterCallback {
        override fun getVideoPlayer(): TopicVideoPlayUtil? {
            return mVideoPlayUtil
        }

        override fun getDialogHost(): DialogFragmentCenter {
            return mDialogCenter
        }

        override fun toggleSelection(c: BbsTopicViewHolder.Selection) {
        }

        override fun getReportedTopicIds(): MutableSet<Int> {
            return mReportTopics
        }

        // Records only the tid. The position recorded by an earlier jumpToTopicDetail call is left
        // as it was, and deleteTopic and replaceTopicSection check that position against the tid
        // before trusting it. A null bean opens nothing.
        override fun openDetail(q: TopicDetailIntentBean?) {
            val context = context
            if (q != null) {
                mJumpTid = q.tid
                MediaLauncher.openTopic(context as? FragmentActivity, q, null, "广场", true, mVideoPlayUtil)
                EventTracker.track(context, "bbs_square_open_topic_A")
            }
        }

        override fun onLongClick(s: String, info: TopicInfo, c: BbsTopicViewHolder.Selection, i: Int) {
        }

        override fun getCategory(): String {
            // Returns an empty category until at least one picture row has been bound.
            return mBoradName ?: ""
        }

        override fun getFrom(): String {
            return "topic_square"
        }

        override fun getScene(): String {
            return "topic_square"
        }

        override fun getListMode(): Int {
            return 1
        }

        override fun getBoard(): Board? {
            return null
        }

        override fun onTopicLike(info: TopicInfo) {
            // no op
        }
    }

    /**
     * The like request is sent only when the login callback reports true. Any other result drops
     * the tap without a request.
     */
    private fun clickLikeOperate(topicInfo: TopicInfo, position: Int) {
        mLoginScopeCoroutines.loginWithAli(context, PageSourceHelper.getLoginSource("广场", "点赞帖子"), mDialogCenter, true,
                object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(collect: Boolean) {
                        if (collect) {
                            requestLikeAndResolve(topicInfo, position)
                        }
                    }
                })
    }

    /**
     * Toggles the like based on the locally stored like state, not on the server's state. It runs
     * on IO and switches to Main only to redraw the row. A null response leaves both the count and
     * the local state unchanged.
     */
    private fun requestLikeAndResolve(info: TopicInfo?, position: Int) {
        if (info != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                if (LikeStateProvider.isLiked(info.tid)) {
                    val likeBean = RequestExecutor.execute {
                        ServiceFactory.create(PreferenceApi::class.java).cancelLikeTopic(info.tid)
                    }
                    if (likeBean == null) {
                        return@launch
                    }
                    if (likeBean.rescode == 0) {
                        // A successful unlike lowers the count and clamps it at zero. For example,
                        // a count of 0 becomes -1 and is then reset to 0.
                        info.likeCount--
                        if (info.likeCount < 0) {
                            info.likeCount = 0
                        }
                    }
                    // The local state flips whenever any response arrives, even when rescode is
                    // non-zero. In that case the icon changes while the count stays the same.
                    LikeStateProvider.cancelLike(info.tid)
                    withContext(Dispatchers.Main) {
                        notifyItemChanged(position)
                    }
                } else {
                    // The pid from PageRouter is sent with the like request.
                    val pid = PageRouter.instance.getPid()
                    val likeBean = RequestExecutor.execute {
                        ServiceFactory.create(PreferenceApi::class.java).likeTopic(pid, info.tid)
                    }
                    if (likeBean == null) {
                        return@launch
                    }
                    if (likeBean.rescode == 0) {
                        info.likeCount++
                    }
                    LikeStateProvider.saveLike(info.tid, 1, 0L)
                    withContext(Dispatchers.Main) {
                        // Runs on Main before the row is redrawn, using the stres value returned
                        // by the like response.
                        PageRouter.instance.handleStres(likeBean.stres, 2)
                        notifyItemChanged(position)
                    }
                }
            }
        }
    }

    /**
     * Saves the tid and adapter position for the refresh done later by updateTopic, and reports
     * the post at most once. postTop is true only when the comment area was tapped.
     */
    private fun jumpToTopicDetail(info: TopicInfo, postTop: Boolean, position: Int) {
        // bbs 上报是否点击详情前准备
        mJumpTid = info.tid
        mJumpAdapterPosition = position
        // 上报是否点击到详情页
        reportTopics(info.tid)
        val intent = Intent()
        intent.setClass(context, TopicDetailActivity::class.java)
        intent.putExtra("TopicDetailActivity_source_key", "广场")
        intent.putExtra("tid", info.tid)
        intent.putExtra("title", "")
        intent.putExtra("src", "topic_square")
        intent.putExtra("isAnnouncement", false)
        intent.putExtra("isTop", false)
        intent.putExtra("postTop", postTop)

        intent.putExtra("from_square", true)

        context.startActivity(intent)
    }

    /**
     * The extra slot is the footer, so an empty list still shows one row.
     */
    override fun getItemCount(): Int = mTopicLists.size + 1

    /**
     * The last position always gets the footer type 99999. Every other position keeps the default
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == itemCount - 1) {
            // 最后一项为加载更多
            return 99999
        }
        return super.getItemViewType(position)
    }

    /**
     * Topic rows index mTopicLists directly. This works because the footer is always the final
     * position, one past the list's last index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SquarePicTopicViewHolder) {
            // 当前用户信息ui设置(头像等)及数据显示
            mBoradName = mTopicLists[position].board
            holder.setView(mTopicLists[position], BbsTopicViewHolder.Selection(position), false, false)
        } else if (holder is SimpleTopicViewHolder) {
            holder.setView(mTopicLists[position], position)
        } else if (holder is LoadMoreViewHolder) {
            holder.setViews(mState)
        }
    }

    /**
     * The footer layout is inflated from the parent's context. Picture rows receive the parent's
     * width and the shared callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 99999) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_load_more_layout, parent, false)
            holder = LoadMoreViewHolder(view)
        } else {
            if (type == 2) {
                val view = LayoutInflater.from(context).inflate(R.layout.square_simple_topic_item, parent, false)
                holder = SimpleTopicViewHolder(view)
            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.bbs_item, parent, false)
                holder = SquarePicTopicViewHolder(view, parent.width)
                holder.setAdapterCallback(mAdapterCallback)
            }
        }
        return holder
    }

    /**
     * `i` is a tid. When a position has been recorded, only that slot is checked: it must be in
     * range and hold the same tid. The full scan runs only when no position has been recorded. The
     * whole list is redrawn because removing an item shifts every later position.
     */
    fun deleteTopic(i: Int) {
        mJumpAdapterPosition?.let {
            if (it in 0 until mTopicLists.size && mTopicLists[it].tid == i) {
                // 位置如果能对上就直接按 position 删除
                mTopicLists.removeAt(it)
                notifyDataSetChanged()
            }
        } ?: kotlin.run {
            // 否则还是需要全集遍历
            for (index in 0 until mTopicLists.size) {
                if (mTopicLists[index].tid == i) {
                    mTopicLists.removeAt(index)
                    break
                }
            }
            notifyDataSetChanged()
        }

    }

    /**
     * Copies only the counters, the times and the prime flag into the existing object, so every
     * other field of the listed post keeps its old value.
     */
    private fun replaceNumberOfReplyAndLike(position: Int, info: TopicInfo) {
        val topicInfo = mTopicLists[position]
        topicInfo.likeCount = info.likeCount
        topicInfo.replyCount = info.replyCount
        topicInfo.viewCount = info.viewCount
        topicInfo.lastReplyTime = info.lastReplyTime
        topicInfo.postTime = info.postTime
        topicInfo.prime = info.prime
    }

    /**
     * Follows the same lookup rule as deleteTopic, but redraws only the matching row, because no
     * positions shift.
     */
    fun replaceTopicSection(tid: Int, topic: TopicInfo) {
        mJumpAdapterPosition?.let {
            if (it in 0 until mTopicLists.size && mTopicLists[it].tid == tid) {
                // 位置如果能对上就用position来替换
                replaceNumberOfReplyAndLike(it, topic)
                notifyItemChanged(it)
            }
        } ?: kotlin.run {
            // 否则还是需要全集遍历
            for (index in 0 until mTopicLists.size) {
                if (mTopicLists[index].tid == tid) {
                    replaceNumberOfReplyAndLike(index, topic)
                    notifyItemChanged(index)
                    break
                }
            }
        }
    }

    /**
     * Does nothing until a post has been opened. It runs on lifecycleScope, whose default
     * dispatcher is the main thread, so the list edits below happen there. A null response aborts.
     * Rescode -4 removes the post; any other result refreshes it only if a topic is present.
     */
    fun updateTopic() {
        mJumpTid?.let { tid ->
            lifecycleScope.launch {
                val topicInfoResult = RequestExecutor.execute {
                    ServiceFactory.create(PreferenceApi::class.java).getTopicInfo(tid)
                } ?: return@launch
                if (topicInfoResult.rescode == -4) {
                    // 删除了
                    deleteTopic(tid)
                } else {
                    topicInfoResult.topic?.run {
                        replaceTopicSection(tid, this)
                    }
                }
            }
        }
    }

    /**
     * Resets the footer to state 2 (hidden), adopts the caller's list object as the backing list,
     * and caches it.
     */
    override fun setPageItems(items: MutableList<TopicInfo>) {
        mState = 2
        mTopicLists = items
        TopicListCache.save(mTopicLists)
        notifyDataSetChanged()
    }

    /**
     * deduplication returns the current list with the incoming version placed at each matching
     * tid, and it removes those items from `items`. The remaining new items are then appended. For
     * example, current [A1, B1] plus incoming [B2, C] gives [A1, B2] and leaves items as [C], so
     * the final list is [A1, B2, C].
     */
    override fun appendPageItems(items: MutableList<TopicInfo>) {
        mState = 2
        lifecycleScope.launch {
            items.let {
                //过滤掉已存在的数据
                val filterInfos = deduplication(it)
                filterInfos.addAll(it)
                mTopicLists = filterInfos
                TopicListCache.save(mTopicLists)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs on IO and reads mTopicLists from there. Iterating the copy `clone` is what allows items
     * to be removed from `d` inside the loop. A null or empty `d` returns an unchanged copy of the
     * current list.
     */
    private suspend fun deduplication(d: MutableList<TopicInfo>?) = withContext(Dispatchers.IO) {
        val result = mutableListOf<TopicInfo>().apply {
            addAll(mTopicLists)
        }
        val clone = mutableListOf<TopicInfo>().apply {
            d?.let {
                addAll(it)
            }
        }
        if (clone.size == 0) {
            return@withContext result
        }
        for(i in clone.indices) {
            for (j in mTopicLists.indices) {
                // The index j means the same in `result` and in mTopicLists, because `result`
                // begins as an exact copy. Every listed entry that shares the tid is replaced.
                if (clone[i].tid == mTopicLists[j].tid) {
                    result[j] = clone[i]
                    d?.remove(clone[i])
                }
            }
        }
        result
    }

    /**
     * Each tid is reported at most once for the life of this adapter. The set is shared with
     * picture rows through the callback.
     */
    private fun reportTopics(tid: Int) {
        if (!mReportTopics.contains(tid)) {
            ReportProvider.Holder.getInstance().reportTopic(tid)
            mReportTopics.add(tid)
        }
    }

    /**
     * The compact row used when type is 2. It binds fresh click listeners on every bind, so each
     * listener captures the current topic and position.
     */
    inner class SimpleTopicViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val essenceIV: ImageView = itemView.findViewById(R.id.square_simple_topic_essence)
        private val titleTV: TextView = itemView.findViewById(R.id.square_simple_topic_title_tv)

        private val portraitCIV: CornerImageView = itemView.findViewById(R.id.square_simple_topic_portrait_civ)
        private val userNameTV: TextView = itemView.findViewById(R.id.square_simple_topic_user_name_tv)

        private val officialIV: ImageView = itemView.findViewById(R.id.official_iv)
        private val vipIV: ImageView = itemView.findViewById(R.id.vip_iv)
        private val kstIV: ImageView = itemView.findViewById(R.id.kst_iv)

        private val contentTV: TextView = itemView.findViewById(R.id.square_simple_topic_content_tv)
        private val contentIV: ImageView = itemView.findViewById(R.id.square_simple_topic_content_iv)
        private val videoPlayIV: ImageView = itemView.findViewById(R.id.topic_video_play_iv)

        private val commentLL: LinearLayout = itemView.findViewById(R.id.square_simple_topic_comment_ll)
        private val commentCountTV: TextView = itemView.findViewById(R.id.square_simple_topic_comment_count_tv)
        private val likeLL: LinearLayout = itemView.findViewById(R.id.square_simple_topic_like_ll)
        private val likeIconIV: ImageView = itemView.findViewById(R.id.square_simple_topic_like_iv)
        private val likeCountTV: TextView = itemView.findViewById(R.id.square_simple_topic_like_count_tv)

        private val displayStateView: DisplayStatView = itemView.findViewById(R.id.display_stat_view)

        @SuppressLint("SetTextI18n")
        fun setView(topic: TopicInfo, position: Int) {
            // Prime 1 shows the essence badge; any other value hides it.
            essenceIV.visibility = if (topic.prime == 1) View.VISIBLE else View.GONE
            titleTV.text = topic.title
            createPortrait(topic)
            userNameTV.text = topic.userNick

            setTailIcon(topic)
            // The icon follows the local like state, which requestLikeAndResolve updates before it
            // redraws the row.
            if (LikeStateProvider.isLiked(topic.tid)) {
                likeIconIV.setImageResource(R.mipmap.topic_list_liked_icon)
            } else {
                likeIconIV.setImageResource(R.mipmap.topic_list_like_icon)
            }

            // Removes CR and LF characters so that the preview text has no line breaks.
            val realContent = topic.content.replace(Regex("[\r\n]"), "")
            contentTV.text = realContent

            // Recycled holders can still carry the previous post's image and play badge. Both are
            // hidden, and the pending Glide load is cleared, before the new media is chosen.
            videoPlayIV.visibility = View.GONE
            contentIV.visibility = View.GONE

            Glide.with(context).clear(contentIV)

            val videoData = topic.videoData
            // Chooses the image source. A video that is not deleted uses its thumbInfo URL, or
            // else its plain thumb, and also shows the play badge. Otherwise the first photo's
            // thumb is used. With no media, the image view stays hidden.
            val url = if (videoData != null && !videoData.isDeleted) {
                contentIV.visibility = View.VISIBLE
                videoPlayIV.visibility = View.VISIBLE
                videoData.video?.thumbInfo?.thumb?.url ?: videoData.video?.thumb
            } else {
                if (!topic.photoes.isNullOrEmpty()) {
                    contentIV.visibility = View.VISIBLE
                    topic.photoes[0].thumb
                } else {
                    ""
                }
            }

            // Center-crops first and then rounds the corners, with every image cached on disk.
            Glide.with(context).load(url).apply(RequestOptions().transform(CenterCrop(), RoundedCorners(DimenUtils.getDimension(R.dimen.px10_750).toInt()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)).into(contentIV)

            commentCountTV.text = topic.replyCount.toString()
            likeCountTV.text = topic.likeCount.toString()

            // Tapping the row opens the detail page with postTop false. Tapping the comment area
            // opens it with postTop true.
            itemView.setOnClickListener {
                jumpToTopicDetail(topic, false, position)
                EventTracker.track(itemView.context, "bbs_square_open_topic_B")
            }

            kstIV.setOnClickListener {
                KstLabelHelper.show(context, mDialogCenter, "kst_lable")
            }

            commentLL.setOnClickListener {
                jumpToTopicDetail(topic, true, position)
                EventTracker.track(itemView.context, "bbs_square_open_topic_B")
            }

            likeLL.setOnClickListener {
                clickLikeOperate(topic, position)
            }

            // Configured with a height rate of 0.8 and a threshold of 2000 ms. Its onDisplayed
            // callback reports the post, and reportTopics ignores any repeat.
            displayStateView.setHeightRate(0.8f)
            displayStateView.setTimeThreshold(2000L)
            displayStateView.setListener(object : DisplayStatView.OnDisplayListener {
                override fun onDisplayed() {
                    reportTopics(topic.tid)
                }

            })
        }

        /**
         * In this adapter getFrom always returns "topic_square", so the else branch is always
         * taken and passes "topic_square" as the "from" extra.
         */
        private fun createPortrait(topic: TopicInfo) {
            portraitCIV.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, PersonalHomePageActivity::class.java)
                intent.putExtra("userInfo", UserInfo(topic.uid, topic.userNick, topic.userAvatar, topic.userGender, 0L, 0))
                when (mAdapterCallback.getFrom()) {
                    "bbs" -> {
                        intent.putExtra("from", "board")
                    }
                    "star" -> {
                        intent.putExtra("from", "star_detail")
                    }
                    "series" -> {
                        intent.putExtra("from", "series_detail")
                    }
                    else -> {
                        intent.putExtra("from", mAdapterCallback.getFrom())
                    }
                }
                context.startActivity(intent)
            }
            // The avatar is loaded into the portrait with a circular crop.
            Glide.with(context).load(topic.userAvatar).apply(RequestOptions.circleCropTransform()).into(portraitCIV)
        }

        /**
         * The VIP icon appears only when vnjoy.at is 1, VIP is enabled and a grade icon exists.
         * The KST badge's left margin is 0 only when it is the sole visible icon; otherwise it is
         * 5 dp, so the badge sits flush or spaced.
         */
        private fun setTailIcon(topic: TopicInfo) {
            var vipVisibility = View.GONE
            if (topic.vnjoy?.at == 1 && VipUtil.isVipEnabled()) {
                if (topic.vnjoy!!.grade.icon != null) {
                    Glide.with(context).load(topic.vnjoy!!.grade.icon).into(vipIV)
                    vipVisibility = View.VISIBLE
                } else {
                    vipVisibility = View.GONE
                }
            }
            vipIV.visibility = vipVisibility
            val user = topic.user

            // This cast requires the badge's parent in the layout to be a ConstraintLayout.
            val kstLp = kstIV.layoutParams as ConstraintLayout.LayoutParams

            if (user == null) {
                officialIV.visibility = View.GONE
                kstIV.visibility = View.GONE
            } else {
                officialIV.visibility = if (user.official == 1) View.VISIBLE else View.GONE
                kstIV.visibility = if (user.kst == 1) View.VISIBLE else View.GONE
            }

            if (vipIV.visibility == View.GONE && officialIV.visibility == View.GONE) {
                if (kstIV.visibility == View.VISIBLE) {
                    kstLp.leftMargin = 0
                } else {
                    kstLp.leftMargin = DisplayUtils.dpToPx(context, 5f)
                }
            } else {
                kstLp.leftMargin = DisplayUtils.dpToPx(context, 5f)
            }
            kstIV.layoutParams = kstLp
        }
    }

    /**
     * Lets the base holder bind the post, then replaces its like click with this adapter's
     * login-gated toggle and adds a tappable board chip.
     */
    inner class SquarePicTopicViewHolder(itemView: View, parentWidth: Int) :
            BbsTopicViewHolder(itemView, "topic_square", parentWidth) {

        private val supportLL = itemView.findViewById<LinearLayout>(R.id.square_pic_support_ll)
        private val supportTV = itemView.findViewById<TextView>(R.id.square_pic_support_tv)

        override fun setView(topic: TopicInfo?, bindItemToken: BbsTopicViewHolder.Selection?, deleteSelect: Boolean, isTop: Boolean) {
            super.setView(topic, bindItemToken, deleteSelect, isTop)
            if (topic != null) {
                mTopicLikeLL.setOnClickListener {
                    // Uses the selection index set in onBindViewHolder, and falls back to
                    // adapterPosition when no selection was given.
                    clickLikeOperate(topic, bindItemToken?.index ?: adapterPosition)
                }

                if (topic.board != null) {
                    supportLL.visibility = View.VISIBLE
                    supportTV.text = topic.board
                } else {
                    supportLL.visibility = View.GONE
                }
                val context = supportLL.context
                // The chip's target depends on refBoard.cate: 1 opens the series through
                // VideoJumpHelper, 2 opens the star page and 3 opens the board page. Any other
                // value makes the tap do nothing. For cate 2 and 3, refId is converted with toInt.
                val refBoard = topic.refBoard
                supportLL.setOnClickListener {
                    when(refBoard.cate) {
                        1 -> {
                            val intent = VideoJumpHelper.createIntent(context)
                            intent.putExtra("seriesId", refBoard.refId)
                            intent.putExtra("page", 2)
                            intent.putExtra("refer", "bbs_square")
                            intent.putExtra("source", "广场")
                            VideoJumpHelper.start(context, intent)
                        }
                        2 -> {
                            val intent = Intent(context, StarDetailActivity::class.java)
                            intent.putExtra("starId", refBoard.refId.toInt())
                            intent.putExtra("click_type", "topic_square")
                            intent.putExtra("source", "广场")
                            context.startActivity(intent)
                        }
                        3 -> {
                            val intent = Intent(context, BBSDetailActivity::class.java)
                            intent.putExtra("bid", refBoard.refId.toInt())
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows the footer according to mState: 0 shows the loading text, 1 shows the no-network text
     * and 2 hides the footer.
     */
    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 加载更多的进度条
        private val mLoadMoreLL: LinearLayout = itemView.findViewById(R.id.load_more_ll)
        // 加载更多的提示
        private val mLoadHintTV: TextView = itemView.findViewById(R.id.loading_hint_tv)

        /**
         * Any state outside 0 to 2 leaves the views exactly as the last bind set them.
         */
        fun setViews(state: Int) {
            when(state) {
                0 -> {
                    mLoadMoreLL.visibility = View.VISIBLE
                    mLoadHintTV.text = DimenUtils.getString(R.string.load_more)
                }

                1 -> {
                    mLoadMoreLL.visibility = View.VISIBLE
                    mLoadHintTV.text = DimenUtils.getString(R.string.square_no_network)
                }
                2 -> {
                    mLoadMoreLL.visibility = View.GONE
                }
            }
        }
    }
}
