/*
 * Feeds one vlayout section with a vertical list of recommended hot videos for a category tab, and
 * binds each row's cover, author, counters and action buttons. A paging presenter fills mVideoList
 * through setPageItems or appendPageItems, and every change triggers a full rebind in which
 * setViews resets the row and re-attaches its listeners. Play, detail, like and follow requests go
 * out through HotRecommendVideoClickCallback, while collect and like first go through a login step
 * and then change counts in place. Tags set on row views let the host find the mask, completion
 * and related-series views for auto-play.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.TailIconHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.share.ShareContentBuilder
import com.brirenix.hanju.media.share.ShareManager
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.AuthorInfo
import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.data.like.LikeActionProvider
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrThumbInfo
import com.brirenix.hanju.model2.data.parse.ThumbInfo
import com.brirenix.hanju.model2.data.parse.json.AuthorInfoJsonConverter
import com.brirenix.hanju.network.repository.CollectActionProvider
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.HotCategoryVideoMoreDialogFragment
import com.brirenix.hanju.ui.view.DisplayStatView
import com.brirenix.hanju.ui.widgets.HotVideoCompleteView
import com.brirenix.hanju.ui.widgets.HotVideoRelatedSeriesView
import com.brirenix.hanju.ui.widgets.share.SeriesShareListener
import com.brirenix.hanju.ui.widgets.share.SharePopup
import com.brirenix.hanju.util.res.DimenUtils
import com.ralmeza.common.share.ShareHelper
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import pl.droidsonroids.gif.GifDrawable
import java.util.HashSet
import java.util.Locale

/**
 * mCid is only forwarded to the more-actions dialog, and mTabTitle is the basis of every page
 * source string that is passed to tracking, login and the related-series view.
 */
