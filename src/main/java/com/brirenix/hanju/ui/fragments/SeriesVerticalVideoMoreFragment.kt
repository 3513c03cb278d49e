package com.brirenix.hanju.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.VideoPageResult
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem
import com.brirenix.hanju.model2.lifecycle.SeriesRecVideosViewModel
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.ui.adapters.SeriesVerticalVideoStaggeredGridAdapter
import com.brirenix.hanju.ui.adapters.DialogSlideCloseListener
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

class SeriesVerticalVideoMoreFragment : Fragment() {

    private var mRV: PosWatcherRecyclerView? = null
    private var mManager: VirtualLayoutManager? = null
    private var mStaggeredGridAdapter: SeriesVerticalVideoStaggeredGridAdapter? = null
    private var mCloseListener: DialogSlideCloseListener? = null

    private var mRecVideoAlbumAid: Int = -1

    private var mRecVideosViewModel: SeriesRecVideosViewModel? = null
    private var mPageAgent: PageRequestAgent<SvrRecommendHotVideoItem>? = null

    companion object {
        @JvmStatic
        fun getInstance(recVideoAlbumAid: Int): SeriesVerticalVideoMoreFragment {
            val fragment = SeriesVerticalVideoMoreFragment()
            val bundle = Bundle()
            // The Int is boxed as Serializable; onCreate reads it back with getInt, which still
            // works because the boxed value is an Integer.
            bundle.putSerializable("rec_video_album_aid", recVideoAlbumAid)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun initListener() {
        mRV?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list cannot move further up, so
                // the listener is told "at top" exactly then, for example to let a slide-down
                // gesture close the dialog.
                mCloseListener?.onCanDragDownChanged(!recyclerView.canScrollVertically(-1))
            }
        })
    }

    private fun initPageAgent() {
        // The ViewModel is keyed by the album id, so fragments for different albums hosted by the
        // same owner scope never share paging data.
        mRecVideosViewModel = ViewModelProvider(this).get(mRecVideoAlbumAid.toString(), SeriesRecVideosViewModel::class.java)
        mPageAgent = object : PageRequestAgent<SvrRecommendHotVideoItem>() {
            override fun requestPage(pageIndex: Int, pageNum: Int, isRefresh: Boolean) {
                // A refresh always restarts from the first page
                if (isRefresh) {
                    mRecVideosViewModel?.loadSeriesVideosWithCache(mRecVideoAlbumAid, 1)
                } else {
                    mRecVideosViewModel?.loadSeriesVideosWithCache(mRecVideoAlbumAid, pageNum)
                }
            }
        }
        mPageAgent?.bindAdapter(mStaggeredGridAdapter)
        mPageAgent?.bindRecyclerView(mRV)
        // The agent is asked for pages of three items.
        mPageAgent?.setPageSize(3)
        mPageAgent?.refresh()
    }

    private fun initViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, while the
        // ViewModel keeps its data across view recreation.
        mRecVideosViewModel?.seriesVideosData?.observe(viewLifecycleOwner, Observer<VideoPageResult> { h ->
            if (h.isRefresh()) {
                mStaggeredGridAdapter?.clearWhenRefresh()
            }
            mPageAgent?.onPageLoaded(h)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let {
            mManager = VirtualLayoutManager(it)
            mRV?.layoutManager = mManager
            val adapter = DelegateAdapter(mManager)
            mStaggeredGridAdapter = object : SeriesVerticalVideoStaggeredGridAdapter() {

                override fun putExtraDataWhenClickShortVideo(shortVideo: HotVideoItem, playPos: Int, intent: Intent) {
                    intent.putExtra("shortVideo", shortVideo)
                    intent.putExtra("rec_video_album_aid", mRecVideoAlbumAid)
                    intent.putExtra("playPos", playPos)
                }
            }
            // The blank top-margin adapter goes first so it always renders above the staggered
            // grid in the delegate layout.
            adapter.addAdapter(BlandAdapter(R.layout.series_vertical_video_top_margin_layout))
            adapter.addAdapter(mStaggeredGridAdapter)
            mRV?.adapter = adapter
            // Order matters: the agent needs the adapter and RecyclerView already set, and
            // initViewModel needs the ViewModel that initPageAgent creates.
            initPageAgent()
            initViewModel()
            initListener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to -1 when no arguments were set or the key is absent; getInstance always
        // stores the id under this same key.
        mRecVideoAlbumAid = arguments?.getInt("rec_video_album_aid", -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_series_video_more_layout, container, false)
        mRV = v.findViewById(R.id.forecast_tidbits_rv)
        return v
    }

    fun setCloseListener(listener: DialogSlideCloseListener) {
        this.mCloseListener = listener
    }

}
