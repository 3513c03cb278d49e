package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirenix.hanju.model.net.bean.Board
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.brirenix.hanju.model2.api.PreferenceApi
import com.brirenix.hanju.model2.data.bean.DeleteCollectionTopicBean
import com.brirenix.hanju.model2.data.bean.SvrTopicShareLinkBean
import com.brirenix.hanju.model2.data.bean.TopicPageItem
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.data.parse.SvrBoardTab
import com.brirenix.hanju.model2.lifecycle.topic.DatumStatus
import com.brirenix.hanju.model2.lifecycle.topic.TopicDetailChange
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData
import com.brirenix.hanju.net.api.TopicApi
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.CollectionApi
import com.brirenix.hanju.network.loader.LiveDataLoader

/**
 * The topics of a board (a series', a star's or a community board) by tab, a user's topics, and a
 * topic's info, related topics, share link, collecting and creating. Screens sharing it see a like
 * changed in one of them through topicsDetailChange.
 */
class TopicViewModel : ViewModel() {

    /**
     * A topic request the server refused: code is its rescode and data its reply. Code -1: the
     * request got no answer.
     */
    class TopicApiError(val code: Int, val data: Any?) : Exception("topic request failed: $code")

    /**
     * A board's tabs, and the one shown: its id and its index in tabs.
     */
    class BoardTabs {
        /**
         * Empty until a page 1 answer brings the tabs. Until then tabId and tabPageIndex stay 0.
         */
        var tabs: List<SvrBoardTab> = emptyList()
        var tabId = 0
        var tabPageIndex = 0
        /**
         * Built anew on each read from the current tabs and index.
         */
        val tabsInfo: TabsInfo
            get() = TabsInfo(tabs, tabPageIndex)
    }

    /**
     * The tabs as the list shows them: their titles, the one at shownIndex selected.
     */
    class TabsInfo(val tabs: List<SvrBoardTab>, val shownIndex: Int)

    /**
     * "bbs" until setBoardTypeAndId is called. A null mBoardId is sent as it is, and createTopic
     * then leaves board_id out.
     */
    private var mBoardType = "bbs"
    private var mBoardId: String? = null
    /**
     * User topics paging: the count of pages since the last restart, and the prevId the last
     * answer gave.
     */
    private var mUserTopicsPage = 0
    private var mUserTopicsPrevId = 0

    var board: Board? = null
        private set
    val boardChange = MutableLiveData<Board>()
    val boardTabs = BoardTabs()
    val boardTabsChange = MutableLiveData<BoardTabs>()

    /**
     * Gathered across pages. Announcements and tops are replaced only on page 1, while normal
     * topics are appended on every page.
     */
    val announcementTopics = ArrayList<TopicInfo>()
    val topTopics = ArrayList<TopicInfo>()
    val normalTopics = ArrayList<TopicInfo>()
    val topicsChange = MutableLiveData<DatumStatus>()

    val uidTopics = ArrayList<TopicInfo>()
    val uidTopicsChange = MutableLiveData<DatumStatus>()

    val topicsDetailChange = MutableLiveData<TopicDetailChange>()
    val collectResult = UIResourceLiveData<SvrBaseBean>()
    val cancelCollectResult = UIResourceLiveData<SvrBaseBean>()

    /**
     * type is "series", "star" or "bbs" (TopicOperationHelper.fromSrc); id the series', star's or
     * board's id.
     */
    fun setBoardTypeAndId(type: String, id: String?) {
        mBoardType = type
        mBoardId = id
    }

    /**
     * Loads a page of the shown tab's topics; page 1 also brings the board, its tabs, announcements
     * and topics on top anew. A failure comes back as an unsuccessful page.
     */
    suspend fun loadBoardTabTopics(page: Int, isRefresh: Boolean): TopicPageItem {
        // Only a refresh shows LOADING; a next page loads without it.
        if (isRefresh) {
            topicsChange.value = DatumStatus.LOADING
        }
        try {
            return _loadBoardTopics(page)
        } catch (e: Exception) {
            // Any failed page, refresh or not, sets FAILURE. The returned item has only its page
            // set; setSuccess is not called on it.
            topicsChange.value = DatumStatus.FAILURE
            val pageItem = TopicPageItem()
            pageItem.page = page
            return pageItem
        }
    }

    /**
     * Whether the tab at index can be switched to: one that exists and is not the shown one.
     */
    fun beginSwitchingTab(index: Int): Boolean {
        // For example, with 3 tabs and tab 1 shown, 1 and 3 give false, while 0 and 2 give true.
        return index != boardTabs.tabPageIndex && index in boardTabs.tabs.indices
    }

    /**
     * Shows the tab at tabIndex and loads its first page; throws when that fails, and the caller
     * goes back to the old tab by doneSwitchingTab.
     */
    suspend fun tryLoadBoardTabTopics4NewTab(tabIndex: Int, oldTabPageIndex: Int): TopicPageItem {
        // The new tab is made current before loading, since _loadBoardTopics reads
        // boardTabs.tabId. An index past the tabs keeps the old tabId but still moves
        // tabPageIndex.
        doneSwitchingTab(boardTabs.tabs.getOrNull(tabIndex)?.id ?: boardTabs.tabId, tabIndex)
        topicsChange.value = DatumStatus.LOADING
        // Unlike loadBoardTabTopics, nothing is caught here. The error reaches the caller, and
        // topicsChange stays LOADING.
        return _loadBoardTopics(1)
    }

