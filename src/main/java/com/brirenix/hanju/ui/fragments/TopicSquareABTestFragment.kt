/*
 * Shows a paged list of topics for one square board, in one of two list styles, with
 * pull-to-refresh, inline video play and a button for creating a topic. Every load goes through
 * the shared view model's loadTopicSquarePageLiveData, and its result comes back through the
 * LiveData observer registered in onCreate. That observer stores the board, fixes the style on the
 * first response, passes the page to mPageAgent and redraws the adapter. The observer and
 * mPageAgent are made in onCreate but use views and the adapter set up in onActivityCreated, so
 * that order must hold. A topic created in CreateTopicActivity comes back through onActivityResult
 * and is fetched and put at the top.
 */
package com.brirenix.hanju.ui.fragments

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.provider.SquareVideoTool
import com.brirenix.hanju.model.net.bean.CheckBoardResult
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model2.data.bean.TopicSquarePageItem
import com.brirenix.hanju.model2.data.parse.RefBoard
import com.brirenix.hanju.model2.data.parse.SvrSquareBoard
import com.brirenix.hanju.model2.lifecycle.TopicSquareViewModel
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.model2.api.PreferenceApi
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.model2.tools.page.PageRequestAgent
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.tools.other.LinearItemDecoration
import com.brirenix.hanju.ui.activity.CreateTopicActivity
import com.brirenix.hanju.ui.adapters.TopicSquareAdapter
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.coroutines.launch
import org.litepal.LitePalApplication

class TopicSquareABTestFragment : LazyLoadFragment() {

    companion object {

        private const val PARAM_KEY = "test_type"
        /**
         * Request code for CreateTopicActivity, matched again in onActivityResult.
         */
        private const val CREATE_TOPIC = 666

        fun create() : TopicSquareABTestFragment {
            return TopicSquareABTestFragment()
        }
    }

    /**
     * List style, 1 or 2; it stays 1 until the first non-null response sets it, and only style 2
     * draws dividers.
     */
    private var mTestType :Int = 1

    private lateinit var mRefreshLayout : HJRefreshLayout
    private lateinit var mRecyclerView : PosWatcherRecyclerView
    private lateinit var mCommitIV : ImageView

    /**
     * Board from the latest response; it is null until one arrives, and while null the create
     * button does nothing.
     */
    private var mBoard : SvrSquareBoard? = null
    /**
     * Makes onVisible start the first load only once.
     */
    private var mInitData = false
    private var mIsRecommendSquare = false //是否是推荐页
    /**
     * Stays true until the first response with data picks the style, so later refreshes neither
     * change the style nor send the show event again.
     */
    private var mInitResp = true

    private lateinit var mPageAgent : PageRequestAgent<TopicInfo>
    private lateinit var mAdapter : TopicSquareAdapter
    private lateinit var mTopicSquareVM : TopicSquareViewModel
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    private lateinit var mDialogCenter : DialogFragmentCenter

