/*
 * Shows a series' details in young mode, driven by the HanjuSeriesViewModel that it shares with
 * its activity. onCreate reads the sid and gets the view model. onCreateView finds the list and
 * the refresh layout. onActivityCreated then builds the VirtualLayoutManager adapter before it
 * observes the LiveData and attaches listeners, because both steps act on that adapter's
 * sub-adapters. Each accepted SeriesInfo is cloned and split across the play, forecast, tidbits
 * and introduce sub-adapters. Their clicks come back through SeriesViewClickListener and go to the
 * view model as operation changes, while dialog requests open a SeriesDialogFragment in the
 * activity's container.
 */
package com.brirenix.hanju.youngmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.bean.SeriesInfo
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.model2.lifecycle.SeriesRecVideosViewModel
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.fragments.SeriesDialogFragment
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 青少年模式
 * 剧集详情
 */
class YoungModeSeriesInfoFragment : Fragment(), SeriesViewClickListener {

    private var mSeriesInfoRV: PosWatcherRecyclerView? = null
    /**
     * A missing or null "sid" argument leaves this as an empty string, so it is never null when it
     * is put in the dialog bundle.
     */
    private var mSid: String = ""
    /**
     * The last dialog shown is kept here so handleBackPressed can hand the back key to it while it
     * is visible.
     */
    private var mDialogFragment: SeriesDialogFragment? = null
    private var mSeriesInfoAdapter: YoungModeSeriesInfoAdapter? = null
    private var mSeriesView: SeriesView2? = null
    private var mSeriesViewModel: HanjuSeriesViewModel? = null

    /**
     * One bundle is reused for every dialog request and cleared at the start of each one.
     */
    private var mBundle: Bundle = Bundle()
    private var mRefreshLayout: FixHorizontalScrollPtrLayout? = null
    /**
     * This is public, so outside code can switch off pull-to-refresh; checkCanDoRefresh ANDs it
     * with the content-position check.
     */
    var mCanRefresh = true

    companion object {
        @JvmStatic
        fun getInstance(sid: String?): YoungModeSeriesInfoFragment {
            val fragment = YoungModeSeriesInfoFragment()
            val bundle = Bundle()
            // A null sid is stored as "", which matches the default that onCreate reads back.
            bundle.putString("sid", sid ?: "")
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSid = arguments?.getString("sid", "") ?: ""

        activity?.let {
            // Scoping to the activity returns the same instance to every fragment of that activity
            // that asks for this class, so series data and play operations are shared. If activity
            // is null, the view model stays null and every later call through it does nothing.
            mSeriesViewModel = ViewModelProvider(it).get(HanjuSeriesViewModel::class.java)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_series_info, container, false)
        mSeriesInfoRV = view.findViewById(R.id.series_info_rv)
        mRefreshLayout = view.findViewById(R.id.series_info_refresh)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            val layoutManager = VirtualLayoutManager(it)
            mSeriesInfoRV?.layoutManager = layoutManager
            // The adapter is built with the same layout manager that the RecyclerView uses.
            mSeriesInfoAdapter = YoungModeSeriesInfoAdapter(layoutManager)
            mSeriesInfoRV?.adapter = mSeriesInfoAdapter
        }

        // This must follow the adapter setup: the observer and the listener wiring reach the
        // sub-adapters through mSeriesInfoAdapter, which is null before this point.
        initViewModel()

        initListener()
    }

    override fun onDestroy() {
        // This clears the shared recommended-videos cache when the fragment is destroyed.
        SeriesRecVideosViewModel.clearCache()
        super.onDestroy()
    }

    private fun initListener() {
        //设置下拉刷新监听器
        mRefreshLayout?.let {
            it.setPtrHandler(object : PtrHandler {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    // A pull does not reload any data; the layout is told at once that the refresh
                    // is complete, with the toast flag set to true.
                    mRefreshLayout?.completeRefreshWithToast(true)
                }

                override fun checkCanDoRefresh(
                    frame: PtrFrameLayout,
                    content: View,
                    header: View
                ): Boolean {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh
                }
            })
        }

