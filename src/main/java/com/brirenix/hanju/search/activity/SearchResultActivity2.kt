/*
 * Shows search results for a keyword taken from the launching intent, using tabbed result
 * fragments in a pager, and switches to a recommendation list when a search returns nothing.
 * onCreate reads the intent extras, builds the views and fragments, and records the first search
 * before it wires the listeners. The search button, the keyboard action and a fragment's retry all
 * go through doSearch. doSearch throttles calls, updates the shared mSearchWord and mSearchRefer,
 * and pushes them to the fragments. The fragments report back through OnSearchCallback, and
 * onResultCallback then shows either the pager or the empty list. The empty list loads recommended
 * series once and recommended videos page by page through PageRequestAgent, on coroutines in
 * mMainScope, which onDestroy cancels.
 */
package com.brirenix.hanju.search.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.BeanDecoder
import com.brirenix.hanju.common.IntentParams
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.module.search.SearchCleaner
import com.brirenix.hanju.manager.search.SearchSessionReset
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.SearchRecommendPageItem
import com.brirenix.hanju.model2.data.parse.SvrSearchRecommendSeries
import com.brirenix.hanju.model2.data.parse.SvrSearchRecommendVideo
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.module.screenshot.ScreenShotData
import com.brirenix.hanju.module.screenshot.ScreenshotReportData
import com.brirenix.hanju.module.screenshot.ScreenshotReporter
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.HotSearchApi
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.search.adapter.SearchEmptyDelegateAdapter
import com.brirenix.hanju.search.history.SearchHistory
import com.brirenix.hanju.search.fragment.SearchShortVideoFragment
import com.brirenix.hanju.search.fragment.SearchSynthesizeFragment
import com.brirenix.hanju.search.fragment.SearchTelevisionFragment
import com.brirenix.hanju.search.listener.OnSearchCallback
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.ralmeza.common.share.ShareHelper
import com.bsy.hz.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.litepal.LitePalApplication

/**
 * Acts as the OnSearchCallback for every result fragment it creates, so those fragments can report
 * results, ask for a retry or request a tab switch.
 */
class SearchResultActivity2 : BaseHJFragmentActivity(), OnSearchCallback {
    companion object {
        /**
         * Throttle window for doSearch in milliseconds: a search within 2000 ms of the last
         * accepted one is dropped.
         */
        private const val SEARCH_INTERVAL_MS: Long = 2000L
        /**
         * 60,000 ms is one minute, so loadRecommendDataWhenEmptyResult fetches recommendations at
         * most once per minute, however many empty results arrive.
         */
        private const val REQUEST_RECOMMEND_VIDEOS_INTERVAL_MS: Long = 60_000L
    }

    private lateinit var mBackRL: RelativeLayout
    private lateinit var mSearchTV: TextView
    private lateinit var mClearRL: RelativeLayout
    private lateinit var mSearchET: EditText
    private lateinit var mSearchResultRL: RelativeLayout
    private lateinit var mSearchTabLayout: SlidingTabLayout
    private lateinit var mSearchResultVP: HackyViewPager
    private lateinit var mEmptyRV: PosWatcherRecyclerView
    private lateinit var mPagerAdapter: BaseAdaptableFragmentPagerAdapter
    private lateinit var mEmptyAdapter: SearchEmptyDelegateAdapter
    /**
     * Nullable because the lookup uses a safe cast, so hideSoftInput does nothing when the service
     * is not an InputMethodManager.
     */
    private var mInputMethodManager: InputMethodManager? = null

    /**
     * Starts from the intent extra and is replaced by the trimmed word on each accepted doSearch;
     * onRetrySearch and the empty-result header read it.
     */
    private var mSearchWord: String = ""
    /**
     * Taken from the intent at first and reset to "search_input" on every accepted doSearch.
     */
    private var mSearchRefer: String = "search_input"
    private var mSource: String = ""

    /**
     * These three stay null when their tab was not created; for VIP users only the television
     * fragment exists, and every call on them uses ?. so missing tabs are skipped.
     */
    private var mSynthesizeFragment: SearchSynthesizeFragment? = null
    private var mShortVideoFragment: SearchShortVideoFragment? = null
    private var mTelevisionFragment: SearchTelevisionFragment? = null

    private var mPageAgent: PageRequestAgent<HotVideoItem>? = null

