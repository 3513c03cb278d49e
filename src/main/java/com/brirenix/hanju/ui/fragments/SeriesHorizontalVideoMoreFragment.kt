/*
 * Shows a vertical list in a fragment whose content depends on the "type" argument: forecasts or
 * tidbits taken from the activity-scoped HanjuSeriesViewModel, or paged recommended short videos
 * for an album id, loaded through SeriesRecVideosViewModel and a PageRequestAgent. onCreate reads
 * the arguments and gets the shared series model. onActivityCreated then builds the layout manager
 * and adapter before the page agent, observers and listeners are set up. Forecast and tidbit taps
 * are reported back to the shared model, while short-video taps open VideoShortTopPlayActivity. A
 * scroll listener tells the close listener whether the list is at its top.
 */
package com.brirenix.hanju.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.model2.lifecycle.SeriesRecVideosViewModel
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.ui.adapters.SeriesHorizontalVideoMoreAdapter
import com.brirenix.hanju.ui.adapters.DialogSlideCloseListener
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

class SeriesHorizontalVideoMoreFragment : Fragment() {
    private var mRV: PosWatcherRecyclerView? = null
    /**
     * Replaced in onCreate by the "type" argument, or by an empty string when that argument is
     * absent, so this default only holds before onCreate runs.
     */
    private var mType = "官方预告"

    private var mAdapter: SeriesHorizontalVideoMoreAdapter? = null
    private var mManager: ScrollCenterLinearLayoutManager? = null

    private var mCloseListener: DialogSlideCloseListener? = null

    private var mSeriesViewModel: HanjuSeriesViewModel? = null
    private var mRecVideosViewModel: SeriesRecVideosViewModel? = null

    private var mPageAgent: PageRequestAgent<SvrRecommendHotVideoItem>? = null

    /**
     * Album id for the recommended-video mode; it stays -1 when the arguments carry no
     * "rec_video_album_aid".
     */
    private var mRecVideoAlbumAid = -1

