/*
 * Shows a star's task list in a RecyclerView and turns taps on its items into follow, hit-request
 * or task-jump actions. The fragment builds a StarTaskDelegateAdapter over a VirtualLayoutManager,
 * observes three view models and requests the task data once. Results come back through LiveData
 * and are pushed into the adapter's sub-adapters. Task taps go to an activity-scoped
 * StarTaskJumpViewModel and to an optional DialogSlideCallBack that the host sets. The host also
 * learns through that callback whether the list is scrolled to the top.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.StarDialogs
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.bean.FollowResult
import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.model2.data.parse.SvrStarHitBean
import com.brirenix.hanju.model2.data.parse.SvrStarTaskBean
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel
import com.brirenix.hanju.model2.lifecycle.StarTaskJumpViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.adapters.StarTaskDelegateAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R

/**
 * Setup order matters: arguments are read in onCreate, the view in onCreateView, then the adapter,
 * observers and listeners in onActivityCreated.
 */
class StarTaskFragment : Fragment() {
    /**
     * Key passed to the StarFollowViewModel factory.
     */
    private val NAME = "StarTaskFragment"

    private var mDialogType: Int = 2
    private var mStarDetail: SvrStarDetail? = null
    /**
     * Star id sent with every load, hit and follow request; stays -1 when no detail was passed.
     */
    private var mStarId: Int = -1

    private lateinit var mDetailViewModel: StarDetailViewModel
    private lateinit var mFollowViewModel: StarFollowViewModel
    private lateinit var mTaskJumpViewModel: StarTaskJumpViewModel

    private lateinit var mTaskRV: PosWatcherRecyclerView
    private lateinit var mAdapter: StarTaskDelegateAdapter

    private var mSlideCallBack: DialogSlideCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogType = arguments?.getInt("dialog_type") ?: 2
        // A cast to nullable SvrStarDetail: a null or missing "star_detail" argument
        // falls through to the -1 star id.
        mStarDetail = arguments?.getSerializable("star_detail") as SvrStarDetail?
        mStarId = mStarDetail?.star?.sid ?: -1

