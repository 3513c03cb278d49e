/*
 * Shows the detail page for one series as a single list whose sections are sub-adapters of a
 * composite adapter laid out by a virtual layout manager. The series id comes from the arguments.
 * onCreate gets view models scoped to the activity. onCreateView finds the list and the
 * pull-to-refresh views. onActivityCreated then builds the adapter, the page agent, the observers
 * and the listeners, in that order. LiveData observers push series details, programs, paged
 * dynamic videos, operations and star ratings into the sub-adapters. Clicks come back through
 * onItemViewClick, which posts operations to the series view model, opens activities, or asks for
 * a login first.
 */
package com.brirenix.hanju.ui.fragments

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity
import com.brirenix.hanju.media.share.ShareContentBuilder
import com.brirenix.hanju.media.share.ShareManager
import com.brirenix.hanju.model.bean.carp.CarpConfigModel
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.db.bean.Program
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem
import com.brirenix.hanju.model2.data.bean.DramaDetail
import com.brirenix.hanju.model2.data.bean.helper.ProgramHelper
import com.brirenix.hanju.model2.data.bean.helper.QxkPlayHelper
import com.brirenix.hanju.model2.data.parse.SvrBucket
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum
import com.brirenix.hanju.model2.data.parse.SvrStarRating
import com.brirenix.hanju.model2.lifecycle.CategoryDetailViewModel
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.model2.lifecycle.SeriesRecVideosViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.seriesRank.NewSeriesRankActivity2
import com.brirenix.hanju.tv_library.common.AesUtils
import com.brirenix.hanju.tv_library.util.SeriesIdValidator
import com.brirenix.hanju.ui.activity.VerticalFullScreenVideoActivity
import com.brirenix.hanju.ui.activity.VideoCacheMoreActivity
import com.brirenix.hanju.ui.adapters.PersonalRecommendTitleAdapter
import com.brirenix.hanju.ui.adapters.SeriesInfoAdapter
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.StarsRatingDialogFragment
import com.brirenix.hanju.ui.widgets.share.SharePopup
import com.brirenix.hanju.ui.widgets.share.SeriesShareListener
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.json.JsonUtils
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.ralmeza.common.share.ShareHelper
import com.ralmeza.common.share.model.ShareContent
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.io.Serializable

/**
 * Acts as the click listener for every sub-adapter except the personal-recommend title, which uses
 * mRecommendClickListener. Dialogs are not shown here: they are built as a bundle and fragment and
 * posted to the series view model.
 */
class SeriesInfoFragment : Fragment(), SeriesViewClickListener {

    /**
     * Reused by every showDialogFragment call, which clears and refills it. This same object is
     * the value posted to seriesDialogBundle, so the next call changes what was posted before.
     */
    private var mBundle = Bundle()
    /**
     * Holds -1 when the recommend dialog is opened from a list of items, otherwise the aid that
     * was clicked. It is read only when building dialog type 17.
     */
    private var mAid: Int = 0
    private var mRefreshLayout: FixHorizontalScrollPtrLayout? = null
    private var mSeriesInfoAdapter: SeriesInfoAdapter? = null
    private var mSharePopWindow: SharePopup? = null
    private var mSid: String = ""
    private var mSeriesInfoRV: PosWatcherRecyclerView? = null
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    /**
     * Set after a category-detail load is requested from a recommend-id click. The dramaDetail
     * observer opens the dialog only while this is true and then clears it, so other successful
     * emissions open nothing.
     */
    private var mCategoryDetailRequest: Boolean = false

    /**
     * Public switch that checkCanDoRefresh ANDs with the pull-down check; setting it to false from
     * outside blocks pull-to-refresh.
     */
    var mCanRefresh = true

    private var mSeriesViewModel: HanjuSeriesViewModel? = null
    private var mCategoryDetailViewModel: CategoryDetailViewModel? = null
    private var mDetailViewModel: HanjuDetailViewModel? = null
    private var mSeriesView: SeriesView2? = null

    /**
     * Pages the dynamic-video section. It is created in initPageAgent with a page size of 3 and
     * bound to the refresh layout, the list and the dynamic adapter.
     */
    private var mPageAgent: PageRequestAgent<SrvFeedVideoItem>? = null