    /**
     * createScreenShotData reads the synthesize fragment when this is 0 and the television
     * fragment when it is 2, and doSearch sends a tab-show event only when it is 0.
     */
    private var mCurrentTab: Int = 0

    /**
     * Both timestamps start at 0, so the first call always passes its throttle because now minus 0
     * exceeds either interval.
     */
    private var mLastRequestRecommendVideoTime: Long = 0
    private var mLastSearchTime: Long = 0

    private var mMainScope: CoroutineScope? = null

    /**
     * Page passed to getRecommendVideos; requestPage sets it to 1 on refresh and otherwise to the
     * page the agent asks for.
     */
    private var mPage: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result2)
        setImmerseLayout(findViewById(R.id.top_fl))
        // Intent parameters must be read before initView, because initSearch, initResultVP and
        // initEmptyRV all use mSearchWord, mSearchRefer and mSource; listeners come last because
        // they use the lateinit views.
        initIntentParams()
        initView()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands activity results to ShareHelper so a share flow started from this screen gets its
        // result.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops pending recommendation requests, so their callbacks cannot
        // update adapters after the activity is gone.
        mMainScope?.cancel()
    }

    /**
     * Builds a "search" screenshot payload whose JSON report holds the series visible in the
     * current tab's fragment plus the full search history.
     */
    override fun createScreenShotData(): ScreenShotData {
        val screenShotData = ScreenShotData("search")
        val reportData = ScreenshotReportData()
        if (mCurrentTab == 0 && mSynthesizeFragment != null) {
            val visibleSeriesList = mSynthesizeFragment!!.getVisibleSeriesList()
            if (!visibleSeriesList.isNullOrEmpty()) {
                reportData.sns = visibleSeriesList
            }
        }
        if (mCurrentTab == 2 && mTelevisionFragment != null) {
            val visibleSeriesList = mTelevisionFragment!!.getVisibleSeriesList()
            if (!visibleSeriesList.isNullOrEmpty()) {
                reportData.sns = visibleSeriesList
            }
        }

        // History is added whatever tab is showing, even when no visible series list was found.
        reportData.history = SearchHistory.historyStore.getAll()
        val report = ScreenshotReporter.toJson(reportData)
        screenShotData.report = report
        return screenShotData
    }

    private fun initIntentParams() {
        // A missing extra falls back to a default: an empty word, the "search_input" refer and an
        // empty source.
        val params = IntentParams.parse(intent)
        mSearchWord = params.getString("search_word") ?: ""
        mSearchRefer = params.getString("search_refer") ?: "search_input"
        mSource = params.getString("from") ?: ""
    }

    private fun initView() {
        mMainScope = MainScope()
        mBackRL = findViewById(R.id.back_rl)
        mSearchTV = findViewById(R.id.search_tv)
        mClearRL = findViewById(R.id.clear_rl)
        mSearchET = findViewById(R.id.search_et)
        mSearchResultRL = findViewById(R.id.search_result_rl)
        mSearchTabLayout = findViewById(R.id.search_tab_layout)
        mSearchResultVP = findViewById(R.id.search_result_vp)
        mEmptyRV = findViewById(R.id.search_empty_rv)
        mInputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        initSearch()
        initResultVP()
        initEmptyRV()
    }

    private fun initListener() {
        mBackRL.setOnClickListener {
            hideSoftInput()
            finish()
        }
        mSearchTV.setOnClickListener {
            // The submit event is sent before doSearch, so it is recorded even when doSearch drops
            // the search for being empty or too soon.
            val searchWord = mSearchET.text.toString().trim()
            val event = EventBuilder.create("search_submit")
            event.put("source", mSource)
            event.put("keyword", searchWord)
            event.send()
            doSearch(searchWord)
        }
        mClearRL.setOnClickListener {
            mSearchET.setText("")
        }
        mSearchET.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // When actionId is not IME_ACTION_SEARCH, the outer check has already shown that
                // event is non-null. The enter key-down is consumed without searching and only
                // key-up clicks, so one press searches once.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && event.action != KeyEvent.ACTION_UP) {
                    // an enter key only searches on key-up
                } else {
                    mSearchTV.performClick()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun initSearch() {
        mSearchET.setText(mSearchWord)
        // Puts the cursor after the last character of the prefilled word.
        mSearchET.setSelection(mSearchWord.length)
        // The word from the intent is stored in history and counted here, before any fragment runs
        // its own search.
        saveAndStatSearch(mSearchWord)
    }


    private fun initResultVP() {
        mPagerAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mSearchResultVP.adapter = mPagerAdapter
        // Keeps up to three neighbouring pages alive; since there are at most three tabs, no
        // result fragment is destroyed while the user swipes.
        mSearchResultVP.offscreenPageLimit = 3
        mSearchResultVP.currentItem = 0
        mSearchTabLayout.setViewPager(mSearchResultVP)

        // Tab order for non-VIP users is synthesize, television, short video, at pager indices 0,
        // 1 and 2; VIP users get only television, at index 0.
        if (!VipUtil.isVip()) {
            mSynthesizeFragment = SearchSynthesizeFragment()
            mSynthesizeFragment?.setArguments(mSearchWord, mSearchRefer, mSource)
            mPagerAdapter.addFragment(FragmentWithTitle(mSynthesizeFragment, DimenUtils.getString(R.string.synthesize_search)))
            mSynthesizeFragment?.setCallback(this)
        }

        mTelevisionFragment = SearchTelevisionFragment()
        mTelevisionFragment?.setArguments(mSearchWord, mSearchRefer, mSource)
        mPagerAdapter.addFragment(FragmentWithTitle(mTelevisionFragment, DimenUtils.getString(R.string.television_search)))
        mTelevisionFragment?.setCallback(this)

        if (!VipUtil.isVip()) {
            mShortVideoFragment = SearchShortVideoFragment()
            mShortVideoFragment?.setArguments(mSearchWord, mSearchRefer, mSource)
            mPagerAdapter.addFragment(FragmentWithTitle(mShortVideoFragment, DimenUtils.getString(R.string.short_video_search)))
            mShortVideoFragment?.setCallback(this)
        }
        // Refreshes the tab strip after all fragments are added, so it shows one title per page.
        mSearchTabLayout.notifyDataSetChanged()
    }

    private fun initEmptyRV() {
        val layoutManager = VirtualLayoutManager(this)
        mEmptyAdapter = SearchEmptyDelegateAdapter(layoutManager)
        mEmptyRV.layoutManager = layoutManager
        mEmptyRV.adapter = mEmptyAdapter
        mEmptyAdapter.getRecommendSeriesAdapter().setSourceAndSearchWord(mSource, mSearchWord)
        mEmptyAdapter.getRecommendVideoAdapter().setSourceAndSearchWord(mSource, mSearchWord)
        mPageAgent = object : PageRequestAgent<HotVideoItem>() {
            override fun requestPage(index: Int, page: Int, isRefresh: Boolean) {
                // A refresh always restarts at page 1, whatever page index the agent passes.
                mPage = if (isRefresh) 1 else page
                loadRecommendVideo(isRefresh)
            }
        }
        mPageAgent?.bindRecyclerView(mEmptyRV)
        mPageAgent?.bindAdapter(mEmptyAdapter.getRecommendVideoAdapter())
        // The agent requests recommended videos four per page.
        mPageAgent?.setPageSize(4)
    }

    /**
     * Reruns the current word; the 2000 ms throttle in doSearch still applies.
     */
    override fun onRetrySearch() {
        doSearch(mSearchWord)
    }

    override fun onSwitchTab(type: Int) {
        when (type) {
            // Only type 2 is handled, and it selects pager item 1; any other type is ignored.
            2 -> mSearchResultVP.currentItem = 1
        }
    }

    override fun onResultCallback(result: SvrSearchResult?) {
        // A result counts as empty when it is null or when its star, series and video lists are
        // all null or empty.
        if (result == null
                || result.starList.isNullOrEmpty() && result.seriesList.isNullOrEmpty() && result.videoList.isNullOrEmpty()) {
            mEmptyRV.setVisibility(View.VISIBLE)
            mSearchResultRL.setVisibility(View.GONE)

            // Scrolls to the top so the header showing the current search word is visible.
            mEmptyRV.scrollToPosition(0)
            mEmptyAdapter.getTopEmptyAdapter().setCurrentSearch(mSearchWord)

            val event = EventBuilder.create("search_result_received")
            event.put("source", mSource)
            event.put("keyword", mSearchWord)
            event.put("tab", "\u672a\u641c\u7d22\u5230\u7ed3\u679c")
            event.put("result_count", 0)
            event.send()
            // Recommendations are requested after the zero-count event is sent, subject to the
            // one-minute throttle.
            loadRecommendDataWhenEmptyResult()
        } else {
            mEmptyRV.setVisibility(View.GONE)
            mSearchResultRL.setVisibility(View.VISIBLE)
        }
    }

    private fun doSearch(searchWord: String) {
        val nowTime = System.currentTimeMillis()
        // Throttle example: if a search was accepted at t=10000, a call at 11500 is dropped
        // because 1500 is under 2000, while a call at 12000 passes. A rejected call does not move
        // the timestamp.
        if (nowTime - mLastSearchTime < SEARCH_INTERVAL_MS || TextUtils.isEmpty(searchWord)) {
            return
        }
        mLastSearchTime = nowTime

        mSearchWord = searchWord.trim()
        mSearchRefer = "search_input"
        hideSoftInput()
        if (mCurrentTab == 0) {
            EventTracker.track(this, "search_result_tab_show", "\u7efc\u5408")
        }
        // Every accepted search returns the pager to its first page.
        mSearchResultVP.currentItem = 0
        // Only the synthesize fragment starts a search here; the short-video and television
        // fragments are just given the new word and refer. For VIP users the synthesize fragment
        // is null, so no fragment calls doSearch.
        mSynthesizeFragment?.doSearch(mSearchWord, mSearchRefer)
        mShortVideoFragment?.resetWordAndRefer(mSearchWord, mSearchRefer)
        mTelevisionFragment?.resetWordAndRefer(mSearchWord, mSearchRefer)
        saveAndStatSearch(mSearchWord)
    }

    private fun saveAndStatSearch(searchWord: String) {
        // Adds the word to history, then runs SearchCleaner and SearchSessionReset, and counts the
        // search with the application context.
        SearchHistory.historyStore.add(searchWord)
        SearchCleaner.clear()
        SearchSessionReset.reset()
        EventTracker.track(LitePalApplication.getContext(), "search_hanju_count")
    }

    private fun loadRecommendDataWhenEmptyResult() {
        val nowTime = System.currentTimeMillis()
        if (nowTime - mLastRequestRecommendVideoTime < REQUEST_RECOMMEND_VIDEOS_INTERVAL_MS) {
            return
        }
        mLastRequestRecommendVideoTime = nowTime
        // The series request runs in its own coroutine, while the video paging below starts at
        // once without waiting for it.
        mMainScope?.launch(Dispatchers.Main) {
            val recommendSeriesResp = RequestExecutor.execute {
                ServiceFactory.create(HotSearchApi::class.java).getRecommendSeries()
            }
            val recommendBean = BeanDecoder.decode(recommendSeriesResp, SvrSearchRecommendSeries::class.java)
            // On failure a toast is shown, but setData still runs and receives null recommends
            // when decoding failed.
            if (recommendBean == null || recommendBean.rescode != 0) {
                ToastUtils2.show(R.string.try_again)
            }
            mEmptyAdapter.getRecommendSeriesAdapter().setData(recommendBean?.recommends)
        }
        // loadMore makes the agent call requestPage, which leads to loadRecommendVideo for the
        // next page.
        mPageAgent?.loadMore()
    }

    private fun loadRecommendVideo(isRefresh: Boolean) {
        mMainScope?.launch(Dispatchers.Main) {
            val resp = RequestExecutor.execute {
                // mPage is read when the coroutine runs, so it uses the value requestPage set just
                // before the launch.
                ServiceFactory.create(HotSearchApi::class.java).getRecommendVideos(mPage)
            }
            if (resp == null || resp.rescode != 0) {
                // A failed page is reported to the agent with onLoadFailed rather than
                // onPageLoaded.
                mPageAgent?.onLoadFailed()
                ToastUtils2.show(R.string.try_again)
            } else {
                handleResult(resp, isRefresh)
            }
        }
    }

    /**
     * Copies the response's shared danmu value onto each video, then wraps the response, refresh
     * flag and current page into one item for the agent's onPageLoaded.
     */
    private fun handleResult(resp: SvrSearchRecommendVideo, isRefresh: Boolean) {
        resp.videos?.forEach { video ->
            video.danmu = resp.danmu
        }
        val item = SearchRecommendPageItem()
        item.data = resp
        item.isRefresh = isRefresh
        item.page = mPage
        mPageAgent?.onPageLoaded(item)
    }

    private fun hideSoftInput() {
        // Flags of 0 hide the keyboard for the search field's window with no extra conditions.
        mInputMethodManager?.hideSoftInputFromWindow(mSearchET.windowToken, 0)
    }
}
