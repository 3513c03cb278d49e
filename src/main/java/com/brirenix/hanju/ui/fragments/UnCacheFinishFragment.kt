/*
 * Shows the list of unfinished video cache downloads, with edit-mode selection and deletion, a
 * start-all/pause-all toggle, a storage usage line, and a reward-ad trial banner for non-VIP
 * users. UnFinishCacheViewModel's LiveData feeds UnCacheFinishAdapter, and the adapter calls back
 * into this fragment for selection counts, running-item counts, login and per-item actions.
 * VideoDownEvent posts from EventBus refresh single rows and reload the whole list when the
 * download state changes. The fragment is its own MainScope coroutine scope and EventBus
 * subscriber, both torn down in onDestroy. onActivityCreated depends on the views and view model
 * that onCreateView sets up.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.carp.reward.RewardAdType
import com.brirenix.hanju.carp.reward.RewardCoroutines
import com.brirenix.hanju.carp.reward.RewardHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.VideoDownEvent
import com.brirenix.hanju.cache.CacheFileUtils
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.module.search.SearchCleaner
import com.brirenix.hanju.model.bean.SelectableCacheItem
import com.brirenix.hanju.model.db.DownloadCacheView
import com.brirenix.hanju.model.upload.UploadFileManager
import com.brirenix.hanju.model2.data.parse.RewardTokenInfo
import com.brirenix.hanju.model2.data.parse.SvrDlTrial
import com.brirenix.hanju.model2.lifecycle.UnFinishCacheViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.util.StorageSizeHelper
import com.brirenix.hanju.tv_library.AppPref
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.tv_library.common.TimeUtils
import com.brirenix.hanju.tv_library.view.ConfirmDialog
import com.brirenix.hanju.ui.adapters.UnCacheFinishAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment
import com.brirenix.hanju.ui.view.LeftSlideRecyclerView
import com.ralmeza.common.base.json.JsonUtils
import com.bsy.hz.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePalApplication

/**
 * Serves as the adapter's delete listener, item-click callback and cache-click listener, all
 * registered in onActivityCreated. Its MainScope runs launched coroutines on the main thread until
 * onDestroy cancels them.
 */