    /**
     * The last dialog fragment created by showDialogFragment; handleBackPressed checks whether it
     * is visible.
     */
    private var mDialogFragment: SeriesDialogFragment? = null
    private var mCenter: DialogFragmentCenter? = null

    /**
     * Resets the selection to -1 in the episode, qxk, forecast and tidbits sections. removeOld is
     * passed on only to the episode adapter.
     */
    private fun clearCheckState(removeOld: Boolean) {
        mSeriesInfoAdapter?.seriesPlayAdapter?.setCheckedPos(-1, -1, removeOld)
        mSeriesInfoAdapter?.liveAndQxkAdapter?.setQxkFragNo(-1)
        mSeriesInfoAdapter?.forecastAdapter?.setCheckedPos(-1)
        mSeriesInfoAdapter?.tidbitsAdapter?.setCheckedPos(-1)
    }

    /**
     * Works on a clone of the current series info. It returns playPos only when playType is 1 and
     * otherwise returns -1, which includes the case where there is no value yet. For example,
     * playType 2 with playPos 4 gives -1.
     */
    private fun getCurrentPlayVideoPos(): Int {
        mSeriesViewModel?.seriesInfoLiveData?.value?.clone()?.let {
            if(it.playType == 1) {//常规集数点播中的集数才算
                return it.playPos
            }
        }
        return -1
    }

    /**
     * Called only from the login callback after a successful login. It passes the series id, the
     * name (empty if the series has not loaded) and the current episode position, which may be -1.
     */
    private fun gotoDownloadPageAfterLoginOk() {
        activity?.run {
            val intent = Intent()
            intent.setClass(this, VideoCacheMoreActivity::class.java)
            intent.putExtra("seriesId", mSid)
            intent.putExtra("seriesName", mSeriesView?.name ?: "")
            intent.putExtra("source_page", "剧集详情")
            intent.putExtra("currentPlayPos", getCurrentPlayVideoPos())
            this@SeriesInfoFragment.startActivity(intent)
        }

    }


