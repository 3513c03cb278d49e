/*
 * Runs a vertical full-screen feed. The opened video is shown on its own as soon as the activity
 * exists, and hot-video pages start loading once requestFlowPage is called. Each loaded page goes
 * to the base class's page agent, and the first page is rebuilt to lead with the opened video.
 * mVideoItem, read from the arguments, is the state both steps share.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.HotVideoPageItem
import com.brirenix.hanju.model2.data.parse.json.VideoItemConverter
import com.brirenix.hanju.net.api.HotTabApi
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.ui.fragments.base.BaseVerticalFullScreenVideoFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Vertical full-screen feed opened from a short video: that video first, then the hot videos
 * page by page.
 */
class VerticalFullScreenVideoFragment : BaseVerticalFullScreenVideoFragment() {
    companion object {
        fun create(bundle: Bundle): VerticalFullScreenVideoFragment {
            val fragment = VerticalFullScreenVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mVideoItem: HotVideoItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or one that is not a HotVideoItem, gives null; the feed then starts
        // from the loaded pages alone.
        mVideoItem = arguments?.getSerializable("shortVideo") as? HotVideoItem
        mSourcePage = arguments?.getString("play_source_page", "视频") ?: "视频"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pull-to-refresh is off, and the opened video is the only item until the first page
        // arrives.
        mEnableRefresh = false
        onVisible()
        VideoItemConverter.convert(mVideoItem, null, null)?.let {
            mAdapter?.setPageItems(arrayListOf(it))
        }
    }

    /**
     * Loads the first page once the enter animation is over and starts playing.
     */
    fun requestFlowPage() {
        mAutoPlay = true
        // The first page is requested only once however often this is called; each call still
        // turns autoplay on.
        if (!mInitData) {
            mInitData = true
            mPageAgent.loadFirstPage()
        }
    }

    override fun requestData(page: Int, refresh: Boolean) {
        super.requestData(page, refresh)
        mPage = page
        mMainScope?.launch(Dispatchers.Main) {
            val data = RequestExecutor.execute {
                ServiceFactory.create(HotTabApi::class.java).getHotVideos(page)
            }
            // A null reply or a nonzero rescode ends the request as a failed page.
            if (data == null || data.rescode != 0) {
                mPageAgent.onPageFailed()
                return@launch
            }
            // The opened video stays first; a copy of it in the page is dropped.
            val first = mVideoItem
            // For example, if page 1 also holds the opened video at position 4, that copy is
            // removed and the opened one is inserted at 0. Later pages are left as they come.
            if (page <= 1 && first != null) {
                data.videos?.removeAll { it.gvid == first.gvid }
                VideoItemConverter.convert(first, null, null)?.let { data.videos?.add(0, it) }
            }
            // Every video of the page gets the page-level danmu value.
            data.videos?.forEach { it.danmu = data.danmu }
            mPageAgent.onPageLoaded(HotVideoPageItem().apply {
                setData(data)
                // Page 1 or lower is marked as a refresh.
                isRefresh = page <= 1
                this.page = page
            })
            handleVideoRequestComplete()
        }
    }
}