class UnCacheFinishFragment : EditableFragment(),
    EditableAdapter.DeleteListener, UploadFileManager.LogUploadCallback,
        UnCacheFinishAdapter.OnItemClickCallback, UnCacheFinishAdapter.CacheClickListener,
        CoroutineScope by MainScope(){
    /**
     * Asks for confirmation before deleting. The runnable runs only on the "删除" button: it tracks
     * and deletes the selected items, returns to mode 1, tells the edit listener, and then lets
     * the adapter react to the possibly shortened list.
     */
    override fun delete() {
        ConfirmDialog.create(context,
                "确认删除",
                "将从你的缓存列表中删除，不可恢复，确认删除吗？",
                "取消", "删除", null, Runnable {
            if (mAdapter != null) {
                EventTracker.ClickTracker.track("编辑_删除", mAdapter.selectData, null)
                mAdapter.delete()
            }
            // Mode 1 is the mode in which onModeChanged re-enables row sliding, and the only mode
            // in which the operation button responds.
            switchMode(1)
            if (mEditListener != null) {
                mEditListener!!.onDeleteFinish()
            }
            mAdapter!!.handleNoSeries()
            // 检查是否收界面
            if (mAdapter!!.itemCount <= 0) {
                // An empty list leaves nothing for the trial banner to refer to, so it is hidden
                // together with the rows.
                mTrialTipRL.visibility = View.GONE
            }
        }, false)
                .show()
    }

    /**
     * Selection runs before tracking so the tracked selectData holds every item.
     */
    override fun selectAll() {
        mAdapter.selectAll()
        EventTracker.ClickTracker.track("编辑_全选", mAdapter.selectData, null)
    }

    override fun cancelSelectAll() {
        mAdapter.cancelAll()
    }

    /**
     * Shows the result as a toast only when it is non-empty, so empty or null results stay silent.
     */
    override fun complete(result: String?) {
        if (!StringUtils.isEmpty(result)) {
            ToastUtils2.show(result)
        }
    }

    private lateinit var mOperationLl: LinearLayout
    private lateinit var mRecyclerView: LeftSlideRecyclerView
    private lateinit var mAdapter: UnCacheFinishAdapter
    private var mAdapterObserver: RecyclerView.AdapterDataObserver? = null
    private lateinit var mCacheViewModel: UnFinishCacheViewModel
    private lateinit var mOperationImage: ImageView
    private lateinit var mOperationText: TextView
    private lateinit var mSpaceText: TextView

    private lateinit var mDialogCenter: DialogFragmentCenter

    /**
     * True while at least one item is treated as downloading. It decides whether the operation
     * button pauses all or starts all, and which label and icon it shows.
     */
    private var mHasOneStart = false
    /**
     * Handed to the adapter in onActivityCreated, so setUnCacheCountCallback only takes effect if
     * called before that.
     */
    private var mUnCacheCallback: PlayHistoryFragment.HistoryCallback? =null
    private lateinit var mLoginCoroutines: LoginScopeCoroutines
    private lateinit var mRewardCoroutines: RewardCoroutines

    /**
     * Last download state that triggered a list reload, starting at 3; onEventMainThread compares
     * each event's state with it.
     */
    private var mLastEventState: Int = 3

    private lateinit var mTrialTipRL: RelativeLayout
    private lateinit var mTrialTipTV: TextView

    /**
     * Trial length passed to grantTrial, 120 unless the server trial config replaces it in
     * onActivityCreated.
     */
    private var mDlTrailPeriod = 120
    
    /**
     * Builds the login, reward and dialog helpers before any view exists, because the click
     * handlers and adapter need them. The EventBus registration here is paired with the unregister
     * in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoginCoroutines = LoginScopeCoroutines(this)
        mRewardCoroutines = RewardCoroutines(this)
        mDialogCenter = DialogFragmentCenter(this)
        EventBus.getDefault().register(this)
    }

    /**
     * Binds views and wires the two trial banner buttons; the list itself is set up later in
     * onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_un_cache_finish_layout, container, false)
        mOperationLl = rootView.findViewById(R.id.operation_ll)
        mOperationImage = rootView.findViewById(R.id.operation_status_image)
        mOperationText = rootView.findViewById(R.id.operation_status_text)
        mRecyclerView = rootView.findViewById(R.id.un_finish_cache_list)
        mSpaceText = rootView.findViewById(R.id.device_space_tv)

        mTrialTipRL = rootView.findViewById(R.id.cache_trial_tip_rl)
        mTrialTipTV = rootView.findViewById(R.id.trial_tip_tv)
        // Closing the banner stores the current time, and showTrialEntry then waits a full
        // configured interval before showing it again.
        rootView.findViewById<View>(R.id.cache_trial_close_rl).setOnClickListener {
            mTrialTipRL.visibility = View.GONE
            AppPref.putLong("last_cache_trial_show_time", TimeUtils.currentTimeMillis())
            SearchCleaner.clear()
            com.ralmeza.common.base.stat.EventTracker.track(LitePalApplication.getContext(), "vnjoy_download_tips_close")
        }
        // Hides the banner and stores its time just like the close button, then plays a rewarded
        // ad. The trial is granted only after a successful ad and after the success dialog is
        // dismissed.
        rootView.findViewById<View>(R.id.open_reward_ad_btn).setOnClickListener {
            mTrialTipRL.visibility = View.GONE
            AppPref.putLong("last_cache_trial_show_time", TimeUtils.currentTimeMillis())
            SearchCleaner.clear()

            // context!! throws if the fragment is no longer attached when the button is tapped.
            mRewardCoroutines.showReward(RewardAdType.CACHE.type, context!!, null, object : RewardCoroutines.Callback {
                override fun onResult(success: Boolean, tokenInfo: RewardTokenInfo?, errorMsg: String?) {
                    // One builder per ad result, filled with empty series fields because this
                    // trial is not tied to a series. It is sent on the success path or the failure
                    // path.
                    val builder = EventBuilder.create("vnjoy_privilege_trial")
                    builder.put("trial_type", "体验极速缓存")
                    builder.put("sid", "")
                    builder.put("series_name", "")
                    builder.put("serial_no", "")
                    if (success && tokenInfo != null) {
                        // 提示激活成功
                        val args = Bundle()
                        args.putInt("style", 1)
                        args.putString("content", ResUtil.getStringValue(R.string.got_download_trial_tip))
                        args.putString("iKnowTitle", ResUtil.getStringValue(R.string.start_trial))
                        mDialogCenter.show(NotifyDialogFragment::class.java, object : BaseDialogFragment.DialogCallback {
                            override fun onShown(fragment: BaseDialogFragment) {

                            }

                            // Granting, cache clearing and the success report all wait for
                            // dismissal, so the user reads the activation notice first.
                            override fun onDismissed(fragment: BaseDialogFragment) {
                                RewardHelper.instance.grantTrial(tokenInfo, mDlTrailPeriod)
                                CacheFileUtils.clearCache(LitePalApplication.getContext())
                                com.ralmeza.common.base.stat.EventTracker.track(LitePalApplication.getContext(), "vnjoy_download_reward_trial")

                                builder.put("success", true)
                                builder.put("err", "")
                                builder.send()

                            }
                        }, args)

                    } else {
                        builder.put("success", false)
                        // Falls back to "其它" when the ad layer gives no error message.
                        builder.put("err", errorMsg ?: "其它")
                        builder.send()
                    }

                }
            })
            com.ralmeza.common.base.stat.EventTracker.track(LitePalApplication.getContext(), "vnjoy_download_reward_clicked")
        }

        // Scoped to this fragment, so the same view model instance survives configuration changes.
        mCacheViewModel = ViewModelProviders.of(this).get(UnFinishCacheViewModel::class.java)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val manager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = manager
        // The adapter gets its own DialogFragmentCenter instead of the fragment's mDialogCenter.
        mAdapter = UnCacheFinishAdapter(this, mLoginCoroutines, DialogFragmentCenter(this))
        mAdapter.setListener(this)
        mAdapter.setCallback(this)
        mAdapter.setClickCallback(this)
        mAdapter.setCacheClickListener(this)
        mAdapter.setLoginCallback(mLoginCallback)
        mAdapter.setUnCacheCountCallback(mUnCacheCallback)

        // 点击关闭菜单
        mAdapter.setClickListener(object: ItemClickListener<Any> {
            override fun onItemClicked(data: Any) {
                mRecyclerView.closeMenu()
            }
        })
        // onChanged fires only on full data set changes, not item-range notifications, so
        // handleNoSeries runs after every loadData-style refresh.
        mAdapterObserver =  object: RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                mAdapter!!.handleNoSeries()
            }
        }
        mAdapter.registerAdapterDataObserver(mAdapterObserver!!)
        mRecyclerView.adapter = mAdapter
        // Removing the item animator makes rows rebind in place without change animations.
        mRecyclerView.itemAnimator = null
        // Ignored when the list is empty or in mode 0. Otherwise pauses everything directly, or
        // logs in before starting everything.
        mOperationLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(mAdapter!!.itemCount == 0) {
                    return
                } else if (mCurrentMode == 0) {
                    return
                }
                mRecyclerView.closeMenu()
                if (mHasOneStart) {
                    mAdapter.pauseAll(context)
                    EventTracker.ClickTracker.track("全部暂停", mAdapter.dataList, null)
                } else {
                    EventTracker.ClickTracker.track("全部开始", mAdapter.dataList, null)
                    // Start-all needs a successful login; on failure nothing is started.
                    mLoginCoroutines.loginWithAli(mOperationLl.context, "正在缓存", DialogFragmentCenter(this@UnCacheFinishFragment), true, object : LoginScopeCoroutines.Callbacks{
                        override fun onResult(success: Boolean) {
                            if (success) {
                                mAdapter.startAll(context)
                                // Runs on the fragment's MainScope, so cancel() in onDestroy drops
                                // the 300 ms delayed VIP refresh if the fragment dies first.
                                launch(Dispatchers.Main){
                                    delay(300L)
                                    isVipChangeStyle()
                                }
                            }
                        }
                    })
                }
                // The flag and label flip right away, before the login result for start-all
                // arrives.
                mHasOneStart = !mHasOneStart
                initOperationText(mHasOneStart)
            }
        })
        //观察缓存
        mCacheViewModel.cacheLiveData.observe(this, object : DataObserver<List<SelectableCacheItem?>?>() {
            override fun onDataLoaded(data: List<SelectableCacheItem?>) {
                mAdapter.loadData(data)
            }
        })
        // Any change to the cached-video table recomputes the text, pairing the size of cached
        // files with the free device space.
        MyApplication.getAppRoomDB().cacheVideoDao().getAll().observe(this, androidx.lifecycle.Observer { t ->
            val storageSizeStr = "已缓存" + StorageSizeHelper.getCacheSize(t) + " 剩余" + StorageSizeHelper.getAvailableSize() + "可用"
            mSpaceText.text = storageSizeStr
        })

        // 非VIP显示试用提示
        val trialConf = JsonUtils.fromJson(VipUtil.getTrialJson(), SvrDlTrial::class.java)
        if (showTrialEntry(trialConf)) {
            mTrialTipRL.visibility = View.VISIBLE
            var tipText = ResUtil.getStringValue(R.string.cache_trial_tip)
            // Inserts the configured period into the tip template; the same value later becomes
            // mDlTrailPeriod.
            tipText = String.format(tipText, trialConf.period)
            mTrialTipTV.text = tipText

            mDlTrailPeriod = trialConf.period
            com.ralmeza.common.base.stat.EventTracker.track(LitePalApplication.getContext(), "vnjoy_download_tips_show")
        } else {
            mTrialTipRL.visibility = View.GONE
        }
    }

    /**
     * Cancels coroutines, unsubscribes from EventBus and detaches the adapter observer, undoing
     * what onCreate and onActivityCreated set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
        EventBus.getDefault().unregister(this)
        if (mAdapterObserver != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver!!)
        }
    }

    /**
     * Reloads the list on every resume so progress made elsewhere shows up, then re-checks VIP
     * status.
     */
    override fun onResume() {
        super.onResume()
        if (mCacheViewModel != null) {
            mCacheViewModel.loadUnFinishCaches()
        }
        isVipChangeStyle()
    }

    override fun onSelectDelete(selectCount: Int, isSelectAll: Boolean) {
        if (mEditListener != null) {
            mEditListener!!.onSelectItemCountChanged(selectCount, isSelectAll)
        }
    }

    /**
     * Closes any open slide menu first so no row stays open across the switch; only mode 1 allows
     * sliding.
     */
    override fun onModeChanged(mode: Int) {
        mAdapter.setMode(mode)
        mRecyclerView.closeMenu()
        if (mode == 1) {
            mRecyclerView.allowSlide(true)
        } else {
            mRecyclerView.allowSlide(false)
            EventTracker.ClickTracker.track("编辑", null, null)
        }
    }

    /**
     * The adapter reports how many items are running; for example, 0 sets the button to "全部开始" and
     * 2 sets it to "全部暂停".
     */
    override fun onItemClick(count: Int) {
        mHasOneStart = count >0
        initOperationText(mHasOneStart)
    }

    private fun initOperationText(hasOneStart: Boolean) {
        if (hasOneStart) {
            mOperationText.text = "全部暂停"
            mOperationImage.setImageResource(R.mipmap.operation_all_pause_icon)
        } else {
            mOperationText.text = "全部开始"
            mOperationImage.setImageResource(R.mipmap.operation_all_start_icon)
        }
    }

    /**
     * Delivered on the main thread, so the adapter and the Handler, which uses the current looper,
     * both run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: VideoDownEvent) {
        if(mAdapter != null) {
            mAdapter.loadingRefresh(event)
        }
        // Example: with the stored state 3, an event with state 1 schedules a reload one second
        // later and stores 1. The state is stored only when the delayed task runs, so further
        // state-1 events within that second still see 3 and schedule more reloads.
        if (event.state != mLastEventState) {
            Handler().postDelayed( {
                mLastEventState = event.state

                mCacheViewModel.loadUnFinishCaches()
            }, 1000L)
        }

    }

    /**
     * Created during construction, before onActivityCreated hands it to the adapter; after a login
     * through the adapter it reapplies the VIP styling.
     */
    private val mLoginCallback = object : UnCacheFinishAdapter.LoginCallback {
        override fun onLogin() {
            isVipChangeStyle()
        }
    }

    /**
     * Counts as VIP only when level and status are both 1 and VipUtil.isVip() agrees. VIP hides
     * the trial banner, while non-VIP never re-shows it here.
     */
    private fun isVipChangeStyle(){
        if (UserSession.getVipLevel() == 1 && UserSession.getVipStatus() == 1 && VipUtil.isVip()) {
            mAdapter.setVip(true)
            mTrialTipRL.visibility = View.GONE
        } else {
            mAdapter.setVip(false)
        }
    }

    /**
     * 是否要显示体验入口，需要同时满足以下条件：
     *  1. 配置有效
     *  2. 未达到最大次数
     *  3. 已登录
     *  4. 到达显示间隔
     *  5. 非VIP
     */
    private fun showTrialEntry(conf: SvrDlTrial?): Boolean {
        // A missing config or a non-positive period means there is no trial to offer.
        if (conf == null || conf.period <= 0) {
            return false
        }
        // For example, maxCount 3 with a count of 3 hides the entry.
        if (SearchCleaner.getCount() >= conf.maxCount) {
            return false
        }
        if (!UserSession.isLogin()) {
            return false
        }
        val currentTime = TimeUtils.currentTimeMillis()
        val lastTime = AppPref.getLong("last_cache_trial_show_time", 0)
        // Interval is in hours. For example, interval 24 needs more than 86,400,000 ms since the
        // last close or ad tap. With no stored time the default 0 lets it pass.
        if (currentTime - lastTime <= conf.interval * 60 * 60 * 1000L) {
            return false
        }
        // Checks only level and status; unlike isVipChangeStyle, VipUtil.isVip() is not consulted.
        if (UserSession.getVipLevel() == 1 && UserSession.getVipStatus() == 1) {
            return false
        }
        return true
    }

    /**
     * Must be called before onActivityCreated, which passes the value to the adapter once.
     */
    fun setUnCacheCountCallback(callback: PlayHistoryFragment.HistoryCallback?) {
        mUnCacheCallback = callback
    }

    /**
     * The per-item callbacks below only report clicks; the adapter carries out the actual retry,
     * delete, pause or start.
     */
    override fun onCacheRetry(bean: DownloadCacheView?) {
        EventTracker.ClickTracker.track("重试", null, bean)
    }

    override fun onCacheSingleDelete(bean: DownloadCacheView?) {
        EventTracker.ClickTracker.track("删除", null, bean)
    }

    /**
     * readyToPause true records "暂停", false records "开始".
     */
    override fun onPauseDownload(bean: DownloadCacheView?, readyToPause: Boolean) {
        val event = if (readyToPause) "暂停" else "开始"
        EventTracker.ClickTracker.track(event, null, bean)
    }
}