    /**
     * Handles the personal-recommend title row: a list click opens the dialog at once, and an id
     * click first loads category detail.
     */
    private val mRecommendClickListener = object : PersonalRecommendTitleAdapter.RecommendClickEventListener {

        override fun onRecommendItemsClick(items: ArrayList<SeriesView2>) {
            mAid = -1
            showDialogFragment(17, items)
            // mDialogFragment is the instance that showDialogFragment just created, so the list
            // goes to the new dialog.
            mDialogFragment?.setRecommendList(items)
        }

        override fun onRecommendIdClick(aid: Int) {
            mAid = aid
            // The result arrives through the dramaDetail observer in initViewModel, which opens
            // dialog type 17 once the flag below is set.
            mCategoryDetailViewModel?.loadDetail(aid, 1, true)
            mCategoryDetailRequest = true
        }
    }


    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. Each one
     * uses the adapter, which must already exist.
     */
    private fun initViewModel() {
        mSeriesViewModel?.seriesInfoLiveData?.observe(viewLifecycleOwner, Observer { seriesInfo ->
            val tmpInfo = seriesInfo?.clone() ?: return@Observer
            // Only a detail with rescode 0 updates the adapters. Any other code, or a missing
            // detail, leaves every section unchanged.
            tmpInfo.detail?.let {
                if (it.rescode == 0) {
                    mSeriesView = it.series
                    mSeriesInfoAdapter?.introduceAdapter?.setSeriesViewAndForum(mSeriesView, it.forum)
                    mSeriesInfoAdapter?.seriesPlayAdapter?.setData(it.buckets, tmpInfo.episodes, tmpInfo.forecasts,
                            mSeriesView, tmpInfo.category, tmpInfo.selectBucket)
                    mSeriesInfoAdapter?.starAdapter?.setSeriesView(mSeriesView)
                    mSeriesInfoAdapter?.forecastAdapter?.setForecastData(it.forecasts, ImageUrlHelper.isPreview(mSeriesView))
                    mSeriesInfoAdapter?.tidbitsAdapter?.setTidbitsData(it.tidbits)
                    // Defaults to false when there is no series view model, so the old checked
                    // state is not removed.
                    val isOtherBucket = mSeriesViewModel?.isOtherBucket(tmpInfo.selectBucket, mSid)?: false
                    //播放的集数以tmpInfo为准
                    updateCheckedPos(tmpInfo.playType, tmpInfo.playPos, isOtherBucket )
                    // Recommendations and the program load happen only when needRecommend is 1.
                    // loadProgram feeds the seriesProgram observer below.
                    if (tmpInfo.needRecommend == 1) {
                        mSeriesInfoAdapter?.setRecVideoAlbums(it.recVideoAlbums, this)
                        mSeriesInfoAdapter?.setPersonalRecommendData(it.recommends, mSeriesView?.category)
                        mSeriesViewModel?.loadProgram(mSid)
                    }
                }
            }
        })
        // Fills the live and qxk section only for a non-null result with rescode 0.
        mSeriesViewModel?.seriesProgram?.observe(viewLifecycleOwner, Observer { seriesProgram ->
            if (seriesProgram != null && seriesProgram.rescode == 0) {
                mSeriesInfoAdapter?.liveAndQxkAdapter?.setData(seriesProgram.programs, seriesProgram.qxkPrograms)
            }
        })

        mSeriesViewModel?.dynamicVideo?.observe(viewLifecycleOwner, Observer {
            // The refresh finishes on every emission, including an empty one, so the pull header
            // never stays open.
            mRefreshLayout?.completeRefreshWithToast(true)

            // A missing payload is reported to the page agent as empty, and nothing below runs.
            if(it?.data == null) {
                mPageAgent?.onVideoEmpty()
                return@Observer
            }

            mPageAgent?.onPageLoaded(it)
            // vpdata is optional. When present, it is decrypted and parsed as a CarpConfigModel.
            val vpdata = (it?.data)?.vpdata
            if (!TextUtils.isEmpty(vpdata)) {
                EventTracker.track(context, "carp_sp_pass")
                try {
                    val carpModel = JsonUtils.fromJson(AesUtils.decrypt(vpdata), CarpConfigModel::class.java)
                    // The dynamic adapter gets an ad place only when the placement exists, its
                    // channel equals "by" and appInfo is set. Any exception from decrypting or
                    // parsing is caught, and the ad place stays as it was.
                    if(carpModel?.placement != null && TextUtils.equals(carpModel.placement.channel, "by") && carpModel.placement.appInfo != null) {
                        mSeriesInfoAdapter?.dynamicAdapter?.setAdPlace(carpModel.placement, mSid)
                    }
                } catch (e: Exception) {
                }
            }

        })

        // Only operation action 8 is handled here, and it just redraws the introduction section.
        mSeriesViewModel?.seriesOperationLiveData?.observe(viewLifecycleOwner, Observer {
            if(it != null) {
                if(it.action == 8) {
                    mSeriesInfoAdapter?.introduceAdapter?.notifyDataSetChanged()
                }
            }
        })

        // These two observers use viewLifecycleOwner, so they are removed when the view is
        // destroyed and registered again with the new view.
        mCategoryDetailViewModel?.dramaDetail?.observe(viewLifecycleOwner, object: DataObserver<DramaDetail>() {
            override fun onDataChanged(data: DramaDetail) {
                if (data.data?.rescode == 0 && mCategoryDetailRequest) {
                    showDialogFragment(17, mSeriesView?.name ?: "")
                    mCategoryDetailRequest = false
                }
            }
        })

        // Opens the rating dialog after the query that the type 18 click starts. A null rated
        // value opens nothing.
        mDetailViewModel?.queryStarRating?.observe(viewLifecycleOwner, object : DataObserver<SvrStarRating>() {
            override fun onDataChanged(data: SvrStarRating) {
                if (data.rated == null) {
                    return
                }

                var score = 0
                var starTime = 0L
                // rated 0 keeps score 0 and time 0, and so does any value other than 0 or 1. rated
                // 1 with a stored score of 4 gives starScore 4.0f and the stored rating time.
                if (data.rated == 0) {
                    //未评分
                } else if (data.rated == 1) {
                    score = data.rating?.score ?: 0
                    starTime = data.rating?.ratingTime ?: 0L
                }

                val args = Bundle().apply {
                    putInt("layout", R.layout.stars_rating_dialog_fragment)
                    putString("confirm", "提交")
                    putFloat("starScore", score.toFloat())
                    putLong("starTime", starTime)
                    putString("sid", mSid)
                }
                mCenter?.show(StarsRatingDialogFragment::class.java, null, args)
            }
        })
    }

