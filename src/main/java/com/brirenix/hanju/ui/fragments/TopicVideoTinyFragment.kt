/*
 * Shows one topic video in the vertical full-screen player, which switches between a tiny style
 * (0) and a full style (2). onCreate reads the video, the tiny flag and the source page from the
 * arguments and saves the current navigation bar colour. onActivityCreated then shows a page
 * holding only the argument item. Switching to style 2 calls refreshVideoDetail, which requests
 * the detail only while mInitData is false, and its observer swaps the page for the converted
 * detail item with its danmu. Each style change other than 1 recomputes the navigation bar colour.
 */
package com.brirenix.hanju.ui.fragments

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.ThemeConfig
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrShortVideo
import com.brirenix.hanju.model2.data.parse.json.VideoItemConverter
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.ui.fragments.base.BaseVerticalFullScreenVideoFragment
import com.bsy.hz.R

class TopicVideoTinyFragment : BaseVerticalFullScreenVideoFragment() {
    companion object {
        /**
         * Keys read later are "shortVideo" (a serialized HotVideoItem), "tiny_play" and
         * "play_source_page". Missing keys fall back to null, false and an empty string.
         */
        fun create(bundle: Bundle): TopicVideoTinyFragment {
            val fragment = TopicVideoTinyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * null means the colour was never read, so updateNavigationBarColor leaves the bar untouched
     * outside night mode.
     */
    private var mLastNavigationBarColor: Int? = null
    private var mVideoItem: HotVideoItem? = null

    override fun initViewModel() {
        super.initViewModel()
        mShortVideoViewModel.videoDetail.observe(this, object : DataObserver<SvrShortVideo>() {
            override fun onData(data: SvrShortVideo) {
                val hotVideoItem = VideoItemConverter.convert(data.video, data.author, data.tags)
                hotVideoItem?.danmu = data.danmu
                // Each detail result replaces the page list with a single item, so the argument
                // item shown first is swapped out rather than joined.
                mAdapter?.setPageItems(arrayListOf(hotVideoItem))
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVideoItem = arguments?.getSerializable("shortVideo") as? HotVideoItem
        mTinyPlay = arguments?.getBoolean("tiny_play") ?: false
        mSourcePage = arguments?.getString("play_source_page", "") ?: ""
        // Window.navigationBarColor exists only from Lollipop, so on older devices it stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLastNavigationBarColor = activity?.window?.navigationBarColor
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mEnableRefresh = false
        onVisible()
        // The argument item is shown at once, converted without author or tags; those arrive only
        // with the detail response.
        val originItem = VideoItemConverter.convert(mVideoItem, null, null)
        mAdapter?.mTinyPlay = mTinyPlay
        mAdapter?.setPageItems(arrayListOf(originItem))
        handleVideoRequestComplete()
    }

    private fun refreshVideoDetail() {
        // mInitData makes this a one-shot request, so a later switch back to style 2 sends nothing
        // new. A missing gvid is sent as an empty string.
        if (!mInitData) {
            mInitData = true
            mShortVideoViewModel.requestDetail(null, mVideoItem?.gvid ?: "", "", "sp")
        }
    }

    override fun getVideoPlayModel(): Int {
        // 0 is the tiny play style
        return if (mTinyPlay) {
            0
        } else {
            2
        }
    }

    override fun onPlayStyleUpdated(style: Int) {
        super.onPlayStyleUpdated(style)
        // The adapter's tiny flag is true only for style 0, so both style 1 and style 2 clear it.
        mAdapter?.mTinyPlay = style == 0
        if (style == 0) {
            releasePostDialogFragment()
        }
        if (style == 2) {
            refreshVideoDetail()
        }
        // Style 1 keeps the current bar colour, while styles 0 and 2 recompute it.
        if (style != 1) {
            updateNavigationBarColor()
        }
    }

    override fun updateNavigationBarColor() {
        super.updateNavigationBarColor()
        // black only while visible and the player is not tiny
        if (mParentHidden || !mVisible || mPlayFragment?.isTiny != false) {
            if (ThemeConfig.Mode.isNight()) {
                WindowUtils.setNavigationBarColor(activity?.window, ColorUtils2.getColor(R.color.bg_color_000000_dark_2e2d2d))
            } else {
                mLastNavigationBarColor?.let { WindowUtils.setNavigationBarColor(activity?.window, it) }
            }
        } else {
            WindowUtils.setNavigationBarColor(activity?.window, Color.BLACK)
        }
    }

    /**
     * The empty body means nothing happens when this override is called.
     */
    override fun onShowVideoGuideView() {

    }

    override fun getVideoPlayFrom(): String {
        return "topic_vertical_full_screen_video"
    }

    fun showVideoThumbViewWhenChangeContainer() {
        mPlayFragment?.showTopicThumbViewWhenChangeContainer()
    }

    fun updateStyle(style: Int) {
        mPlayFragment?.updateStyle(style)
    }

    fun startPlay() {
        // mAutoPlay is set before playing position 0, which holds this fragment's only item.
        mAutoPlay = true
        autoPlayVideo(0)
    }

    fun continuePlay() {
        mPlayFragment?.continuePlay()
    }
}
