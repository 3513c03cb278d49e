/*
 * Shows a paged list of short videos as full-screen vertical rows, with author, like, comment,
 * collection and danmaku controls. Each bind stores the row's child views as tags on its root
 * view. The adapter-level methods (hideVideoInfo, setVideoLike, followAnim,
 * setVideoContinuousLike, autoPlayVideo, hideVideoContainerBottomMargin) read those tags back from
 * a root view the caller passes in. Those methods therefore silently do nothing on a row that has
 * not been bound yet. Row clicks pass through ClickThrottle and then go to the single
 * VerticalFullScreenVideoClickCallback. The shared state is mTinyPlay, mCid and the static
 * VerticalFullScreenVideoPlayFragment.mDanmakuOpen flag.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.TailIconHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.media.ThumbnailLoader
import com.brirenix.hanju.media.fragment.VerticalFullScreenVideoPlayFragment
import com.brirenix.hanju.media.view.VerticalFullScreenVideoContinuousLikeView
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.AuthorInfo
import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.data.parse.json.AuthorInfoJsonConverter
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.model2.tools.page.IPagePresenter
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.brirenix.hanju.ui.widgets.HotVerticalFullScreenVideoSeriesHintView
import com.brirenix.hanju.util.res.DimenUtils
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import pl.droidsonroids.gif.GifDrawable
import kotlin.math.max

class VerticalFullScreenVideoAdapter : RecyclerView.Adapter<VerticalFullScreenVideoAdapter.VerticalFullScreenVideoViewHolder>(),
    IPagePresenter<SvrRecommendHotVideoItem> {
    /**
     * Passed unchanged to the cut-info click tracking event.
     */
    var mSourcePage: String = ""
    /**
     * When true, each bind hides the shadow, the seek bar background and the info block, and sets
     * the video guideline end to 0. Bound rows keep their old look until they are bound again.
     */
    var mTinyPlay: Boolean = false
    /**
     * Backing list for all rows; positions passed to the holder and to autoPlayVideo index into
     * it.
     */
    private var mShortVideoList = mutableListOf<SvrRecommendHotVideoItem>()
    private var mShortVideoClickCallBack: VerticalFullScreenVideoClickCallback? = null
    /**
     * Stays at -1 until setCid is called. The danmaku controls are shown only when the value is
     * above 0, and only on rows bound after it is set.
     */
    private var mCid: Int = -1
    /**
     * Only stored and handed back here; no row in this adapter reads it.
     */
    private var mLastSeriesHintView: HotVerticalFullScreenVideoSeriesHintView? = null
    /**
     * Returns the backing list itself, so changes made through it are not reported to the
     * RecyclerView.
     */
    val videoList: MutableList<SvrRecommendHotVideoItem> get() = mShortVideoList

    override fun getItemCount(): Int {
        return mShortVideoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            VerticalFullScreenVideoViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_vertical_full_screen_video_layout2,
            parent,
            false
        )
        return VerticalFullScreenVideoViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: VerticalFullScreenVideoViewHolder, position: Int) {
        holder.setViews(position)
    }

    fun setLastSeriesHintView(seriesHintView: HotVerticalFullScreenVideoSeriesHintView?) {
        mLastSeriesHintView = seriesHintView
    }

    fun setCid(cid: Int) {
        mCid = cid
    }

    /**
     * On a long screen with the video shown, the guideline end is set to the px99_750 dimension;
     * in every other case it is 0. If the row has not been bound, the tag is missing and nothing
     * changes.
     */
    fun hideVideoContainerBottomMargin(itemView: View?, hide: Boolean) {
        val videoGuideLine =
            itemView?.getTag(R.id.vertical_full_screen_video_item_container_guide_line) as? Guideline
        if (DisplayUtils.isLongScreen() && !hide) {
            videoGuideLine?.setGuidelineEnd(DimenUtils.getDimension(R.dimen.px99_750).toInt())
        } else {
            videoGuideLine?.setGuidelineEnd(0)
        }
    }

    fun getLastSeriesHintView(): HotVerticalFullScreenVideoSeriesHintView? {
        return mLastSeriesHintView
    }

    override fun setPageItems(items: List<SvrRecommendHotVideoItem>) {
        mShortVideoList.clear()
        mShortVideoList.addAll(items)
        // The new list may be shorter or longer than the old one, so all rows are redrawn.
        notifyDataSetChanged()
    }

    fun setVerticalFullScreenVideoClickCallback(clickCallBack: VerticalFullScreenVideoClickCallback?) {
        mShortVideoClickCallBack = clickCallBack
    }

    /**
     * INVISIBLE keeps the shadow's space in the layout, so the row does not shift when it is
     * hidden.
     */
    private fun hideShadowLayout(shadowLayout: ConstraintLayout?, hide: Boolean) {
        val containerParams = shadowLayout ?: return
        if (hide) {
            containerParams.visibility = View.INVISIBLE
        } else {
            containerParams.visibility = View.VISIBLE
        }
    }

    /**
     * The bottom background is visible only on long screens outside tiny play. Otherwise it is
     * GONE, which frees its space.
     */
    private fun hideSeekBarBgView(seekBarBgView: View?, hide: Boolean) {
        if (DisplayUtils.isLongScreen() && !hide) {
            seekBarBgView?.visibility = View.VISIBLE
        } else {
            seekBarBgView?.visibility = View.GONE
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so views constrained to the info block keep their
     * positions.
     */
    fun hideVideoInfo(itemView: View?, hide: Boolean) {
        val viewGroup =
            itemView?.getTag(R.id.vertical_full_screen_video_item_info_view) as? ConstraintLayout
                ?: return
        viewGroup.visibility = if (hide) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Does nothing for an unfollow, so an animation that is already shown stays as it is. A follow
     * builds a new GIF set to loop once, so the animation plays a single time per call.
     */
    fun followAnim(itemView: View?, isFollow: Boolean) {
        if (itemView == null) {
            return
        }
        if (!isFollow) {
            return
        }
        val anim = itemView.getTag(R.id.vertical_full_screen_video_item_up_follow_anim_view) as? ImageView
            ?: return
        anim.visibility = View.VISIBLE
        val gif =
            GifDrawable(anim.context.resources, R.mipmap.vertical_full_screen_video_up_follow_gif).apply {
                setLoopCount(1)
            }
        anim.setImageDrawable(gif)
    }

    /**
     * Works from the count stored on the item, not from LikeStateProvider. A like adds one and an
     * unlike subtracts one, with the result floored at 0. Example: a like of 5 becomes 6, and an
     * unlike of 0 stays 0. Each call shifts the count again, so the caller should call this once
     * per state change.
     */
    fun setVideoLike(itemView: View?, videoItem: HotVideoItem, isLike: Boolean) {
        val likeIV = itemView?.getTag(R.id.vertical_full_screen_video_item_like_view) as? ImageView
            ?: return
        val likeCountTV =
            itemView?.getTag(R.id.vertical_full_screen_video_item_like_count_view) as? TextView
        var likeCount = videoItem.count?.like ?: 0
        if (isLike) {
            val likeGif =
                GifDrawable(
                    likeIV.context.resources,
                    R.mipmap.vertical_full_screen_video_liked_gif
                ).apply {
                    setLoopCount(1)
                }
            likeIV.setImageDrawable(likeGif)
            likeCount += 1
        } else {
            likeIV.setImageResource(R.mipmap.vertical_full_screen_video_unlike_icon)
            likeCount = max(0, likeCount - 1)
        }
        // The new count is written back to the model so a later bind shows it. If count is null
        // the write is skipped, but the label below still shows the computed value.
        videoItem.count?.like = likeCount
        likeCountTV?.text = NumberFormatter.formatCount(likeCount)
    }

    override fun appendPageItems(items: List<SvrRecommendHotVideoItem>) {
        mShortVideoList.addAll(items)
        // Only the appended rows are reported; the rows already shown are kept.
        notifyItemRangeInserted(itemCount - items.size, items.size)
    }

    /**
     * Only authors whose uid has an entry in the relation map are updated; followed becomes 1 or 0
     * from isFollowed on that entry. Items with no entry keep their old value. All rows are then
     * rebound so the follow buttons match.
     */
    fun updateAllFollowState() {
        val allRocords = VideoAuthorRepository.getInstance().getRelations()
        for (item in mShortVideoList) {
            if (allRocords.containsKey(item.author?.uid)) {
                item.author?.followed =
                    if (VideoAuthorRepository.getInstance().isFollowed(allRocords[item.author?.uid] ?: -1)) 1 else 0
            }
        }
        notifyItemRangeChanged(0, mShortVideoList.size)
    }

    /**
     * Hands the raw touch event to the row's continuous-like overlay, which draws at the touch
     * point.
     */
    fun setVideoContinuousLike(itemView: View?, event: MotionEvent?) {
        val likeView = itemView?.getTag(R.id.vertical_full_screen_video_item_continuous_like_view)
                as? VerticalFullScreenVideoContinuousLikeView ?: return
        likeView.showLike(event)
    }

    /**
     * Returns without a callback if the row is unbound or playPos is outside the list.
     */
    fun autoPlayVideo(itemView: View?, playPos: Int) {
        if (itemView == null) return
        val size = mShortVideoList.size
        if (playPos < 0 || size <= playPos) return
        val maskView =
            itemView.getTag(R.id.vertical_full_screen_video_item_mask_view) as?
                    FrameLayout ?: return
        val next5Item = ArrayList<HotVideoItem>()
        if (playPos + 1 <= playPos + 5) {
            // Collects the items after playPos, stopping at index playPos + 5, so at most five are
            // passed on. Example: with 10 items and playPos 7, only items 8 and 9 are sent; with
            // playPos 2, items 3 to 7 are sent.
            for (i in playPos + 1 until mShortVideoList.size) {
                next5Item.add(mShortVideoList[i])
                if (i == playPos + 5) {
                    break
                }
            }
        }
        // The row's mask FrameLayout is passed as the container the player is placed in.
        mShortVideoClickCallBack?.onVideoStartTinyPlay(
            maskView,
            mShortVideoList[playPos],
            playPos,
            next5Item
        )
    }

    /**
     * Looks up every child view once, when the holder is created. setViews then reuses these
     * references on each rebind.
     */
    inner class VerticalFullScreenVideoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val mVideoContainerGuideLine: Guideline =
            itemView.findViewById(R.id.video_container_guide_line)

        private val mVideoThumbIV: ImageView =
            itemView.findViewById(R.id.vertical_full_screen_video_thumb_iv)
        private val mMaskView: FrameLayout =
            itemView.findViewById(R.id.vertical_full_screen_video_mask_view)
        private val mVideoInfoConstraintLayout: ConstraintLayout =
            itemView.findViewById(R.id.video_info_constraint_layout)
        private val mSeriesHintView: HotVerticalFullScreenVideoSeriesHintView =
            itemView.findViewById(
                R.id.vertical_full_screen_series_hint_view
            )
        private val mUpHeadIV: CornerImageView = itemView.findViewById(R.id.up_head_iv)
        private val mFollowUpIV: ImageView = itemView.findViewById(R.id.follow_up_iv)
        private val mFollowUpAnimIV: ImageView = itemView.findViewById(R.id.follow_up_anim_iv)
        private val mVideoLikeV: View = itemView.findViewById(R.id.video_like_v)
        private val mVideoLikeIV: ImageView = itemView.findViewById(R.id.video_like_iv)
        private val mVideoLikeCountTV: TextView = itemView.findViewById(R.id.video_like_count_tv)
        private val mVideoCommentV: View = itemView.findViewById(R.id.video_comment_v)
        private val mVideoCommentCountTV: TextView = itemView.findViewById(R.id.video_comment_count_tv)
        private val mVideoMoreV: View = itemView.findViewById(R.id.video_more_v)
        private val mUpNameTV: TextView = itemView.findViewById(R.id.up_name_tv)
        private val mApproveAuthorIV = itemView.findViewById<ImageView>(R.id.approved_author_icon)
        private val mVideoIntroduceTV: TextView = itemView.findViewById(R.id.video_intro_tv)
        private val mVideoCutInfoV: View = itemView.findViewById(R.id.video_cut_info_v)
        private val mVideoCutInfoTV: TextView = itemView.findViewById(R.id.video_cut_info_tv)
        private val mVideoCutInfoGroup: Group = itemView.findViewById(R.id.video_cut_info_group)
        private val mContinuousLikeView: VerticalFullScreenVideoContinuousLikeView =
            itemView.findViewById(R.id.continuous_like_view)
        private val mSeekBarBottomBgView: View = itemView.findViewById(R.id.seek_bar_bottom_bg_view)
        private val mShadowLayout: ConstraintLayout =
            itemView.findViewById(R.id.item_shadow_layout)
        /**
         * Index 0 of this array is the approved-author icon; showTailIcon gets 0 to show it and -1
         * to show none.
         */
        private val mTailIcons = arrayOf<View>(
            mApproveAuthorIV
        )
        private val mInfoBottomBorderGuideLine: Guideline =
            itemView.findViewById(R.id.info_bottom_border_guideline)
        private val mDanmakuSendTV: TextView =
            itemView.findViewById(R.id.send_danmaku_tv)
        private val mDanmakuOpenIV: ImageView =
            itemView.findViewById(R.id.danmaku_open_iv)
        private val mDanmakuOpenGroup: Group =
            itemView.findViewById(R.id.danmaku_open_group)

        /**
         * A cancelled account shows a toast even when authorInfo is null, because that check comes
         * first. The throttle key is clickFrom, so the head and name clicks are limited
         * separately, at 1000 ms each.
         */
        private fun jumpToPersonalHomePage(
            isUserCanceled: Boolean,
            authorInfo: AuthorInfo?,
            clickFrom: String
        ) {

            if (isUserCanceled) {
                ToastUtils2.show(R.string.user_has_canceled)
                return
            }
            if (authorInfo == null) {
                return
            }
            if (!ClickThrottle.getInstance().isAllowed(clickFrom, 1000)) {
                return
            }
            val intent = Intent()
            val cls = PersonalHomePageActivity::class.java
            intent.setClass(itemView.context, cls)
            intent.putExtra("userInfo", AuthorInfoJsonConverter.convert(authorInfo))

            // The relation extra is 2 when the author is followed (followed == 1) and 1 otherwise.
            val relation = if (authorInfo.followed == 1) 2 else 1
            intent.putExtra("relation", relation)

            itemView.context.startActivity(intent)
        }

        /**
         * Reads the static flag shared by all rows and the player fragment. While danmaku is
         * closed, the send field is disabled, so its click listener cannot fire.
         */
        private fun setDanmakuStat() {
            if (VerticalFullScreenVideoPlayFragment.mDanmakuOpen) {
                mDanmakuSendTV.setBackgroundResource(R.drawable.vertical_full_screen_video_danmaku_open_shape)
                mDanmakuOpenIV.setImageResource(R.mipmap.vertical_full_screen_video_danmaku_open)
                mDanmakuSendTV.text = DimenUtils.getString(R.string.video_danmaku_open_hint)
                mDanmakuSendTV.isEnabled = true
            } else {
                mDanmakuSendTV.setBackgroundResource(R.drawable.vertical_full_screen_video_danmaku_close_shape)
                mDanmakuOpenIV.setImageResource(R.mipmap.vertical_full_screen_video_danmaku_close)
                mDanmakuSendTV.text = DimenUtils.getString(R.string.video_danmaku_close_hint)
                mDanmakuSendTV.isEnabled = false
            }
        }

        @SuppressLint("SetTextI18n")
        fun setViews(pos: Int) {
            itemView.setTag(R.id.vertical_full_screen_video_item_mask_view, mMaskView)
            itemView.setTag(R.id.vertical_full_screen_video_item_info_view, mVideoInfoConstraintLayout)
            itemView.setTag(R.id.vertical_full_screen_video_item_like_view, mVideoLikeIV)
            itemView.setTag(R.id.vertical_full_screen_video_item_like_count_view, mVideoLikeCountTV)
            itemView.setTag(R.id.vertical_full_screen_video_item_continuous_like_view, mContinuousLikeView)
            // This tag sits on the mask view rather than the root, so code that gets the mask as
            // the player container can still reach the series hint.
            mMaskView.setTag(R.id.vertical_full_screen_video_item_series_hint_view, mSeriesHintView)
            itemView.setTag(R.id.vertical_full_screen_video_item_up_follow_anim_view, mFollowUpAnimIV)
            itemView.setTag(R.id.vertical_full_screen_video_item_container_guide_line, mVideoContainerGuideLine)
            // A positive cid shows the danmaku controls and lifts the info block's bottom
            // guideline to px138_750. Without one, the controls are GONE and px170_750 is used.
            if (mCid > 0) {
                mDanmakuOpenGroup.visibility = View.VISIBLE
                mInfoBottomBorderGuideLine.setGuidelineEnd(DimenUtils.getDimension(R.dimen.px138_750).toInt())
            } else {
                mDanmakuOpenGroup.visibility = View.GONE
                mInfoBottomBorderGuideLine.setGuidelineEnd(DimenUtils.getDimension(R.dimen.px170_750).toInt())
            }
            setDanmakuStat()
            hideShadowLayout(mShadowLayout, mTinyPlay)
            hideSeekBarBgView(mSeekBarBottomBgView, mTinyPlay)
            hideVideoInfo(itemView, mTinyPlay)
            hideVideoContainerBottomMargin(itemView, mTinyPlay)
            val item = mShortVideoList[pos]
            val likeCount = item.count?.like ?: 0
            val commentCount = item.count?.post ?: 0
            mVideoCommentCountTV.text = NumberFormatter.formatCount(commentCount)
            mVideoLikeCountTV.text = NumberFormatter.formatCount(likeCount)
            // The like icon comes from LikeStateProvider by gvid, while the number comes from the
            // item's own count.
            if (LikeStateProvider.isLiked(item.gvid)) {
                mVideoLikeIV.setImageResource(R.mipmap.vertical_full_screen_video_liked_icon)
            } else {
                mVideoLikeIV.setImageResource(R.mipmap.vertical_full_screen_video_unlike_icon)
            }
            val author = item.author
            val authorAttr = author?.authorAttr
            // Counts as cancelled only when attributes exist and canceled is exactly 1.
            val isCanceled = (authorAttr != null && authorAttr.canceled == 1)

            mUpHeadIV.setColor(ColorUtils2.getColor(R.color.white))
            mUpHeadIV.setStrokeWidth(DimenUtils.getDimension(R.dimen.px2_750).toInt())
            Glide.with(mUpHeadIV.context).load(author?.avatar).apply(RequestOptions().circleCrop())
                .into(mUpHeadIV)
            ThumbnailLoader.loadThumb(item, mVideoThumbIV)
            // With a null author the text becomes "@null", but the author == null branch below
            // hides the name.
            mUpNameTV.text = "@${author?.name}"
            mUpNameTV.visibility = View.VISIBLE
            mUpHeadIV.visibility = View.VISIBLE
            if (authorAttr != null && authorAttr.approvedAuthor == 1) {
                TailIconHelper.showTailIcon(mTailIcons, 0)
            } else {
                TailIconHelper.showTailIcon(mTailIcons, -1)
            }
            // The follow button is shown only for an author who exists, is not followed (followed
            // != 1) and is not cancelled. In every other case it stays INVISIBLE, which keeps its
            // space.
            if (author == null) {
                mUpHeadIV.visibility = View.INVISIBLE
                mFollowUpIV.visibility = View.INVISIBLE
                mUpNameTV.visibility = View.GONE
            } else if (author.followed != 1 && !isCanceled) {
                mFollowUpIV.visibility = View.VISIBLE
            } else {
                mFollowUpIV.visibility = View.INVISIBLE
            }
            val phInfo = item.paragraph
            // A paragraph count above 1 marks a collection. The intro then shows the paragraph's
            // title, and the cut-info line shows the video title after the collection label. A
            // count of 0, 1 or null shows the plain title.
            if ((phInfo?.pc ?: 0) > 1) {
                mVideoIntroduceTV.text = phInfo?.ph?.title
                mVideoCutInfoGroup.visibility = View.VISIBLE
                mVideoCutInfoTV.text = "合集·" + item.title
            } else {
                mVideoIntroduceTV.text = item.title
                mVideoCutInfoGroup.visibility = View.GONE
            }
            // The callback is replaced on every bind, so a recycled hint view never forwards to a
            // stale listener.
            mSeriesHintView.setCallback(object : HotVerticalFullScreenVideoSeriesHintView.VerticalSeriesHintCallback {
                override fun onWatchSeriesClicked() {
                    mShortVideoClickCallBack?.onSeriesHintClick()
                }
            })
            // Gets the first series tag, or null when there is none.
            mSeriesHintView.setSeriesHintView(getFirstSeriesTag(item.tags))
            mUpHeadIV.setOnClickListener {
                jumpToPersonalHomePage(
                    isCanceled,
                    author,
                    "vertical_full_screen_video_up_head"
                )
            }

            mUpNameTV.setOnClickListener {
                jumpToPersonalHomePage(
                    isCanceled,
                    author,
                    "vertical_full_screen_video_up_name"
                )
            }

            // The follow click shares the "vertical_full_screen_video_like" throttle key with the
            // like button. A follow within 500 ms of a like, or the reverse, is dropped.
            mFollowUpIV.setOnClickListener {
                if (author == null) return@setOnClickListener
                if (!ClickThrottle.getInstance().isAllowed("vertical_full_screen_video_like", 500)) {
                    return@setOnClickListener
                }
                mShortVideoClickCallBack?.onVideoAuthorFollowClick(author.uid, item)
            }
            mVideoLikeV.setOnClickListener {
                if (!ClickThrottle.getInstance().isAllowed("vertical_full_screen_video_like", 500)) {
                    return@setOnClickListener
                }
                // Passes no item, so the receiver must know which video is playing.
                mShortVideoClickCallBack?.onVideoLike()
            }
            mVideoCommentV.setOnClickListener {
                if (!ClickThrottle.getInstance().isAllowed("vertical_full_screen_video_comment", 1000)) {
                    return@setOnClickListener
                }
                // A row without an author reports author id 0.
                mShortVideoClickCallBack?.onVideoCommentClick(item, author?.uid ?: 0)
            }
            mVideoMoreV.setOnClickListener {
                if (!ClickThrottle.getInstance().isAllowed("vertical_full_screen_video_more", 1000)) {
                    return@setOnClickListener
                }
                mShortVideoClickCallBack?.onVideoMoreClick(item)
            }
            mVideoCutInfoV.setOnClickListener {
                if (!ClickThrottle.getInstance().isAllowed("vertical_full_screen_video_cut", 1000)) {
                    return@setOnClickListener
                }
                // The click is tracked before the callback, so it is recorded even if no callback
                // is set.
                EventTracker.ClickTracker.trackCutInfoClick(item, item.tags, mSourcePage)
                mShortVideoClickCallBack?.onTopPlay(item)
            }
            mVideoIntroduceTV.setOnClickListener {
                if (!ClickThrottle.getInstance().isAllowed("vertical_full_screen_video_introduce", 1000)) {
                    return@setOnClickListener
                }
                mShortVideoClickCallBack?.onTopPlay(item)
            }
            mDanmakuSendTV.setOnClickListener {
                if (!ClickThrottle.getInstance().isAllowed("vertical_full_screen_video_send_danmaku", 1000)) {
                    return@setOnClickListener
                }
                mShortVideoClickCallBack?.onSendDanmaku(item)
            }
            // Flips the static flag and restyles this row at once. It then tells the callback the
            // new state and rebinds every row so the others match it.
            mDanmakuOpenIV.setOnClickListener {
                if (!ClickThrottle.getInstance().isAllowed("vertical_full_screen_video_danmaku_open", 1000)) {
                    return@setOnClickListener
                }
                VerticalFullScreenVideoPlayFragment.mDanmakuOpen = !VerticalFullScreenVideoPlayFragment.mDanmakuOpen
                setDanmakuStat()
                mShortVideoClickCallBack?.onShowDanmaku(item, VerticalFullScreenVideoPlayFragment.mDanmakuOpen)
                notifyItemRangeChanged(0, mShortVideoList.size)
            }
        }

        /**
         * Returns the first tag whose type is the series type, in list order. Returns null for a
         * null or empty list, or when no tag matches.
         */
        private fun getFirstSeriesTag(list: List<VideoTag>?): VideoTag? {
            if (list.isNullOrEmpty()) {
                return null
            }
            for (tag in list) {
                if (tag.type == VideoTag.TAG_TYPE_SERIES) {
                    return tag
                }
            }
            return null
        }
    }

    /**
     * Implemented by the host screen. Every row action ends in one of these calls, and only after
     * the throttle check where the click listener has one.
     */
    interface VerticalFullScreenVideoClickCallback {
        fun onTopPlay(item: HotVideoItem?)

        fun onVideoAuthorFollowClick(authorId: Int, item: HotVideoItem)

        fun onVideoLike()

        fun onVideoCommentClick(item: HotVideoItem, authorId: Int)

        fun onVideoMoreClick(item: HotVideoItem)

        fun onSeriesHintClick()
        fun onSendDanmaku(item: HotVideoItem)
        fun onShowDanmaku(item: HotVideoItem, isOpen: Boolean)
        /**
         * next5Item holds up to five items after position, in list order, and may be empty at the
         * end of the list.
         */
        fun onVideoStartTinyPlay(playerContainer: ViewGroup, item: HotVideoItem, position: Int, next5Item: ArrayList<HotVideoItem>)
    }
}