    /**
     * Does nothing without a dialog center or context. Otherwise it asks for a login and opens the
     * download page only when the callback reports success.
     */
    private fun onDownloadBtnClick() {
        if(mCenter == null || context == null) {
            return
        }
        mLoginScopeCoroutines?.loginWithAli(context!!, PageSourceHelper.getLoginSource("剧集详情", "缓存"), mCenter!!, true, object : LoginScopeCoroutines.Callbacks{
            override fun onResult(isSuc: Boolean) {
                if(isSuc) {
                    gotoDownloadPageAfterLoginOk()
                }
            }

        })
    }

    /**
     * Every type puts the dialog type and sid. Type 0 uses the series name or a default title,
     * type 1 adds the category (default 1), and type 2 takes its title from obj and logs a click
     * event. Type 17 adds mAid, and types 21 and 23 both add the album title and aid, with -1 when
     * obj is not an album. Other types get only the dialog type and sid.
     */
    private fun showDialogFragment(type: Int, obj: Any?) {
        mBundle.clear()
        mBundle.putInt("series_dialog_type", type)
        mBundle.putString("sid", mSid)
        when (type) {
            0 -> {
                mBundle.putString("series_dialog_title", mSeriesView?.name ?: "简介")
                mBundle.putString("series_name", mSeriesView?.name ?: "")
            }
            1 -> {
                mBundle.putString("series_dialog_title", DimenUtils.getString(R.string.column))
                mBundle.putInt("category", mSeriesViewModel?.seriesInfoLiveData?.value?.category ?: 1)
            }
            2 -> {
                mBundle.putString("series_dialog_title",  obj as? String ?: "短视频")
                umgStatEvent(obj as String?)
            }
            17 -> {
                val title = mSeriesInfoAdapter?.personalTitleAdapter?.getTitle() ?: "为你推荐"
                mBundle.putString("series_dialog_title", title)
                mBundle.putInt("aid", mAid)
            }
            21 -> {
                val album = obj as? SvrSeriesRecVideoAlbum
                mBundle.putString("series_dialog_title", album?.title ?: "短视频")
                mBundle.putInt("rec_video_album_aid", album?.aid ?: -1)
            }
            23 -> {
                val album = obj as? SvrSeriesRecVideoAlbum
                mBundle.putString("series_dialog_title", album?.title ?: "短视频")
                mBundle.putInt("rec_video_album_aid", album?.aid ?: -1)
            }
        }
        // A new dialog fragment is made on every call. Both it and the bundle are posted to the
        // series view model, whose observers show it.
        mDialogFragment = SeriesDialogFragment.getInstance(mBundle)
        mSeriesViewModel?.seriesDialogBundle?.postValue(mBundle)
        mSeriesViewModel?.seriesDialog?.postValue(mDialogFragment)
    }

    /**
     * Only the two titles in the cases below send an event; any other title, or null, sends
     * nothing.
     */
    private fun umgStatEvent(title: String?) {
        when(title) {
            "官方预告" -> {
                EventTracker.track(activity, "series_top_play_all_forecast_click")
            }
            "幕后花絮" -> {
                EventTracker.track(activity, "series_top_play_all_tidbits_click")
            }
        }
    }

    /**
     * type: 播放视频的类型
     * pos: 相应播放视频类型中视频的位置
     * */
    private fun updateCheckedPos(type: Int, pos: Int, isOtherBucket: Boolean) {
        // Clearing every section first leaves at most one selection on the page. Type 1 marks an
        // episode and type 2 marks the second index in the episode adapter; types 3, 4 and 5 go to
        // forecast, qxk and tidbits. For example, type 3 with pos 2 selects forecast 2 and leaves
        // the others at -1, and an unknown type leaves nothing selected.
        clearCheckState(isOtherBucket)
        when (type) {
            1 -> mSeriesInfoAdapter?.seriesPlayAdapter?.setCheckedPos(pos, -1, isOtherBucket)
            2 -> mSeriesInfoAdapter?.seriesPlayAdapter?.setCheckedPos(-1, pos, isOtherBucket)
            3 -> mSeriesInfoAdapter?.forecastAdapter?.setCheckedPos(pos)
            4 -> mSeriesInfoAdapter?.liveAndQxkAdapter?.setQxkFragNo(pos)
            5 -> mSeriesInfoAdapter?.tidbitsAdapter?.setCheckedPos(pos)
        }
    }