        // The follow and detail view models are scoped to this fragment, so their state ends when
        // it is destroyed.
        mFollowViewModel =
                ViewModelProviders.of(this, StarFollowViewModel.Factory(NAME)).get(StarFollowViewModel::class.java)
        mDetailViewModel = ViewModelProviders.of(this).get(StarDetailViewModel::class.java)
        // Scoped to the host activity, so the activity or other fragments can observe the jump
        // data this fragment loads.
        mTaskJumpViewModel = ViewModelProviders.of(activity as FragmentActivity).get(StarTaskJumpViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_star_task_layout, container, false)
        mTaskRV = rootView.findViewById(R.id.task_rv)
        return rootView
    }

    /**
     * initView must run first because observeViewModel and initListener both use the lateinit
     * mAdapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        observeViewModel()
        initListener()
    }

    private fun initListener() {
        mTaskRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // canScrollVertically(-1) is false when the list cannot move further up, so the
                // host gets true exactly when the first row is fully shown.
                mSlideCallBack?.onTopStateChanged(!rv.canScrollVertically(-1))
            }
        })
        mAdapter.getStarTaskAdapter().setListener(object : ItemClickListener<Int> {
            override fun onItemClicked(taskType: Int) {
                toDoTask(taskType)
            }
        })
        // The hit adapter reports one of three fixed codes. Any other value, including null, falls
        // through the when and does nothing.
        mAdapter.getStarHitAdapter().setListener(object : ItemClickListener<Int> {
            override fun onItemClicked(taskType: Int?) {
                when (taskType) {
                    77777 -> {
                        // 立即加入兴奋的粉丝
                        mFollowViewModel.follow(mStarId, true)
                        // 数数统计-点击立即加入兴奋的粉丝
                        EventTracker.track(context, "star_join_party_count", "task")
                    }
                    88888 -> {
                        ToastUtils2.show(getString(R.string.hint_do_task))
                    }
                    99999 -> {
                        // 点击立即应援
                        mDetailViewModel.starHit(mStarId)
                        // 数数统计-点击立即应援
                        EventTracker.track(context, "star_detail_hit_click_count", "star_detail")
                    }
                }

            }
        })
        mAdapter.getCreativeTaskAdapter().setListener(object : ItemClickListener<Int> {
            override fun onItemClicked(taskType: Int) {
                toDoTask(taskType)
            }
        })
    }

    private fun initView() {
        // The same layout manager goes to the adapter and to the RecyclerView so that the delegate
        // adapter's sections are laid out by it.
        val layoutManager = VirtualLayoutManager(context as FragmentActivity)
        mAdapter = StarTaskDelegateAdapter(layoutManager)
        mTaskRV.layoutManager = layoutManager
        // Must be called before the adapter is attached so the first layout already knows the
        // dialog type and star detail.
        mAdapter.setDialogType(mDialogType, mStarDetail)
        mTaskRV.adapter = mAdapter
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even while
        // the fragment itself still exists.
        mDetailViewModel.getStarTaskData().observe(viewLifecycleOwner, object : DataObserver<SvrStarTaskBean>() {
            override fun onSuccess(data: SvrStarTaskBean) {
                val dailyTasks = data.tasks?.dailyTasks
                // 每日任务数据
                mAdapter.getTodayTaskTitleAdapter().setShow(!(dailyTasks == null || dailyTasks.isEmpty()))
                // The title section is shown only for a non-empty list. The list itself is passed
                // on as is, even when it is null.
                mAdapter.getStarTaskAdapter().bindStarId(mStarId).setData(dailyTasks)

                val postTasks = data.tasks?.creationTasks
                // 发帖数据
                mAdapter.getCreativeTaskTitleAdapter().setShow(!(postTasks == null || postTasks.isEmpty()))
                mAdapter.getCreativeTaskAdapter().setPostTasks(postTasks)
            }
        })
        // Called after the observer is registered; a follow success triggers this load again to
        // refresh the task states.
        mDetailViewModel.loadStarTaskData(mStarId)

        mDetailViewModel.getStarHitData().observe(viewLifecycleOwner, object : DataObserver<SvrStarHitBean>() {
            override fun onSuccess(data: SvrStarHitBean) {
                // Any other success value is ignored without a toast.
                if (data.success == 1) {
                    val result = data.result
                    // 更新任务中的应援结果显示
                    mAdapter.getStarHitAdapter().setHitResult(result)
                    // 打点统计
                    PageRouter.instance.notifyFollowChanged(mStarId, 99999)
                    // 弹出toast，提示今日应援成功
                    val gapPop = result.gapPop
                    val hintText: String
                    // The format depends on the gap. For gainPop 10 and gapPop 5 the hit_success
                    // string gets (10, 5). For gapPop 0 or less, hit_success2 gets only 10.
                    if (gapPop > 0) {
                        hintText = String.format(ResUtil.getStringValue(R.string.hit_success), result.gainPop, gapPop)
                    } else {
                        hintText = String.format(ResUtil.getStringValue(R.string.hit_success2), result.gainPop)
                    }
                    ToastUtils2.show(hintText)
                }
            }
        })

        mFollowViewModel.follow.observe(viewLifecycleOwner, object : ResultObserver<FollowResult>() {
            override fun onSuccess(data: FollowResult) {
                // Both checks must pass. Otherwise the callback does nothing and no failure toast
                // is shown, because the toast only comes from onFailure.
                if (data.code == 0 && data.success) {
                    val star = mStarDetail?.star
                    val fan = data.fan

                    // 更新任务中的fan数据
                    mAdapter.getStarHitAdapter().setFanData(fan)

                    PageRouter.instance.notifyFollowChanged(mStarId, 77777)

                    // 请求每日任务状态
                    mDetailViewModel.loadStarTaskData(mStarId)

                    //  射手加入成功弹窗
                    StarDialogs.show(star?.name, data.fan, DialogFragmentCenter(this@StarTaskFragment))
                }
            }

            override fun onFailure(fail: FollowResult) {
                // 射手加入失败提示
                ToastUtils2.show(R.string.join_star_failure)
            }
        })
    }

    /**
     * Optional. Until it is set, the scroll-top and task-selected notifications are skipped.
     */
    fun setDialogCallBack(callBack: DialogSlideCallBack) {
        this.mSlideCallBack = callBack
    }

    /**
     * Loads the jump data first, then tells the host which task was picked. Both daily and
     * creative task taps come through here.
     */
    private fun toDoTask(taskType: Int) {
        mTaskJumpViewModel.loadTaskJumpData(taskType)
        mSlideCallBack?.onTaskSelected(taskType)
    }

    /**
     * Implemented by the host dialog. onTopStateChanged fires on every scroll event, so the same
     * value can repeat.
     */
    interface DialogSlideCallBack {
        fun onTaskSelected(taskType: Int)
        fun onTopStateChanged(isTop: Boolean)
    }

    companion object {

        /**
         * A null detail can be stored here; onCreate then uses the -1 star id.
         */
        fun newInstance(dialogType: Int, starDetail: SvrStarDetail?): StarTaskFragment {
            // The bundle keys must match the ones read in onCreate.
            val fragment = StarTaskFragment()
            val args = Bundle()
            args.putInt("dialog_type", dialogType)
            args.putSerializable("star_detail", starDetail)
            fragment.arguments = args
            return fragment
        }
    }
}