        mSeriesInfoAdapter?.let {
            // The fragment itself receives item clicks and dialog requests from the play, forecast
            // and tidbits sub-adapters.
            it.getSeriesPlayAdapter()?.setListener(this)
            it.getForecastAdapter()?.setListener(this)
            it.getTidbitsAdapter()?.setListener(this)
        }
    }

    private fun initViewModel() {
        mSeriesViewModel?.let {
            // Because the observer is bound to viewLifecycleOwner, updates stop when the view is
            // destroyed and start again with the new view.
            it.seriesInfoLiveData?.observe(viewLifecycleOwner, object : Observer<SeriesInfo> {
                override fun onChanged(seriesInfo: SeriesInfo?) {

                    // The adapters are given the object returned by clone() rather than the value
                    // held in the LiveData.
                    val clonedSeriesInfo = seriesInfo?.clone()

                    val detail = clonedSeriesInfo?.getDetail()

                    if (detail != null) {
                        // Only a rescode of 0 updates the screen; any other code, or a missing
                        // detail, leaves the previous contents in place.
                        if (detail.getRescode() == 0) {
                            mSeriesView = detail.getSeries()

                            mSeriesInfoAdapter?.getIntroduceAdapter()?.mSeriesView = mSeriesView

                            mSeriesInfoAdapter?.getSeriesPlayAdapter()?.setData(
                                null, clonedSeriesInfo.getEpisodes(), clonedSeriesInfo.getForecasts(),
                                mSeriesView, clonedSeriesInfo.getCategory(), null
                            )

                            mSeriesInfoAdapter?.getForecastAdapter()
                                ?.setForecastData(detail.getForecasts(), ImageUrlHelper.isPreview(mSeriesView))

                            mSeriesInfoAdapter?.getTidbitsAdapter()
                                ?.setTidbitsData(detail.getTidbits())

                            // This runs after all the data is set, so the highlight is applied to
                            // the lists that were just loaded.
                            updateCheckedPos(clonedSeriesInfo.getPlayType(), clonedSeriesInfo.getPlayPos())

                        }
                    }

                }
            })
        }
    }

    /**
     * 选集弹窗可见时交由其处理返回键
     */
    fun handleBackPressed(): Boolean {
        // A dialog that exists but is hidden does not take the back key; false lets the caller
        // handle it.
        return if (mDialogFragment != null && mDialogFragment!!.isVisible) {
            mDialogFragment?.handleBackPressed()
            true
        } else {
            false
        }
    }

    override fun onItemViewClick(viewClickType: Int, data: Any, position: Int) {
        when (viewClickType) {
            // Every call here passes 5 as the first argument. Click type 11 maps to mode 3, and
            // type 12 maps to mode 5.
            11 -> {

                mSeriesViewModel?.notifyOperationChange(
                    5, 3,
                    position, data
                )

                EventTracker.track(context, "short_video_click_count", "剧集详情顶部播放预告")
            }
            12 -> {

                mSeriesViewModel?.notifyOperationChange(
                    5, 5,
                    position, data
                )

                EventTracker.track(context, "short_video_click_count", "剧集详情顶部播放花絮")
            }
            6 -> {
                val operation = mSeriesViewModel?.seriesOperationLiveData?.value

                // In effect, this notifies unless the current operation is already mode 2 at the
                // same position. For example, if the current operation is mode 2 at position 4, a
                // click on 4 is ignored, and a click on 5 sends mode 2 at position 5.
                if (operation == null || (operation.getPlayMode() == 2
                            && operation.getPosition() != position)
                    || operation.getPlayMode() != 2
                ) {
                    mSeriesViewModel?.notifyOperationChange(
                        5, 2,
                        position, data
                    )

                    EventTracker.track(activity, "series_top_play_item_click", "series_video")

                    EventTracker.track(context, "short_video_click_count", "剧集详情顶部播放预告")
                }
            }
            5 -> {
                val operation = mSeriesViewModel?.seriesOperationLiveData?.value

                // This applies the same rule for mode 1: a repeated click on the item at the
                // current mode-1 position is ignored.
                if (operation == null || (operation.getPlayMode() == 1
                            && operation.getPosition() != position)
                    || operation.getPlayMode() != 1
                ) {
                    mSeriesViewModel?.notifyOperationChange(
                        5, 1,
                        position, data
                    )

                    EventTracker.track(activity, "series_top_play_item_click", "series_video")
                }
            }
        }
    }

    override fun onShowDialogFragment(type: Int, data: Any?) {
        showDialogFragment(type, data)
    }

    private fun showDialogFragment(type : Int, data : Any?){
        // Clearing stops keys from the previous request, such as "category", from leaking into a
        // dialog of another type.
        mBundle.clear()
        mBundle.putInt("series_dialog_type", type)
        mBundle.putString("sid", mSid)

        when(type) {
            1 -> {
                mBundle.putString("series_dialog_title", DimenUtils.getString(R.string.column))
                mBundle?.putInt(
                    "category", mSeriesViewModel?.seriesInfoLiveData?.value?.getCategory() ?: 1)
            }

            2 -> {
                // If data is not a String, the title falls back to the literal default.
                mBundle.putString("series_dialog_title", data as? String ?: "短视频")

                umgStatEvent(data as String?)
            }
        }

        mDialogFragment = SeriesDialogFragment.getInstance(mBundle)
        mDialogFragment?.let {
            // replace keeps only one dialog in the container. commitAllowingStateLoss lets the
            // transaction go through even after the activity state has been saved.
            activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.dialog_fragment_bottom_enter, R.anim.dialog_fragment_bottom_exit)
                ?.replace(R.id.series_dialog_container, it)
                ?.commitAllowingStateLoss()
        }
    }

    //播放全部预告/花絮 点击统计
    private fun umgStatEvent(title: String?) {
        // Only these two titles are tracked; any other title records nothing.
        when (title) {
            "官方预告" -> EventTracker.track(activity, "series_top_play_all_forecast_click")

            "幕后花絮" -> EventTracker.track(activity, "series_top_play_all_tidbits_click")
        }
    }

    /**
     * 重置选中状态后按类型设置选中位置
     */
    private fun updateCheckedPos(type: Int, pos: Int) {
        // Clearing first ensures that at most one item is highlighted across all three
        // sub-adapters. For example, type 3 with pos 2 leaves the play adapter at (-1, -1) and the
        // tidbits adapter at -1, and highlights forecast item 2.
        clearCheckState()
        when (type) {
            1 -> {
                // Type 1 sets the first index of the play adapter and type 2 sets the second. Any
                // type other than 1, 2, 3 or 5 leaves everything cleared.
                mSeriesInfoAdapter?.getSeriesPlayAdapter()?.setCheckedPos(pos, -1,false)
            }
            2 -> {
                mSeriesInfoAdapter?.getSeriesPlayAdapter()?.setCheckedPos(-1, pos,false)
            }
            3 -> {
                mSeriesInfoAdapter?.getForecastAdapter()?.setCheckedPos(pos)
            }
            5 -> {
                mSeriesInfoAdapter?.getTidbitsAdapter()?.setCheckedPos(pos)
            }
        }
    }

    private fun clearCheckState() {
        // Here -1 is the value that clears the checked position in each sub-adapter.
        mSeriesInfoAdapter?.getSeriesPlayAdapter()?.setCheckedPos(-1, -1, false)
        mSeriesInfoAdapter?.getForecastAdapter()?.setCheckedPos(-1)
        mSeriesInfoAdapter?.getTidbitsAdapter()?.setCheckedPos(-1)
    }
}