    /**
     * A refresh always reloads page 1 and logs an init event. Loading more asks for curPage only
     * when it is above 1, so a non-refresh request for page 1 loads nothing.
     */
    private fun initPageAgent() {
        mPageAgent = object : PageRequestAgent<SrvFeedVideoItem>() {
            override fun requestPage(pageSize: Int, curPage: Int, isRefresh: Boolean) {
                if (isRefresh) {
                    mSeriesViewModel?.loadDynamicVideo(mSid, 1)
                    EventTracker.track(context, "carp_sp_init")
                } else if (curPage > 1) {
                    mSeriesViewModel!!.loadDynamicVideo(mSid, curPage)
                }
            }
        }
        mPageAgent?.setPageSize(3)
        mPageAgent?.bindRefreshLayout(mRefreshLayout)
        mPageAgent?.bindRecyclerView(mSeriesInfoRV)
        mPageAgent?.bindAdapter(mSeriesInfoAdapter?.dynamicAdapter)
        // The bottom stat section also follows the page agent, so it must be bound after the agent
        // exists.
        mSeriesInfoAdapter?.bottomDisplayStatAdapter?.bindPageAgent(mPageAgent)
    }

    /**
     * Returns true, and passes the back press to the dialog, only when that dialog is visible.
     * Otherwise the caller handles the back press.
     */
    fun handleBackPressed(): Boolean {
        if (mDialogFragment?.isVisible == true) {
            mDialogFragment?.handleBackPressed()
            return true
        }
        return false
    }

