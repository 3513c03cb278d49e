/*
 * Shows one user's videos in a paged list with pull-to-refresh. The first page loads the first
 * time the view becomes visible, and later pages load when the list reaches its last item.
 * Refresh, first visibility and the bottom watcher all go through loadVideo, which replaces the
 * list for page 1 and appends for other pages. onItemPosChanged and loadVideo share mNextPage,
 * mHasMore and mIsRequesting, so a scroll to the bottom starts at most one next-page request at a
 * time.
 */
package com.brirenix.hanju.homepage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.TopicDetailIntentBean
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VideoApi
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.TopicDetailActivity
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomepageDynamicFragment : LazyLoadFragment(), PosWatcherRecyclerView.BottomWatcher {
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private var mIsInit = false
    private var mRecyclerView: PosWatcherRecyclerView? = null
    private var mAdapter: HomepageDynamicAdapter? = null
    private var mRefreshLayout: HJRefreshLayout? = null
    /**
     * Next page to ask for, set to page + 1 after each successful response.
     */
    private var mNextPage = 1
    private var mHasMore = false        //是否还有更多视频
    private var mIsRequesting = false   //是否正在请求
    private var mCanRefresh = true      //是否可以刷新

    private var mDialogCenter: DialogFragmentCenter? = null
    private var mTopicViewModel: TopicViewModel? = null
    private var mTopicOperationHandler: TopicOperationHelper? = null

    /**
     * Stays -1 when no uid argument was supplied, and is passed unchanged to getUserVideos.
     */
    private var mUid = -1

    companion object {
        /**
         * 创建Fragment
         * @param uid   用户的uid
         */
        fun newInstance(uid: Int) : HomepageDynamicFragment {
            val fragment = HomepageDynamicFragment()
            val args = Bundle()
            args.putInt("uid", uid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUid = arguments?.getInt("uid", -1) ?: -1

        mDialogCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_homepage_dynamic, container, false)
        mRecyclerView = rootView.findViewById(R.id.dynamic_rv)
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity!!

        mTopicViewModel = ViewModelProviders.of(activity).get(TopicViewModel::class.java)
        mTopicOperationHandler =
            TopicOperationHelper(
                activity, mDialogCenter!!,
                this, lifecycleScope,
                mTopicViewModel!!
            )

        mRefreshLayout?.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // A pull starts only when the content is scrolled to its top and setCanRefresh has
                // not turned refreshing off.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Refresh always reloads page 1, so the adapter list is replaced rather than
                // extended.
                loadVideo(1)
            }
        })

        mAdapter = HomepageDynamicAdapter(false)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mAdapter
        mRecyclerView!!.setBottomWatcher(this)
        // The cast requires the parent layout to give MarginLayoutParams, otherwise it throws
        // ClassCastException.
        val layoutParams = mRecyclerView!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = DimenUtils.getDimension(R.dimen.px30_750).toInt()
        layoutParams.rightMargin = DimenUtils.getDimension(R.dimen.px25_750).toInt()
        layoutParams.leftMargin = DimenUtils.getDimension(R.dimen.px25_750).toInt()
        mRecyclerView!!.layoutParams = layoutParams

        mAdapter!!.setItemClickListener(object : ItemClickListener<TopicDetailIntentBean> {
            override fun onItemClicked(q: TopicDetailIntentBean) {
                val intent = Intent()
                intent.setClass(this@HomepageDynamicFragment.activity!!, TopicDetailActivity::class.java)
                intent.putExtra("tid", q.tid)
                intent.putExtra("title", q.title)
                intent.putExtra("src", q.src)
                intent.putExtra("TopicDetailActivity_source_key","用户主页")
                intent.putExtra("isAnnouncement", q.isAnnouncement)
                intent.putExtra("isTop", q.isTop)
                startActivity(intent)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag makes onVisible load page 1 again once the view is recreated.
        mIsInit = false
    }

    override fun onItemPosChanged(position: Int) {
        // No next-page request is made when the last response said there are no more pages or one
        // is still pending.
        if (mHasMore && !mIsRequesting) {
            var itemCount = 1
            if (mAdapter != null) {
                itemCount = mAdapter!!.itemCount
            }
            // With 10 items, reaching position 9 triggers loading mNextPage. If the adapter is
            // null, itemCount stays 1, so position 0 triggers it.
            if (position >= itemCount - 1) {
                // The flag is set before the launch so that position changes during the request
                // start no duplicate. loadVideo clears it on failure and on success.
                mIsRequesting = true
                loadVideo(mNextPage)
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        // The first page is loaded on the first visibility of each view; later visibility changes
        // keep the current list.
        if (!mIsInit) {
            mIsInit = true
            loadVideo(1)
        }
    }

    /**
     * 加载视频
     * @param page 页码
     */
    private fun loadVideo(page: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            val result = RequestExecutor.execute {
                val api = ServiceFactory.create(VideoApi::class.java)
                api.getUserVideos(mUid, page)
            }
            // The refresh indicator is stopped whether or not the request succeeded.
            mRefreshLayout?.completeRefresh(true)
            // A null result or a nonzero rescode leaves the page counter, the more flag and the
            // shown list unchanged.
            if (result == null || result.rescode != 0) {
                mIsRequesting = false
                return@launch
            }
            result.videos?.apply {
                for (v in this) {
                    // The response-level danmu value is copied onto every returned item.
                    v.danmu = result.danmu
                }
            }
            mNextPage = page + 1
            // Only a value of 1 keeps the bottom watcher loading further pages.
            mHasMore = result.more == 1
            // Page 1 replaces the list and any other page appends. For example, after page 2
            // arrives, mNextPage becomes 3 and the items are added at the end.
            if (page == 1) {
                resetVideos(result!!.videos)
            } else {
                appendVideos(result!!.videos)
            }
            mIsRequesting = false
        }

    }

    /**
     * 重置视频
     */
    private fun resetVideos(videoItems: MutableList<HotVideoItem>?) {
        mAdapter?.resetVideos(videoItems)
        // The toast shows only when the whole list is replaced, not when pages are appended.
        mRefreshLayout?.completeRefreshWithToast(true)
    }

    /**
     * 添加视频
     */
    private fun appendVideos(videoItems: MutableList<HotVideoItem>?) {
        mAdapter?.appendVideos(videoItems)
    }

    /**
     * 设置能否刷新
     */
    fun setCanRefresh(canRefresh: Boolean) {
        // The flag is read on each pull attempt in checkCanDoRefresh. Turning it off does not stop
        // a refresh that is already running.
        mCanRefresh = canRefresh
    }
}
