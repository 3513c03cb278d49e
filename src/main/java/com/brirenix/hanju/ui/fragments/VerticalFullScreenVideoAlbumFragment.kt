/*
 * Plays the videos of a recommended album in the vertical full-screen player, starting at a given
 * position. onCreate reads the album id, start position and origin, and gets a
 * SeriesRecVideosViewModel keyed by the album id. onActivityCreated shows the entry video alone.
 * requestData loads pages through loadSeriesVideosWithCache, and the observer hands each result to
 * mPageAgent. On the first result only, the list scrolls to the start position and auto-plays it.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.SeriesRecVideosPageItem
import com.brirenix.hanju.model2.data.parse.json.VideoItemConverter
import com.brirenix.hanju.model2.lifecycle.SeriesRecVideosViewModel
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.ui.fragments.base.BaseVerticalFullScreenVideoFragment

class VerticalFullScreenVideoAlbumFragment : BaseVerticalFullScreenVideoFragment() {
    companion object {
        fun create(bundle: Bundle): VerticalFullScreenVideoAlbumFragment {
            val fragment = VerticalFullScreenVideoAlbumFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mPlayPos = 0
    private var mOrigin: Int? = null
    private var mAid = -1
    private var mSeriesVideoViewModel: SeriesRecVideosViewModel? = null

    override fun initViewModel() {
        super.initViewModel()
        // Because of the safe call, nothing is observed if this runs before onCreate has created
        // the view model.
        mSeriesVideoViewModel?.seriesVideosData?.observe(viewLifecycleOwner, Observer<SeriesRecVideosPageItem> {
            mPageAgent.setPageResult(it)
            if (!mInitData) {
                mInitData = true
                if (!it.isRefresh) {
                    // On a non-refresh first result, the item at index 0 is removed; that is the
                    // entry video set in onActivityCreated.
                    mAdapter?.videoList?.removeAt(0)
                }
                mVideoRV?.scrollToPosition(mPlayPos)
                mAutoPlay = true
                autoPlayVideo(mPlayPos)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mEnableRefresh = false
        onVisible()
        val videoItemFromIndex = arguments?.getSerializable("shortVideo") as? HotVideoItem
        val originItem = VideoItemConverter.convert(videoItemFromIndex, null, null)
        mAdapter?.setPageItems(arrayListOf(originItem))
        handleVideoRequestComplete()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is -1. The id is also the key of the view model below, so each album id gets
        // its own SeriesRecVideosViewModel in this fragment.
        mAid = arguments?.getInt("rec_video_album_aid", -1) ?: -1
        mPlayPos = arguments?.getInt("playPos", 0) ?: 0

        mOrigin = arguments?.getInt("from")
        // Only origin 4 selects the first label. Any other value, or a missing one, selects the
        // second.
        mSourcePage = if (mOrigin == 4) {
            "剧集详情"
        } else {
            "视频"
        }

        val mRequestViewModelKey = mAid.toString()
        mSeriesVideoViewModel = ViewModelProvider(this).get(mRequestViewModelKey, SeriesRecVideosViewModel::class.java)
    }

    fun refreshVideoDetail() {
        mPageAgent.refresh()
    }

    /**
     * These empty overrides mean this screen does nothing for the play statistic, the like
     * statistic or comment submission.
     */
    override fun statPortraitPlayerVideoPlay() {
    }

    override fun statLikeVideo() {
    }

    override fun requestData(nextPage: Int, isRefresh: Boolean) {
        super.requestData(nextPage, isRefresh)
        // A refresh always asks for page 1. Otherwise nextPage is kept in mPage, so requestData(3,
        // false) loads page 3 of album mAid.
        mPage = if (isRefresh) 1 else nextPage
        mSeriesVideoViewModel?.loadSeriesVideosWithCache(mAid, mPage)
    }

    override fun onVideoAuthorFollowClick(uid: Int, videoItem: HotVideoItem) {
        super.onVideoAuthorFollowClick(uid, videoItem)
        // After the base handling, a follow click is tracked with this page's source.
        EventTracker.ClickTracker.trackFollowClick(uid, true, getPageSource())
    }

    override fun onSubmitComment() {
    }
}