    /**
     * The adapter has to exist before initPageAgent binds dynamicAdapter and before initListener
     * sets listeners. If there is no activity, the adapter stays null and those calls do nothing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            val layoutManager = VirtualLayoutManager(it)
            mSeriesInfoRV?.setLayoutManager(layoutManager)
            mSeriesInfoAdapter = SeriesInfoAdapter(layoutManager)
            mSeriesInfoRV?.adapter = mSeriesInfoAdapter
        }

        initPageAgent()
        initViewModel()
        initListener()
    }

    /**
     * Sets up pull-to-refresh, the share popup listener, and the click listeners for each
     * sub-adapter.
     */
    private fun initListener() {
        mRefreshLayout?.run {
            setPtrHandler(object : PtrHandler {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    // An id that is not third-party still reloads programs. The page agent is
                    // refreshed either way.
                    if (!SeriesIdValidator.isThirdPart(mSid)) {
                        mSeriesViewModel?.loadProgram(mSid)
                    }
                    mPageAgent?.refresh()
                }

                override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                    // A pull is allowed only when the content is scrolled to the top and
                    // mCanRefresh is true.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh
                }
            })
        }

        mSharePopWindow?.run {
            setShareListener(object : SeriesShareListener {
                override fun onShareClick(type: Int) {
                    // Sharing happens only after the series has loaded and the builder returns
                    // content. The popup is dismissed and the event tracked even when nothing was
                    // shared.
                    mSeriesView?.let {
                        val shareContent: ShareContent? = ShareContentBuilder.build(it)
                        if (shareContent != null) {
                            activity?.let {
                                ShareManager.getInstance().share(ShareHelper.create(it),
                                        mSid, shareContent, type)
                            }
                        }
                    }

                    mSharePopWindow?.dismissMenu()
                    EventTracker.track(context, "series_top_play_share", "series")
                }

                override fun onClose() {

                }
            })
        }

        // These adapters all report to onItemViewClick or onShowDialogFragment on this fragment.
        mSeriesInfoAdapter?.introduceAdapter?.setListener(this)
        mSeriesInfoAdapter?.seriesPlayAdapter?.setListener(this)
        mSeriesInfoAdapter?.forecastAdapter?.setListener(this)
        mSeriesInfoAdapter?.tidbitsAdapter?.setListener(this)
        mSeriesInfoAdapter?.dynamicAdapter?.setListener(this)
        mSeriesInfoAdapter?.liveAndQxkAdapter?.setListener(this)
        mSeriesInfoAdapter?.personalTitleAdapter?.setListener(mRecommendClickListener)
        mSeriesInfoAdapter?.personalRecommendAdapter?.setListener(this)
    }

    /**
     * A showing share popup is closed on any configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mSharePopWindow != null && mSharePopWindow!!.isShowing) {
            mSharePopWindow?.dismissMenu()
        }
    }

    /**
     * The view models come from the activity, so they are shared with anything else that uses the
     * same activity. All three stay null if there is no activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSid = arguments?.getString("sid", "") ?: ""
        //初始化mCenter
        mCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        activity?.run {
            mSharePopWindow = SharePopup(this)
            mSeriesViewModel = ViewModelProvider(this).get(HanjuSeriesViewModel::class.java)
            mCategoryDetailViewModel = ViewModelProvider(this).get(CategoryDetailViewModel::class.java)
            mDetailViewModel = ViewModelProvider(this).get(HanjuDetailViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_series_info, container, false)
        mSeriesInfoRV = view.findViewById(R.id.series_info_rv)
        mRefreshLayout = view.findViewById(R.id.series_info_refresh)
        return view
    }

    /**
     * Clears the shared recommended-video cache when this fragment is destroyed.
     */
    override fun onDestroy() {
        SeriesRecVideosViewModel.clearCache()
        super.onDestroy()
    }

    /**
     * type picks the action and obj is the clicked item, cast per type. pos is its index within
     * its section.
     */
    override fun onItemViewClick(type: Int, obj: Any, pos: Int) {
        // One intent is shared by the branches that start activities; only one branch runs per
        // call.
        var intent: Intent = Intent()
        when(type) {
            // 缓存下载
            3 -> {
                onDownloadBtnClick()
            }
            // 分享
            4 -> {
                mSharePopWindow?.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            }
            // Episode click. When another bucket is selected, operation 3 is posted with mode 1
            // and nothing else happens.
            5 -> {
                val currBucket = mSeriesViewModel?.selectBucket
                if(mSeriesViewModel?.isOtherBucket(currBucket, mSid) == true) {
                    mSeriesViewModel?.notifyOperationChange(3, 1, pos, obj)
                    return
                }

                val currOperation = mSeriesViewModel?.seriesOperationLiveData?.value
                if(currOperation != null) {
                    // This condition is true only when playMode is 1 and position equals pos. For
                    // example, with episode 3 playing, a click on 3 is ignored and a click on 4
                    // posts operation 5.
                    if((currOperation.playMode != 1 || currOperation.position == pos) &&
                        currOperation.playMode == 1){
                        //已存在的播放任务，并且点击的就是该任务，则不需要响应点击事件
                        return
                    }
                }

                mSeriesViewModel?.notifyOperationChange(5, 1, pos, obj)
                EventTracker.track(activity, "series_top_play_item_click", "series_video")

            }
            // Second play list in the episode section. It works like type 5 but posts operation 4
            // for another bucket and checks playMode 2.
            6 -> {
                val currOperation = mSeriesViewModel?.seriesOperationLiveData?.value
                val currBucket = mSeriesViewModel?.selectBucket

                if(mSeriesViewModel?.isOtherBucket(currBucket, mSid) == true) {
                    mSeriesViewModel?.notifyOperationChange(4,
                            2, pos, obj)
                    return
                }

                if(currOperation != null) {
                    // Reduces to playMode 2 with the same position, so only a repeat click on the
                    // playing item is ignored.
                    if((currOperation.playMode != 2 || currOperation.position == pos) &&
                            currOperation.playMode == 2){
                        //已存在的播放任务，并且点击的就是该任务，则不需要响应点击事件
                        return
                    }
                }

                mSeriesViewModel?.notifyOperationChange(5, 2, pos, obj)

                EventTracker.track(activity, "series_top_play_item_click", "series_video")
                EventTracker.track(context, "short_video_click_count", "剧集详情顶部播放预告")
            }
            7 -> {
                ProgramHelper.jump(activity, obj as? Program, mCenter, "series_detail", "剧集详情")
            }
            8 -> {
                QxkPlayHelper.playQxkProgram(activity, obj as SvrQxkProgram, pos, mSeriesViewModel,
                        mCenter, mLoginScopeCoroutines)

                EventTracker.track(context, "short_video_click_count", "剧集详情抢先看")
            }
            9 -> {
                QxkPlayHelper.playQxkSegment(activity, obj as SvrQxkSegment, pos, mSeriesViewModel,
                        mCenter, mLoginScopeCoroutines)
                EventTracker.track(context, "short_video_click_count", "剧集详情抢先看")
            }
            10 -> {
                // obj must be an Int rank id; it is passed as "rid".
                intent.setClass(activity!!, NewSeriesRankActivity2::class.java)
                intent.putExtra("rid", obj as Int)
                startActivity(intent)
            }
            // Forecast and tidbits clicks post operation 5 with modes 3 and 5 at once, without a
            // bucket or repeat check.
            11 -> {
                mSeriesViewModel?.notifyOperationChange(5,
                        3, pos, obj)
                EventTracker.track(context, "short_video_click_count", "剧集详情顶部播放预告")
            }
            12 -> {
                mSeriesViewModel?.notifyOperationChange(5,
                        5, pos, obj)
                EventTracker.track(context, "short_video_click_count", "剧集详情顶部播放花絮")
            }
            16 -> {
                // Passes obj through as operation 1 with no play mode.
                mSeriesViewModel?.notifyOperationChange(1, obj)
            }
            13 -> {
                activity?.run {
                    intent.setClass(this, VideoShortTopPlayActivity::class.java)
                    intent.putExtra("shortVideo", obj as HotVideoItem)
                    intent.putExtra("from", "series_detail")
                    intent.putExtra("play_source_page", "剧集详情")
                    this@SeriesInfoFragment.startActivity(intent)
                    EventTracker.track(context, "short_video_click_count", "剧集详情顶部播放相关视频")
                }
            }
            14 -> {
                // Posts operation 7 with mode 2; there is no item or position.
                mSeriesViewModel?.notifyOperationChange(7, 2)
            }
            // 切换分组
            19 -> {
                // A non-bucket obj is passed on as null.
                val bucket = obj as? SvrBucket
                mSeriesViewModel?.loadPlayItems(bucket)
            }
            20 -> {
                activity?.let {
                    intent.setClass(it, VideoShortTopPlayActivity::class.java)
                    intent.putExtra("shortVideo", obj as HotVideoItem)
                    intent.putExtra("from", "series_detail")
                    intent.putExtra("play_source_page", "剧集详情")
                    startActivity(intent)
                }
            }
            // 评分，需先登录
            18 -> {
                // Rating needs a series id and a login. The query result reaches the
                // queryStarRating observer, which opens the dialog.
                if (TextUtils.isEmpty(mSid)) {
                    return
                }
                activity?.let {
                    if(mCenter == null || mLoginScopeCoroutines == null) {
                        return
                    }
                    mLoginScopeCoroutines?.loginWithAli(it, PageSourceHelper.getLoginSource("剧集详情", "评分"), mCenter!!, true, object : LoginScopeCoroutines.Callbacks{
                        override fun onResult(isSuc: Boolean) {
                            if(isSuc) {
                                mDetailViewModel?.queryStarRating(mSid)
                            }
                        }

                    })
                }
            }
            // Opens the vertical player for a recommended album. A non-album obj gives aid -1 and
            // no video.
            22 -> {
                val album = obj as? SvrSeriesRecVideoAlbum
                activity?.let {
                    intent.setClass(it, VerticalFullScreenVideoActivity::class.java)
                    intent.putExtra("rec_video_album_aid", album?.aid ?: -1)
                    album?.videos?.let { videos ->
                        if (videos.isNotEmpty() && videos.size > pos && pos >= 0) {
                            intent.putExtra("shortVideo", videos[pos] as Serializable)
                        }
                    }
                    intent.putExtra("playPos", pos)

                    intent.putExtra("from", 4)
                    it.startActivity(intent)
                    it.overridePendingTransition(R.anim.activity_slice_in_right, R.anim.anim_null)
                }

            }
        }
    }

    /**
     * Sub-adapters open dialogs through this method; it forwards to showDialogFragment unchanged.
     */
    override fun onShowDialogFragment(type: Int, obj: Any?) {
        showDialogFragment(type, obj)
    }

    /**
     * The four overrides below call super first, then forward the lifecycle event to the analytics
     * auto-track helper.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {

        /**
         * A null sid is stored as "", which onCreate reads back into mSid.
         */
        fun newInstance(sid: String?): SeriesInfoFragment {
            val infoFragment = SeriesInfoFragment()
            val bundle = Bundle()
            bundle.putString("sid", sid ?: "")
            infoFragment.arguments = bundle
            return infoFragment
        }
    }

}