    companion object {
        @JvmStatic
        fun getInstance(type: String): SeriesHorizontalVideoMoreFragment {
            return SeriesHorizontalVideoMoreFragment().apply {
                val bundle = Bundle()
                bundle.putString("type", type)
                arguments = bundle
            }
        }

        /**
         * Builds the recommended short video mode; onCreate reads the aid back with getInt, and
         * its string form also keys the SeriesRecVideosViewModel instance.
         */
        @JvmStatic
        fun getInstance(aid: Int): SeriesHorizontalVideoMoreFragment {
            return SeriesHorizontalVideoMoreFragment().apply {
                val bundle = Bundle()
                bundle.putString("type", "推荐短视频")
                bundle.putSerializable("rec_video_album_aid", aid)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_series_video_more_layout, container, false)
        mRV = view.findViewById(R.id.forecast_tidbits_rv)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onCreate, so mType already holds the argument the adapter is built with.
        mManager = ScrollCenterLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRV?.layoutManager = mManager

        mAdapter = SeriesHorizontalVideoMoreAdapter(mType)
        mRV?.adapter = mAdapter

        // initPageAgent must run before initViewModel because it creates mRecVideosViewModel;
        // otherwise the safe call there would skip registering the short-video observer.
        initPageAgent()
        initViewModel()
        initListener()
    }

    private fun initListener() {
        mRV?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list cannot move further up, so
                // true is passed once the first row sits at the top.
                mCloseListener?.onTopStateChanged(!recyclerView.canScrollVertically(-1))
            }
        })

        mAdapter?.setListener(object : SeriesViewClickListener {
            override fun onShowDialogFragment(type: Int, data: Any?) {
            }

            override fun onItemViewClick(type: Int, data: Any?, position: Int) {
                // 11: forecast item, 12: tidbits item, 20: recommended short video item
                if (type == 11) {
                    // The second argument, 3 or 5, matches the playType values that initViewModel
                    // reads back to restore the checked item.
                    mSeriesViewModel?.notifyOperationChange(5, 3, position, data)
                } else if (type == 12) {
                    mSeriesViewModel?.notifyOperationChange(5, 5, position, data)
                } else if (type == 20) {
                    // Nothing happens when the fragment has no activity; data must be a
                    // HotVideoItem for the cast to succeed.
                    activity?.run {
                        val intent = Intent().apply {
                            setClass(this@run, VideoShortTopPlayActivity::class.java)
                            putExtra("shortVideo", data as HotVideoItem)
                            putExtra("from", "series_detail")
                            putExtra("play_source_page", "剧集详情")
                        }
                        this@SeriesHorizontalVideoMoreFragment.startActivity(intent)
                    }
                }
            }
        })
    }

    private fun initViewModel() {
        mSeriesViewModel?.seriesInfoLiveData?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val detail = it.detail
                // Lists are only filled when the detail exists and its rescode is 0.
                if (detail != null && detail.rescode == 0) {
                    // In "推荐短视频" mode neither branch matches, so series info can only change the
                    // checked position.
                    when (mType) {
                        "官方预告" -> mAdapter?.setForecastData(it.detail?.forecasts)
                        "幕后花絮" -> mAdapter?.setTidbitsData(it.detail?.tidbits)
                    }
                    // 3: forecast checked, 5: tidbits checked
                    if (it.playType == 3) {
                        mAdapter?.setCheckedPos(it.playPos, "官方预告")
                    } else if (it.playType == 5) {
                        mAdapter?.setCheckedPos(it.playPos, "幕后花絮")
                    }
                    // Posted so the scroll runs after the adapter's new data is laid out; a
                    // checked position of -1 means nothing is selected and no scroll occurs.
                    mRV?.post {
                        var checkedPos = mAdapter?.getCheckedPos() ?: -1
                        if (checkedPos != -1) {
                            mRV?.smoothScrollToPosition(checkedPos)
                        }
                    }
                }
            }
        })

        mRecVideosViewModel?.seriesVideosData?.observe(viewLifecycleOwner, Observer {
            // Hands each loaded result to the page agent bound in initPageAgent.
            mPageAgent?.onPageLoaded(it)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = arguments?.getString("type") ?: ""
        mRecVideoAlbumAid = arguments?.getInt("rec_video_album_aid", -1) ?: -1
        // The series model is scoped to the host activity, so it is shared with anything else in
        // that activity that obtains it.
        activity?.run {
            mSeriesViewModel = ViewModelProvider(this).get(HanjuSeriesViewModel::class.java)
        }
    }

    /**
     * Until this is called, scroll state changes are dropped.
     */
    fun setCloseListener(closeListener: DialogSlideCloseListener) {
        mCloseListener = closeListener
    }

    private fun initPageAgent() {
        // Only the recommended short video mode pages its data; other modes leave mPageAgent and
        // mRecVideosViewModel null.
        if (!TextUtils.equals(mType, "推荐短视频")) {
            return
        }

        // The aid string is the key, so each album gets its own model instance within this
        // fragment; a missing aid uses the key "-1".
        mRecVideosViewModel = ViewModelProvider(this).get(mRecVideoAlbumAid.toString(),
                SeriesRecVideosViewModel::class.java)
        mPageAgent = object : PageRequestAgent<SvrRecommendHotVideoItem>() {
            override fun requestPage(limit: Int, currPage: Int, firstPage: Boolean) {
                // The first page always requests page 1 whatever currPage holds; later pages pass
                // currPage unchanged.
                if (firstPage) {
                    mRecVideosViewModel?.loadSeriesVideos(mRecVideoAlbumAid, 1)
                } else {
                    mRecVideosViewModel?.loadSeriesVideos(mRecVideoAlbumAid, currPage)
                }

            }

        }
        mPageAgent?.bindAdapter(mAdapter)
        mPageAgent?.bindRecyclerView(mRV)
        mPageAgent?.setPreloadCount(3)
        // refresh comes last so the first request runs with the adapter, RecyclerView and preload
        // count already bound.
        mPageAgent?.refresh()
    }
}