    /**
     * The tab tabId (at tabPageIndex) is the one shown.
     */
    fun doneSwitchingTab(tabId: Int, tabPageIndex: Int) {
        boardTabs.tabId = tabId
        boardTabs.tabPageIndex = tabPageIndex
        boardTabsChange.value = boardTabs
    }

    private suspend fun _loadBoardTopics(page: Int): TopicPageItem {
        // Uses the tab id current at call time.
        val result = ServiceFactory.create(TopicApi::class.java)
                .getBoardTopics(mBoardType, mBoardId, boardTabs.tabId, page)
        // A refused page throws before any list or live data changes, so the lists keep the pages
        // they had.
        if (result.rescode != 0) {
            throw TopicApiError(result.rescode, result)
        }
        result.board?.let {
            board = it
            boardChange.value = it
        }
        result.tabs?.let {
            boardTabs.tabs = it
            // The server's tabs replace the old ones, and the shown index is kept. Its id comes
            // from the new list, but an index past its end, say 2 of two tabs, keeps the old
            // tabId.
            boardTabs.tabId = it.getOrNull(boardTabs.tabPageIndex)?.id ?: boardTabs.tabId
            boardTabsChange.value = boardTabs
        }
        // Page 1, or 0 and below, starts the lists over; later pages only add normal topics.
        if (page <= 1) {
            announcementTopics.clear()
            topTopics.clear()
            normalTopics.clear()
            result.announcements?.let { announcementTopics.addAll(it) }
            result.tops?.let { topTopics.addAll(it) }
        }
        result.topics?.let { normalTopics.addAll(it) }
        topicsChange.value = DatumStatus.SUCCESS

        val pageItem = TopicPageItem()
        // data holds only this page's topics, while the lists above hold all of them.
        pageItem.data = result.topics
        pageItem.page = page
        pageItem.setSuccess(true)
        // Only more == 1 leaves further pages; any other value ends the paging.
        pageItem.setLastPage(result.more != 1)
        return pageItem
    }

    /**
     * Loads the user uid's topics, paged by the last topic's id; a failed page says no more follow.
     */
    suspend fun loadUserTopics(uid: Int, isRefresh: Boolean): TopicPageItem {
        // Marked last up front, so an early return or an exception ends the paging.
        val pageItem = TopicPageItem()
        pageItem.setLastPage(true)
        try {
            val result = ServiceFactory.create(TopicApi::class.java)
                    .getUserTopics(uid, if (isRefresh) 0 else mUserTopicsPrevId)
            if (result.rescode != 0) {
                return pageItem
            }
            // Even on a next page, an answer with isReset starts the list and page count over.
            if (isRefresh || result.isReset) {
                uidTopics.clear()
                mUserTopicsPage = 0
            }
            result.topics?.let { uidTopics.addAll(it) }
            mUserTopicsPrevId = result.prevId
            // Counts loads since the last restart, so the first page is 1.
            mUserTopicsPage++
            uidTopicsChange.value = DatumStatus.SUCCESS

            pageItem.data = result.topics
            pageItem.page = mUserTopicsPage
            pageItem.setSuccess(true)
            pageItem.setLastPage(result.more != 1)
        } catch (e: Exception) {
            // the failed page comes back as the last one
        }
        return pageItem
    }

    /**
     * Shows the loaded lists again, so that likes changed on other screens meanwhile show in them.
     */
    fun triggerUIRefreshIfNeeded() {
        // Setting the same value makes observers run again; a list never loaded (null) is left
        // alone.
        topicsChange.value?.let { topicsChange.value = it }
        uidTopicsChange.value?.let { uidTopicsChange.value = it }
    }

    suspend fun loadTopicInfo(tid: Int): TopicInfoResult {
        // Errors are not caught here; they reach the caller.
        return ServiceFactory.create(PreferenceApi::class.java).getTopicInfo(tid)
    }

    /**
     * The topics related to tid, page by page; null when the request fails.
     */
    suspend fun loadTopicRecommend(tid: Int, page: Int): TopicInfoResult? {
        return try {
            ServiceFactory.create(TopicApi::class.java).getTopicRecommend(tid, page)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun loadTopicLink(tid: Int): SvrTopicShareLinkBean {
        return ServiceFactory.create(TopicApi::class.java).getTopicShareLink(tid)
    }

    fun collectTopic(tid: Int) {
        LiveDataLoader.load(collectResult, LiveDataLoader.LoadRequest { ServiceFactory.create(CollectionApi::class.java).collectTopic(tid) })
    }

    fun cancelCollectTopic(tids: List<Int>) {
        val bean = DeleteCollectionTopicBean()
        bean.tids = tids
        LiveDataLoader.load(cancelCollectResult, LiveDataLoader.LoadRequest { ServiceFactory.create(PreferenceApi::class.java).deleteTopics(bean) })
    }

    /**
     * Creates a topic on the board set by setBoardTypeAndId; throws TopicApiError when the server
     * refuses it (or with code -1 when no answer came).
     */
    suspend fun createTopic(params: Map<String, String>): Any {
        // A copy, so the caller's map is left unchanged. type and board_id override keys of the
        // same name in params.
        val all = LinkedHashMap(params)
        all["type"] = mBoardType
        // With a null board id, no board_id is sent at all.
        mBoardId?.let { all["board_id"] = it }
        val result = try {
            ServiceFactory.create(TopicApi::class.java).createTopic(all)
        } catch (e: Exception) {
            // Any exception from the call becomes code -1 with no data.
            throw TopicApiError(-1, null)
        }
        if (result.rescode != 0) {
            throw TopicApiError(result.rescode, result)
        }
        return result
    }
}