    private var mVideoPlayUtil: TopicVideoPlayUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoginScopeCoroutines = LoginScopeCoroutines((context as FragmentActivity))
        mDialogCenter = DialogFragmentCenter(context as FragmentActivity)
        // Scoped to the activity when there is one, so fragments in the same activity share the
        // view model; otherwise scoped to this fragment.
        mTopicSquareVM = if (activity == null) ViewModelProvider(this).get(TopicSquareViewModel::class.java)
            else ViewModelProvider(activity!!).get(TopicSquareViewModel::class.java)
        mTopicSquareVM.mTopicSquarePageLiveData.observe(this, object : Observer<TopicSquarePageItem> {
            override fun onChanged(resp: TopicSquarePageItem?) {
                // Ends the refresh on every emission, even a null one, so a pull-down started in
                // onRefreshBegin is closed here when its load succeeds.
                mRefreshLayout.completeRefresh(true)
                if (resp != null && resp.data != null) {
                    mBoard = resp.data.board
                    if (mInitResp) {
                        // A recommend page is always style 2; otherwise the server's abstyle is
                        // used, and null falls back to 1, which sends "bbs_square_show_A".
                        mTestType = if (mIsRecommendSquare) 2 else resp.data.abstyle ?:1
                        mAdapter.type = mTestType
                        val eventId = if (mTestType == 2) "bbs_square_show_B" else "bbs_square_show_A"
                        EventTracker.track(LitePalApplication.getContext(), eventId)
                        mInitResp = false
                    }
                    mPageAgent.onPageLoaded(resp)
                }
                mAdapter.notifyDataSetChanged()
            }
        })
        // Only non-cache requests reach the view model; a fromCache request does nothing here.
        mPageAgent = object :PageRequestAgent<TopicInfo>() {
            override fun requestPage(nextCursor: Int, pageGroup: Int, fromCache: Boolean) {
                if (!fromCache) {
                    lifecycleScope.launch {
                        // mState is 0 while loading, 1 after a failed load and 2 after a
                        // successful one; the failure path also ends the refresh and redraws.
                        mAdapter.mState = 0
                        mAdapter.notifyDataSetChanged()
                        if (!mTopicSquareVM.loadTopicSquarePageLiveData(pageGroup, false)) {
                            mPageAgent.onLoadFailed()
                            mRefreshLayout.completeRefresh(false)
                            mAdapter.mState = 1
                            mAdapter.notifyDataSetChanged()
                        } else {
                            mAdapter.mState = 2
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        var contentView = inflater.inflate(R.layout.topic_square_fragment_layout, container, false)
        mRefreshLayout = contentView.findViewById(R.id.square_refresh_layout)
        mRecyclerView = contentView.findViewById(R.id.square_recycler_view)
        mCommitIV = contentView.findViewById(R.id.commit_iv)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Made before the adapter so the adapter can share it, and registered with
        // SquareVideoTool.
        mVideoPlayUtil = TopicVideoPlayUtil(mRecyclerView, 0, "topic_square", this)
        SquareVideoTool.bindSquarePlayUtil(mVideoPlayUtil)

        // Built with the current style, normally 1; the observer sets adapter.type again once the
        // real style is known.
        mAdapter = TopicSquareAdapter(context!!, mTestType, lifecycleScope)
        mAdapter.mVideoPlayUtil = mVideoPlayUtil
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setItemAnimator(null)
        // Reads mTestType at draw time, so the style chosen later applies without re-adding the
        // decoration: style 2 gets lines and offsets, any other style gets zero offsets and no
        // drawing.
        var divider = object : LinearItemDecoration(0,1, 16) {
            override fun onDraw(c: Canvas, parent: RecyclerView) {
                if (mTestType != 2) return //仅样式 2 带间隔线
                super.onDraw(c, parent)
            }

            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                if (mTestType != 2) {
                    outRect.set(0, 0, 0, 0)
                    return
                }
                super.getItemOffsets(outRect, itemPosition, parent)
            }
        }
        divider.setColor(ColorUtils2.getColor(R.color.line_color_f7f7f7_dark_10_f7f7f7))
        mRecyclerView.addItemDecoration(divider)
        mPageAgent.bindRecyclerView(mRecyclerView)
        mPageAgent.bindAdapter(mAdapter)
        mPageAgent.setPageSize(3)
        mRefreshLayout.setPtrHandler(object : PtrHandler {
            // On the recommend page a pull also requires RecommendFragment.mIsExpand to be true.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                if (mIsRecommendSquare) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && RecommendFragment.mIsExpand
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            // Reloads page 1; success is closed by the observer, and failure is closed here with
            // completeRefresh(false).
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                lifecycleScope.launch {
                    var result = mTopicSquareVM.loadTopicSquarePageLiveData(1, true)
                    if (!result) {
                        mPageAgent.onLoadFailed()
                        mRefreshLayout.completeRefresh(false)
                    }
                }
            }
        })

        // Clicks closer together than the 500 interval are dropped; the login and board-check
        // chain runs only when mBoard is set, and only a CheckBoardResult opens the create screen.
        mCommitIV.setOnClickListener(object : ThrottledClickListener(TopicSquareABTestFragment::class.java.simpleName, 500) {
            override fun onThrottledClick(view: View?) {
                var extras = Bundle()
                extras.putString("from", PageSourceHelper.getLoginSource("", ""))
                extras.putString("bindEntry", "")
                mBoard?.let { board ->
                    mLoginScopeCoroutines.loginAndModifyAndBoardCheckAndBindPhone(board.bid, activity!!, mDialogCenter,
                        extras, true, object : LoginScopeCoroutines.CheckBoardCreateTopicCallback {
                        override fun onComplete(result: Any) {
                            if (result is CheckBoardResult) {
                                go2CreateTopic(result)
                            }
                        }
                    })
                }
            }
        })
        // The recommend page waits for the lazy base class to call onVisible; other pages start
        // loading at once.
        if (!mIsRecommendSquare) {
            onVisible()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 1 counts as a created topic; its id comes from the "tid" extra, which
        // defaults to 0.
        if (requestCode == CREATE_TOPIC && resultCode == 1) {
            lifecycleScope.launch {
                var id = data!!.getIntExtra("tid", 0)
                addNewTopic(id)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Lets the adapter update its topics each time the page comes back to the front.
        mAdapter.updateTopic()
    }

    override fun onVisible() {
        super.onVisible()
        if (!mInitData) {
            mInitData = true
            lifecycleScope.launch {
                mTopicSquareVM.loadTopicSquarePageLiveData(1, true)
            }
        }
    }

    /**
     * Passes the board id both as its own type under "bid" and as a string under "board_id", along
     * with the media permissions from the board check, then logs the click before starting the
     * screen.
     */
    private fun go2CreateTopic(checkBoard : CheckBoardResult) {
        var intent = Intent()
        intent.setClass(context!!, CreateTopicActivity::class.java)
        intent.putExtra("bid", mBoard?.bid)
        intent.putExtra("src", "topic_square")
        intent.putExtra("name", "")
        intent.putExtra("type", "")
        intent.putExtra("board_id", mBoard?.bid.toString())
        intent.putExtra("boardAllowMedia", checkBoard.boardAllowMedia)
        intent.putExtra("userAllowMedia", checkBoard.userAllowMedia)
        intent.putExtra("userFailDoc", checkBoard.userFailDoc)
        handleCreateTopicSSDState()
        startActivityForResult(intent, CREATE_TOPIC)
    }

    private fun handleCreateTopicSSDState() {
        val event = EventBuilder.create("bbs_topic_creation_click")
        event.put("btype", "")
        event.put("", mBoard?.bid.toString())
        event.put("bname","")
        event.send()
    }

    /**
     * Fetches the topic by id. A rescode of -4 deletes that id from the adapter; otherwise the
     * topic is given a RefBoard and put at position 0, and the list scrolls to the top.
     */
    private fun addNewTopic(id: Int) {
        lifecycleScope.launch {
            val resp = RequestExecutor.execute {
                ServiceFactory.create(PreferenceApi::class.java).fetchTopic(id)
            }
            resp?.let {
                if (it.rescode == -4){
                    mAdapter.deleteTopic(id)
                } else if (it.topic != null) {
                    // Category 3 uses the board's bid as the RefBoard id, and other categories use
                    // sid; the !! calls need mBoard with a non-null cateId and title, and sid for
                    // other categories.
                    if (mBoard != null && mBoard!!.cateId == 3) {
                        it.topic.refBoard = RefBoard(mBoard?.bid.toString(), mBoard?.cateId!!, mBoard?.title!!)
                    } else {
                        it.topic.refBoard = RefBoard(mBoard?.sid!!, mBoard?.cateId!!, mBoard?.title!!)
                    }
                    mAdapter.mTopicLists.add(0, it.topic)
                    mAdapter.notifyItemInserted(0)
                    mRecyclerView.smoothScrollToPosition(0)
                }
            }
        }
    }

    /**
     * Must be called before onActivityCreated so that the immediate load is skipped, and before
     * the first response so that style 2 is forced.
     */
    fun setRecommendSquare() {
        mIsRecommendSquare = true
    }

    /**
     * Returns 1 until the first response fixes the style.
     */
    fun getSquareType(): Int {
        return mTestType
    }
}