class HotCategoryVideoAdapter(
        private var mCid: Int,
        private val mTabTitle: String)
    : DelegateAdapter.Adapter<HotCategoryVideoAdapter.HotCategoryVideoViewHolder>()
    , IPagePresenter<SvrRecommendHotVideoItem> {

    /**
     * Receives each row's first qualifying display. While it is null, rows are not recorded as
     * reported, so they can still be reported after a listener is set.
     */
    private var mImpressionCallback: BaseShortVideoAdapter.OnVideoImpressionListener? = null
    private var mClickCallback: HotRecommendVideoClickCallback? = null
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    /**
     * Backing list for every position the adapter exposes. After setPageItems it is the caller's
     * own list object, so appends also grow that list.
     */
    private var mVideoList: MutableList<SvrRecommendHotVideoItem> = mutableListOf()
    /**
     * Position of the row whose tiny play was last requested, or -1 before any request. It is set
     * by cover taps, restart from the completion view and autoPlayNextVideo.
     */
    private var mCurrentPlayPos: Int = -1
    /**
     * Items whose impression has already been sent. Membership uses the item's own equality, and
     * the set is emptied only when a new first page arrives.
     */
    private var mReportedHotVideos: MutableSet<SvrRecommendHotVideoItem> = HashSet()
    /**
     * Related-series view of the row last handed to setShowRelatedSeriesView. It is null when that
     * view's tag held nothing of this type.
     */
    private var mLastShowRelatedSeriesView: HotVideoRelatedSeriesView? = null
    private var mSharePopWindow: SharePopup? = null
    /**
     * Needed by collect, like and the more-actions dialog. Collect and like taps are ignored while
     * it is null, because the login call dereferences it with !!.
     */
    private var mDialogFragmentCenter: DialogFragmentCenter? = null

    /**
     * Adds the next page at the end and redraws every row, leaving impression records intact so
     * rows already reported are not reported again.
     */
    override fun appendPageItems(items: List<SvrRecommendHotVideoItem>) {
        mVideoList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Replaces the list with a fresh first page. Reported impressions are cleared, so every item
     * can fire its impression once more.
     */
    override fun setPageItems(items: List<SvrRecommendHotVideoItem>) {
        mVideoList = items as MutableList<SvrRecommendHotVideoItem>
        mReportedHotVideos.clear()
        notifyDataSetChanged()
    }

    /**
     * The three bind methods return the adapter so that setup calls can be chained. Passing null
     * disables the action that depends on that collaborator.
     */
    fun bindLoginScopeCoroutines(loginScopeCoroutines: LoginScopeCoroutines?): HotCategoryVideoAdapter {
        mLoginScopeCoroutines = loginScopeCoroutines
        return this
    }

    fun bindDialogFragmentCenter(center: DialogFragmentCenter?): HotCategoryVideoAdapter {
        mDialogFragmentCenter = center
        return this
    }

    fun bindSharePopWindow(popWindow: SharePopup?): HotCategoryVideoAdapter {
        mSharePopWindow = popWindow
        return this
    }

    /**
     * Lets the host tell which row is currently playing. The value is -1 when no play has been
     * requested.
     */
    fun getCurrentPlayPos(): Int {
        return mCurrentPlayPos
    }

    fun getLastShowRelatedSeriesView(): HotVideoRelatedSeriesView? {
        return mLastShowRelatedSeriesView
    }

    /**
     * Expects the row's mask view, which setViews tags with its related-series view. Any other
     * view yields null here.
     */
    fun setShowRelatedSeriesView(maskView: View) {
        mLastShowRelatedSeriesView = maskView.getTag(R.id.hot_video_item_related_series_view) as? HotVideoRelatedSeriesView
    }

    /**
     * Starts tiny play on the given row. It returns early for a null view or a position outside
     * mVideoList, so for example 5 with 5 items does nothing. The position is stored before the
     * mask lookup, so it changes even when the row has not been bound yet and carries no mask tag.
     */
    fun autoPlayNextVideo(itemView: View?, playPos: Int, playType: Int) {
        if (itemView == null) {
            return
        }
        if (playPos < 0 || mVideoList.size <= playPos) {
            return
        }
        mCurrentPlayPos = playPos
        val videoMaskView: View? = itemView.getTag(R.id.hot_video_item_mask_view) as? View
        videoMaskView ?: return
        mClickCallback?.onVideoStartTinyPlay(videoMaskView, mVideoList[playPos], playType)
    }

    /**
     * Copies follow relations from the repository into every item whose author uid appears in the
     * relation map, setting 1 or 0. A missing map value is passed to isFollowed as -1. The rows
     * are then redrawn so that the follow button reflects the new state.
     */
    fun sysFollowState() {
        val followMap = VideoAuthorRepository.getInstance().getRelations()
        for (video in mVideoList) {
            if (followMap.containsKey(video.author?.uid)) {
                val followed = if (VideoAuthorRepository.getInstance().isFollowed(followMap[video.author?.uid] ?: -1)) 1 else 0
                video.author?.followed = followed
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Applies one follow result to every item by the same author, not only to the row that was
     * tapped. Items without an author, or a result without a uid, are left unchanged. The full
     * redraw shows or hides the follow buttons through setViews.
     */
    fun updateFollowState(followUserResult: FollowUserResult) {
        for (video in mVideoList) {
            if (video.author == null) {
                continue
            }
            val uid: Int = video.author!!.uid
            if (followUserResult.uid != null && uid == followUserResult.uid) {
                video.author!!.followed = if (followUserResult.isFollowed) 1 else 0
            }
        }
        notifyDataSetChanged()
    }

    fun setImpressionCallback(cb: BaseShortVideoAdapter.OnVideoImpressionListener?) {
        mImpressionCallback = cb
    }

    /**
     * Host hooks for row actions. The type of onVideoStartTinyPlay is 1 for a cover tap and 0 for
     * a restart from the completion view, while the type of onVideoDetailClicked names the section
     * to open: "info" or "comment".
     */
    interface HotRecommendVideoClickCallback {
        fun onVideoStartTinyPlay(video: View, videoItem: HotVideoItem, type: Int)
        fun onVideoDetailClicked(video: View, videoItem: HotVideoItem, type: String)
        fun onVideoLikeClicked()
        fun onVideoAuthorFollowClick(uid: Int)
    }

    fun setClickCallback(callBack: HotRecommendVideoClickCallback?) {
        mClickCallback = callBack
    }

    override fun getItemCount(): Int {
        return mVideoList.size
    }

    /**
     * Lays out all rows of this section as a single linear column within the vlayout
     * DelegateAdapter.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotCategoryVideoViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_hot_category_video, parent, false)
        return HotCategoryVideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: HotCategoryVideoViewHolder, position: Int) {
        holder.setViews(mVideoList[position], position)
    }

    /**
     * Inner class so that row listeners can read and write adapter state: the play position,
     * callbacks, the dialog center and the set of reported impressions.
     */
    inner class HotCategoryVideoViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val mAuthorInfoV = itemView.findViewById<View>(R.id.author_info_v)
        private val mAuthorAvatarIV = itemView.findViewById<ImageView>(R.id.author_avatar_iv)
        private val mApproveIV = itemView.findViewById<ImageView>(R.id.approve_icon)
        private val mApproveAuthorIV = itemView.findViewById<ImageView>(R.id.approved_author_icon)
        private val mAuthorNameTV = itemView.findViewById<TextView>(R.id.author_name_tv)
        private val mAuthorUpFollowV = itemView.findViewById<View>(R.id.author_up_follow_v)
        private val mAuthorUpFollowIV = itemView.findViewById<ImageView>(R.id.author_up_follow_iv)
        private val mAuthorBadgeTV = itemView.findViewById<TextView>(R.id.author_badge_tv)
        private val mVideoMoreV = itemView.findViewById<View>(R.id.hot_video_more_v)
        private val mVideoTitleTV = itemView.findViewById<TextView>(R.id.hot_video_title_tv)
        private val mMaskView = itemView.findViewById<ImageView>(R.id.hot_video_mask_iv)
        private val mVideoPlayCountTV = itemView.findViewById<TextView>(R.id.hot_video_play_count_tv)
        private val mVideoDurationTV = itemView.findViewById<TextView>(R.id.hot_video_duration_tv)
        private val mDisplayStatView = itemView.findViewById<DisplayStatView>(R.id.hot_video_item_display_stat_view)
        private val mVideoCompleteView = itemView.findViewById<HotVideoCompleteView>(R.id.hot_video_complete_view)
        private val mVideoCollectIV = itemView.findViewById<ImageView>(R.id.hot_video_collect_iv)
        private val mVideoCollectCountTV = itemView.findViewById<TextView>(R.id.hot_video_collect_count_tv)
        private val mVideoCollectV: View = itemView.findViewById(R.id.hot_video_collect_v)
        private val mVideoCommentCountTV = itemView.findViewById<TextView>(R.id.hot_video_comment_count_tv)
        private val mVideoCommentV: View = itemView.findViewById(R.id.hot_video_comment_v)
        private val mVideoLikeIV = itemView.findViewById<ImageView>(R.id.hot_video_like_iv)
        private val mVideoLikeCountTV = itemView.findViewById<TextView>(R.id.hot_video_like_count_tv)
        private val mVideoLikeV: View = itemView.findViewById(R.id.hot_video_like_v)
        private val mRelatedSeriesView = itemView.findViewById<HotVideoRelatedSeriesView>(R.id
            .hot_video_related_series_view)

        /**
         * The order matters: setTailIcon is given 0 for the approve icon and 1 for the
         * approved-author icon, matching the order of this array, and -1 to show neither.
         */
        private val mTailIcons : Array<View> = arrayOf(mApproveIV, mApproveAuthorIV)
        fun getPageSource(): String {
            return "" + mTabTitle
        }

        // Height/width ratio of the cover, clamped between 9:16 and 18:16.
        private fun getVideoAspectRatio(videoInfo: ThumbInfo?): Float {
            // Starting value, also returned when there is no frame info.
            var scale = 0.5625f
            if (videoInfo == null) {
                return scale
            }
            val width = videoInfo.width
            val height = videoInfo.height
            // Wider than 16:9 uses the lower bound; for example 1920x800 gives 12800 < 17280, so
            // 0.5625.
            if (16.0f * height < 9.0f * width) {
                scale = 0.5625f
            } else if (height * 16 > 18.0f * width) {
                scale = 1.125f
            } else {
                // In range the real ratio is used; for example 720x720 gives 1.0, and 1920x1080
                // (exactly 16:9) gives 0.5625.
                scale = 1.0f * height / width
            }
            return scale
        }

        /**
         * Rebinds a recycled row from scratch. Every view whose visibility depends on the item is
         * reset first, and every listener is replaced so that it captures this item and position.
         * The listeners stay valid only because each list change redraws every row.
         */
        fun setViews(videoItem: SvrRecommendHotVideoItem, position: Int) {
            val thumbInfo: SvrThumbInfo? = videoItem.thumbInfo
            val aspectRatio: Float = getVideoAspectRatio(thumbInfo?.firstFrame)
            // The cover's shape comes from the first frame's size, while the image itself comes
            // from the thumb URL, falling back to the item's own thumb field.
            DisplayUtils.setAspectRatio(mMaskView, aspectRatio)
            val maskUrl: String = thumbInfo?.thumb?.url ?: videoItem.thumb

            // These tags are how autoPlayNextVideo and setShowRelatedSeriesView find the row's
            // views later, so they have to be set before either runs on this row.
            itemView.setTag(R.id.hot_video_item_mask_view, mMaskView)
            itemView.setTag(R.id.hot_video_item_complete_view, mVideoCompleteView)
            mMaskView.setTag(R.id.hot_video_item_related_series_view, mRelatedSeriesView)

            mVideoTitleTV.text = videoItem.title
            mVideoDurationTV.text = NumberFormatter.formatDuration(videoItem.paragraph?.pd ?: 0)

            mVideoCollectCountTV.text = NumberFormatter.formatCount(videoItem.count?.fav ?: 0)
            mVideoCommentCountTV.text = NumberFormatter.formatCount(videoItem.count?.post ?: 0)
            mVideoLikeCountTV.text = NumberFormatter.formatCount(videoItem.count?.like ?: 0)
            mVideoPlayCountTV.text = String.format(Locale.getDefault(), "", NumberFormatter.formatCount(videoItem.count?.play ?: 0))
            // Like and collect icons come from the providers' state for the gvid, not from the
            // item, so actions taken elsewhere show up on the next rebind.
            val isLiked: Boolean = LikeStateProvider.isLiked(videoItem.gvid)
            val isCollected: Boolean = CollectActionProvider.isCollected(videoItem.gvid)
            setLike(isLiked)
            setCollected(isCollected)
            Glide.with(mMaskView.context).load(maskUrl).apply(RequestOptions.centerCropTransform()).into(mMaskView)
            // Author views start hidden so a recycled row never keeps the previous item's author.
            // Views are made INVISIBLE or GONE depending on whether they should keep their space.
            mAuthorAvatarIV.visibility = View.INVISIBLE
            mAuthorNameTV.visibility = View.GONE
            mAuthorInfoV.visibility = View.INVISIBLE
            mAuthorBadgeTV.visibility = View.GONE
            mAuthorUpFollowV.visibility = View.INVISIBLE
            mAuthorUpFollowIV.visibility = View.GONE
            TailIconHelper.setTailIcon(mTailIcons, -1)
            val author: AuthorInfo? = videoItem.author
            if (author != null) {
                // A canceled account keeps its name and avatar but gets no follow button, and taps
                // show a toast instead of opening the profile.
                val canceled: Boolean = author.authorAttr?.canceled == 1
                mAuthorAvatarIV.visibility = View.VISIBLE
                mAuthorNameTV.visibility = View.VISIBLE
                mAuthorInfoV.visibility = View.VISIBLE
                val badgeIntro = author.badgeIntro
                if (!TextUtils.isEmpty(badgeIntro)) {
                    mAuthorBadgeTV.visibility = View.VISIBLE
                    mAuthorBadgeTV.text = badgeIntro
                }
                // The follow button is shown only when followed is not exactly 1, so for example a
                // value of 0 or 2 both show it.
                if (author.followed != 1 && !canceled) {
                    mAuthorUpFollowIV.visibility = View.VISIBLE
                    mAuthorUpFollowV.visibility = View.VISIBLE
                }
                // Approve takes priority over approved author when both are set.
                if (author.authorAttr.approve == 1) {
                    TailIconHelper.setTailIcon(mTailIcons, 0)
                } else if (author.authorAttr.approvedAuthor == 1) {
                    TailIconHelper.setTailIcon(mTailIcons, 1)
                } else {
                    TailIconHelper.setTailIcon(mTailIcons, -1)
                }
                Glide.with(mAuthorAvatarIV.context).load(author.avatar)
                    .apply(RequestOptions.circleCropTransform()).into(mAuthorAvatarIV)
                // Limit the name width once the item has been laid out.
                mAuthorNameTV.post {
                    // itemView.width is known only after layout, so the cap and the name are
                    // applied in a posted runnable. The name is therefore set after this method
                    // returns.
                    mAuthorNameTV.maxWidth = (itemView.width - DimenUtils.getDimension(R.dimen.px266_750)
                            .toInt())
                    mAuthorNameTV.text = author.name
                }
                mAuthorInfoV.setOnClickListener { jumpToHomePageActivity(canceled, author) }
                mAuthorBadgeTV.setOnClickListener { jumpToHomePageActivity(canceled, author) }
                mAuthorUpFollowV.setOnClickListener { mClickCallback?.onVideoAuthorFollowClick(author.uid) }
            }
            // Passes the first series-type tag, or null when there is none.
            mRelatedSeriesView.bind(itemView, getFirstSeriesTag(videoItem.tags), getPageSource())
            // The completion view starts hidden on every bind. Its restart listener requests play
            // type 0 and records this row as the current play position.
            mVideoCompleteView.visibility = View.GONE
            mVideoCompleteView.bind(itemView, videoItem)
            mVideoCompleteView.setEventListener(object : HotVideoCompleteView.CompleteViewListener {
                override fun onRestart() {
                    mCurrentPlayPos = position
                    mClickCallback?.onVideoStartTinyPlay(mMaskView, videoItem, 0)
                }

                override fun onShare() {
                    doShare(videoItem)
                }
            })
            // Cover tap requests play type 1, while a tap anywhere else on the row opens the
            // detail in the "info" section.
            mMaskView.setOnClickListener {
                mCurrentPlayPos = position
                mClickCallback?.onVideoStartTinyPlay(mMaskView, videoItem, 1)
            }
            itemView.setOnClickListener {
                mClickCallback?.onVideoDetailClicked(mMaskView, videoItem, "info")
            }
            // The null check comes before the login call in onVideoCollectClick, which uses !! on
            // the dialog center.
            mVideoCollectV.setOnClickListener {
                if (mDialogFragmentCenter == null) {
                    return@setOnClickListener
                }
                onVideoCollectClick(videoItem)
            }
            mVideoCommentV.setOnClickListener {
                mClickCallback?.onVideoDetailClicked(mMaskView, videoItem, "comment")
                EventTracker.ClickTracker.trackVideoAction(videoItem, videoItem.tags, "")
            }
            mVideoLikeV.setOnClickListener {
                if (mDialogFragmentCenter == null) {
                    return@setOnClickListener
                }
                onVideoLikeClick(videoItem)
            }
            mVideoMoreV.setOnClickListener {
                val moreDialogArguments = Bundle()
                moreDialogArguments.putSerializable("videoItem", videoItem)
                moreDialogArguments.putInt("cid", mCid)
                moreDialogArguments.putString("source", getPageSource())
                // The dialog gets the item, the category id and the page source. Its result is
                // read once, when it is dismissed.
                mDialogFragmentCenter?.show(HotCategoryVideoMoreDialogFragment::class.java,
                    object : BaseDialogFragment.DialogCallback {
                        override fun onDismissed(dialogFragment: BaseDialogFragment?) {
                            dialogFragment?.let {
                                val resultFromFrag = it.getResultFromFrag()
                                if (resultFromFrag != null) {
                                    // A follow result updates every item by that author and
                                    // redraws all rows, while a Boolean result is taken as the new
                                    // collected state and changes only this row's icon and count.
                                    if (resultFromFrag is FollowUserResult) {
                                        updateFollowState(resultFromFrag)
                                    }
                                    if (resultFromFrag is Boolean) {
                                        setCollected(resultFromFrag)
                                        updateVideoCollectCount(videoItem, resultFromFrag)
                                    }
                                    // Clearing the result keeps a later dismissal of the same
                                    // dialog from applying it twice.
                                    it.clearResult()
                                }
                            }
                        }
                        override fun onShown(dialogFragment: BaseDialogFragment?) {
                        }

                    }, moreDialogArguments)
            }

            mDisplayStatView.setHeightRate(0.9f)
            mDisplayStatView.setTimeThreshold(1000)
            // Fires the impression callback at most once per item until setPageItems clears the
            // record.
            mDisplayStatView.setListener(object : DisplayStatView.OnDisplayListener {
                override fun onDisplayed() {
                    if (mImpressionCallback != null && !mReportedHotVideos.contains(videoItem)) {
                        mImpressionCallback?.onImpression(videoItem)
                        mReportedHotVideos.add(videoItem)
                    }
                }
            })
        }

        /**
         * Returns the first tag whose type is TAG_TYPE_SERIES. A null list, an empty list, or a
         * list without such a tag gives null.
         */
        private fun getFirstSeriesTag(tags: List<VideoTag>?): VideoTag? {
            if (tags == null || tags.isEmpty()) {
                return null
            }
            for (tag in tags) {
                if(tag.type == VideoTag.TAG_TYPE_SERIES) {
                    return tag
                }
            }
            return null
        }

        /**
         * Shows the share popup centered over the window and then attaches a listener that builds
         * share content for this item on each platform tap. The row's context must be a
         * FragmentActivity for the cast in the listener. With no popup bound, nothing happens.
         */
        private fun doShare(videoItem: HotVideoItem) {
            mSharePopWindow?.showAtLocation(itemView, Gravity.CENTER, 0, 0)
            mSharePopWindow?.setShareListener(object : SeriesShareListener {
                override fun onShareClick(platform: Int) {
                    val shareContent = ShareContentBuilder.build(videoItem)
                    ShareManager.getInstance().share(ShareHelper.create(itemView.context as FragmentActivity),
                            videoItem.getGvid(), videoItem.videoType, shareContent, platform)
                }
                override fun onClose() {

                }
            })
        }

        /**
         * The collected state is read before login and used in the callback, so the action toggles
         * whatever state the user saw when they tapped. Nothing changes when login fails or no
         * login helper is bound.
         */
        private fun onVideoCollectClick(videoItem: SvrRecommendHotVideoItem) {
            val isCollected = CollectActionProvider.isCollected(videoItem.gvid)
            EventTracker.ClickTracker.trackVideoAction(videoItem, videoItem.tags, if (isCollected) "" else "")
            mLoginScopeCoroutines?.loginWithAli(
                itemView.context,
                PageSourceHelper.getLoginSource(getPageSource(), ""),
                mDialogFragmentCenter!!,
                true,
                object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(success: Boolean) {
                        if (!success) {
                            return
                        }
                        // Updates the provider, the icon and the counter together, so the row
                        // matches without a rebind.
                        if (isCollected) {
                            CollectActionProvider.uncollect(videoItem)
                            setCollected(false)
                            updateVideoCollectCount(videoItem, false)
                        } else {
                            CollectActionProvider.collect(videoItem, "list")
                            setCollected(true)
                            updateVideoCollectCount(videoItem, true)
                        }
                    }
                })
        }

        /**
         * Adjusts the shown favourite count by one and never goes below 0: for example 5 becomes 6
         * when collected, and 0 stays 0 when uncollected. When the item has no count object, only
         * the text changes, to 1 or 0.
         */
        fun updateVideoCollectCount(videoItem: SvrRecommendHotVideoItem, isCollected: Boolean) {
            val collectCount = videoItem.count?.fav ?: 0
            var newCollectCount = if (isCollected) collectCount + 1 else if (collectCount > 0) collectCount - 1 else 0
            videoItem.count?.fav = newCollectCount;
            mVideoCollectCountTV.text = NumberFormatter.formatCount(newCollectCount)
        }

        fun setCollected(isCollected: Boolean) {
            if (isCollected) {
                mVideoCollectIV.setImageResource(R.mipmap.hot_video_collected_icon)
            } else {
                mVideoCollectIV.setImageResource(R.mipmap.hot_video_collect_icon)
            }
        }

        /**
         * Unlike collect, the like state is read inside the callback after login, so a like made
         * during login is taken into account.
         */
        private fun onVideoLikeClick(videoItem: SvrRecommendHotVideoItem) {
            mLoginScopeCoroutines?.loginWithAli(
                itemView.context,
                PageSourceHelper.getLoginSource(getPageSource(), ""),
                mDialogFragmentCenter!!,
                true,
                object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(success: Boolean) {
                        if (!success) {
                            return
                        }
                        if (LikeStateProvider.isLiked(videoItem.gvid)) {
                            LikeActionProvider.unlike(videoItem.gvid)
                            setLike(false)
                            updateVideoLikeCount(videoItem, false)
                            EventTracker.ClickTracker.trackVideoAction(videoItem, videoItem.tags, "")
                        } else {
                            // The like branch does not call setLike. The icon changes to the GIF
                            // below instead.
                            LikeActionProvider.like(videoItem.gvid, videoItem.videoType)
                            updateVideoLikeCount(videoItem, true)
                            // Play the like animation once.
                            val gifDrawable = GifDrawable(mVideoLikeIV.context.resources, R.mipmap.cate_video_nice)
                            // A single loop makes the animation play once and then stop.
                            gifDrawable.loopCount = 1
                            mVideoLikeIV.setImageDrawable(gifDrawable)
                            mClickCallback?.onVideoLikeClicked()
                            EventTracker.ClickTracker.trackVideoAction(videoItem, videoItem.tags, "")
                        }
                    }
                })
        }

        /**
         * Works like updateVideoCollectCount for likes: for example 3 becomes 4 on like, and 0
         * stays 0 on unlike.
         */
        private fun updateVideoLikeCount(videoItem: SvrRecommendHotVideoItem, isLike: Boolean) {
            val likeCount = videoItem.count?.like ?: 0
            val newLikeCount = if (isLike) likeCount + 1 else if (likeCount > 0) likeCount - 1 else 0
            videoItem.count?.like = newLikeCount;
            mVideoLikeCountTV.text = NumberFormatter.formatCount(newLikeCount)
        }

        private fun setLike(isLike: Boolean) {
            if (isLike) {
                mVideoLikeIV.setImageResource(R.mipmap.cate_video_nice)
            } else {
                mVideoLikeIV.setImageResource(R.mipmap.cate_video_not_nice)
            }
        }

        /**
         * Shared by the author block and the badge. It passes the author as converted JSON plus a
         * relation flag of 2 when followed is 1, otherwise 1, to the profile screen.
         */
        private fun jumpToHomePageActivity(canceled: Boolean, authorInfo: AuthorInfo) {
            if (canceled) {
                ToastUtils2.show(R.string.user_has_canceled)
                return
            }
            val intent = Intent()
            intent.setClass(mAuthorInfoV.context, PersonalHomePageActivity::class.java)
            intent.putExtra("userInfo", AuthorInfoJsonConverter.convert(authorInfo))
            intent.putExtra("relation", if (authorInfo.followed == 1) 2 else 1)
            itemView.context.startActivity(intent)
        }
    }
}
