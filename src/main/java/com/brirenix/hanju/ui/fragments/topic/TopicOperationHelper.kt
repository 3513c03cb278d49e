/*
 * Runs a topic's like, unlike and board-manager operations on the given coroutine scope, each as
 * one request through RequestExecutor. A null result or a nonzero rescode is reported with a retry
 * message and stops the operation. Refine, push to top, announcement and their reversals all go
 * through manage, which on success shows a toast, runs an optional success runnable and then the
 * refresh runnable. Delete instead opens the operate activity by class name and waits for a
 * BusEventManagerTopicDelete on EventBus, holding that one subscriber in mDeleteSubscriber. A
 * lifecycle observer added at construction unregisters any subscriber still held when the owner is
 * destroyed.
 */
package com.brirenix.hanju.ui.fragments.topic

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.common.ErrorReporter
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.BusEventManagerTopicDelete
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model2.api.PreferenceApi
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.net.api.TopicOperateApi
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A topic's operations from a list or its detail page: liking, and a board manager's delete,
 * refine, push to top and announcement. Each takes the runnable that refreshes the list after a
 * done operation.
 */
class TopicOperationHelper(private val mActivity: FragmentActivity,
                           private val mDialogCenter: DialogFragmentCenter?,
                           private val mLifecycleOwner: LifecycleOwner,
                           private val mScope: CoroutineScope,
                           private val mTopicViewModel: TopicViewModel) {
    private var mSrc: String? = null
    /** The subscriber of the delete page last opened, until it reports a delete or is replaced. */
    private var mDeleteSubscriber: Any? = null

    init {
        // Without this, the subscriber of a manage page left without a delete would stay
        // registered with the default EventBus after the owner is gone.
        mLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) mDeleteSubscriber?.let { EventBus.getDefault().unregister(it) }
        })
    }

    interface TopicOperationCallback {
        fun onPushTopChanged(isTop: Boolean)
    }

    interface DeleteCallback {
        fun onDeleteResult(success: Boolean)
    }

    fun setSrc(src: String?) {
        mSrc = src
    }

    fun like(tid: Int, source: String?, refresh: Runnable?, onSuccess: Runnable?, onFailure: Runnable?) {
        mScope.launch {
            // The like request carries the current page id from PageRouter along with the topic
            // id; the unlike below sends the topic id alone.
            val pid = PageRouter.instance.getPid()
            val result = RequestExecutor.execute { ServiceFactory.create(PreferenceApi::class.java).likeTopic(pid, tid) }
            // A null result and a rescode other than 0 are both failures: the error is reported,
            // onFailure runs, and neither the local like state nor the list is touched.
            if (result == null || result.rescode != 0) {
                ErrorReporter.report(result, R.string.try_again)
                onFailure?.run()
                return@launch
            }
            LikeStateProvider.saveLike(tid, 1, 0L)
            PageRouter.instance.handleStres(result.stres, 2)
            onSuccess?.run()
            refresh?.run()
        }
    }

    fun cancelLike(tid: Int, source: String?, refresh: Runnable?, onSuccess: Runnable?, onFailure: Runnable?) {
        mScope.launch {
            val result = RequestExecutor.execute { ServiceFactory.create(PreferenceApi::class.java).unlikeTopic(tid) }
            if (result == null || result.rescode != 0) {
                ErrorReporter.report(result, R.string.try_again)
                onFailure?.run()
                return@launch
            }
            // The local like is cleared only once the server has accepted the unlike.
            LikeStateProvider.cancelLike(tid)
            onSuccess?.run()
            refresh?.run()
        }
    }

    /**
     * A manager deletes with a reason on the manage page; the list refreshes and the callback is
     * told once the page reports the topic deleted. A page left without a delete leaves its
     * subscriber until the next delete replaces it or the owner is destroyed.
     */
    fun delete(context: Context, topic: TopicInfo, moderator: Int, refresh: Runnable?, callback: DeleteCallback?) {
        // At most one delete subscriber is kept: one left from an earlier delete page is
        // unregistered before the new one is registered.
        mDeleteSubscriber?.let { EventBus.getDefault().unregister(it) }
        // The subscriber is registered before the page starts, so a delete reported as soon as the
        // page opens is not missed; it is called on the main thread.
        EventBus.getDefault().register(object : Any() {
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onTopicDeleted(event: BusEventManagerTopicDelete) {
                // It unregisters itself and clears the field first, so that neither the lifecycle
                // observer nor the next delete unregisters it again; no failure result is sent
                // from here.
                EventBus.getDefault().unregister(this)
                mDeleteSubscriber = null
                refresh?.run()
                callback?.onDeleteResult(true)
            }
        }.also { mDeleteSubscriber = it })
        // The operate page is named by its class string; the extras carry the topic, its board (0
        // when bid is null), its author and the moderator value as given.
        val intent = Intent().setClassName(context, OPERATE_ACTIVITY)
                .putExtra("tid", topic.tid)
                .putExtra("bid", topic.bid ?: 0)
                .putExtra("uid", topic.uid)
                .putExtra("userName", topic.userNick)
                .putExtra("moderator", moderator)
        // On Android, starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun refine(tid: Int, refresh: Runnable?) {
        manage(refresh, R.string.refine_success) { it.refineTopic(tid) }
    }

    fun cancelRefine(tid: Int, refresh: Runnable?) {
        manage(refresh, R.string.cancel_refine_success) { it.cancelRefineTopic(tid) }
    }

    fun pushTop(context: Context, tid: Int, refresh: Runnable?, callback: TopicOperationCallback?) {
        manage(refresh, R.string.push_top_success, Runnable { callback?.onPushTopChanged(true) }) { it.pushTopTopic(tid) }
    }

    fun cancelPushTop(tid: Int, refresh: Runnable?, callback: TopicOperationCallback?) {
        manage(refresh, R.string.cancel_stick_success, Runnable { callback?.onPushTopChanged(false) }) { it.cancelPushTopTopic(tid) }
    }

    fun announce(tid: Int, refresh: Runnable?) {
        manage(refresh, R.string.announcement_top) { it.announceTopic(tid) }
    }

    fun cancelAnnouncement(tid: Int, refresh: Runnable?) {
        manage(refresh, R.string.cancel_announcement_top) { it.cancelAnnounceTopic(tid) }
    }

    /**
     * call receives a fresh TopicOperateApi and returns the server's result; successRes is the
     * toast text shown on success.
     */
    private fun manage(refresh: Runnable?, successRes: Int, onSuccess: Runnable? = null,
                       call: suspend (TopicOperateApi) -> SvrBaseBean) {
        mScope.launch {
            val result = RequestExecutor.execute { call(ServiceFactory.create(TopicOperateApi::class.java)) }
            // On failure the toast, onSuccess and refresh are all skipped, so a push-top callback
            // hears only of changes the server accepted.
            if (result == null || result.rescode != 0) {
                ErrorReporter.report(result, R.string.try_again)
                return@launch
            }
            ToastUtils2.show(successRes)
            // onSuccess runs before refresh, so for push to top the caller learns the new top
            // state before its list reloads.
            onSuccess?.run()
            refresh?.run()
        }
    }

    companion object {
        private const val OPERATE_ACTIVITY = "com.brirenix.hanju.ui.activity.TopicOperateActivity"

        /** The board type a page's src asks topics for: a series', a star's or a forum board. */
        @JvmStatic
        fun fromSrc(src: String?): String = when (src) {
            "series", "hanju_new_series" -> "series"
            "star" -> "star"
            else -> "bbs"
        }
    }
}
