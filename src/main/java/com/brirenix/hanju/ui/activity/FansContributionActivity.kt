/*
 * Shows a fan contribution ranking for one star, with a period selector and a panel for the
 * current user's own rank. onCreate reads the star id and name from the intent, binds views,
 * subscribes to the view model's LiveData, wires listeners and then calls loadData.
 * Pull-to-refresh and a period picked in the date dialog also go through loadData, which sends
 * mSid, mType and mPhase to the view model. Each emitted bean ends the refresh, fills the list,
 * title and update time, keeps the period list and selected title, and rebuilds the personal
 * panel.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.user.UserInfoHolder
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.module.time.TimeFormatUtils
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper
import com.brirenix.hanju.model2.data.parse.SvrFansContributionBean
import com.brirenix.hanju.model2.data.parse.SvrFansRank
import com.brirenix.hanju.model2.data.parse.SvrStarFans
import com.brirenix.hanju.model2.lifecycle.FansContributionViewModel
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.adapters.FansContributionAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.FansContributionDateSelectDialogFragment
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

class FansContributionActivity : BaseHJFragmentActivity() {

    private lateinit var mBackIV: ImageView
    private lateinit var mTitleTV: TextView
    private lateinit var mRuleTV: TextView
    private lateinit var mTimeLL: LinearLayout
    private lateinit var mTimeTitleTV: TextView
    private lateinit var mUpdateTimeTV: TextView
    private lateinit var mRefreshLayout: HJRefreshLayout
    private lateinit var mMyRankInfoRL: RelativeLayout
    private lateinit var mMyRankTV: TextView
    private lateinit var mMyRankIV: ImageView
    private lateinit var mMyRankAvatarIV: ImageView
    private lateinit var mMyRankNickNameTV: TextView
    private lateinit var mMyRankLevelIV: ImageView
    private lateinit var mMyRankGapTV: TextView
    private lateinit var mMyRankHintTV: TextView

    private lateinit var mRV: PosWatcherRecyclerView
    private lateinit var mAdapter: FansContributionAdapter

    private lateinit var mViewModel: FansContributionViewModel
    /**
     * Stays -1 when the intent has no "star_id"; that value is still sent to the view model and
     * the follow check.
     */
    private var mSid: Int = -1
    private var mType: Int = UserInfoHolder.Type.defaultType()
    /**
     * Null until a period is picked in the date dialog, so the first load sends null.
     */
    private var mPhase: Int? = null
    private lateinit var mStarName: String

    private lateinit var mDialogCenter: DialogFragmentCenter
    /**
     * Holds the period list from the latest response that carried one.
     */
    private var mRankList: List<SvrFansRank> = arrayListOf()
    /**
     * Empty until a response with rankInfo arrives; it is passed to the date dialog as
     * "selectedTitle".
     */
    private var mSelectedDateTitle: String = ""

    /**
     * Must run after initView, because every listener touches lateinit views that initView
     * assigns.
     */
    private fun initListener() {
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadData()
            }
        })
        mTimeLL.setOnClickListener {
            val args = Bundle()
            args.putInt("sid", mSid)
            args.putString("selectedTitle", mSelectedDateTitle)
            // The dialog gets the star id and the current period title through args.
            mDialogCenter.show(FansContributionDateSelectDialogFragment::class.java, object : BaseDialogFragment.DialogCallback {
                override fun onShown(fragment: BaseDialogFragment?) {

                }

                override fun onDismissed(fragment: BaseDialogFragment?) {
                    // A dismissal without a choice gives null, so nothing is reloaded and the
                    // current period stays.
                    val rankInfo: SvrFansRank? = fragment?.resultFromFrag as SvrFansRank?
                    if (rankInfo != null) {
                        mTimeTitleTV.text = rankInfo.title
                        // Phase and type are updated before loadData so the new request uses the
                        // chosen period.
                        mPhase = rankInfo.phase
                        mType = rankInfo.type
                        loadData()
                    }
                    // The result is cleared after it is read, whether or not a period was picked.
                    fragment?.clearResult()
                }

            }, args)

        }
        // Tapping the hint closes the screen, the same as the back button.
        mMyRankHintTV.setOnClickListener {
            finish()
        }
        mBackIV.setOnClickListener {
            finish()
        }
        mRuleTV.setOnClickListener {
            PageRouter.instance.openRulePage(this@FansContributionActivity)
        }
    }

    private fun initParams() {
        mSid = intent.getIntExtra("star_id", -1)
        // A missing name becomes an empty string, so the lateinit field is always set before the
        // title is formatted.
        mStarName = intent.getStringExtra("star_name")?:""
    }

    private fun initView() {
        val layout: FrameLayout = findViewById(R.id.top_fl)
        // On API 19 and up, onCreate makes the status bar transparent, so the top bar is pushed
        // down by the status bar height. Older versions get a solid background colour instead.
        if (Build.VERSION.SDK_INT >= 19){
            layout.setPadding(0, ScreenUtils2.getStatusBarHeight(this), 0, 0)
        }else{
            layout.setBackgroundColor(ColorUtils2.getColor(R.color.bg_color_ff5593_dark_80_ff5593))
        }
        mBackIV = findViewById(R.id.back_iv)

        mTitleTV = findViewById(R.id.title_tv)
        val title: String = ResUtil.getStringValue(R.string.fans_contribution_title)
        // The title resource is a format string that takes the star name as its argument.
        mTitleTV.text = String.format(title, mStarName)

        mRuleTV = findViewById(R.id.rule_tv)
        mTimeLL = findViewById(R.id.time_select_ll)
        mTimeTitleTV = findViewById(R.id.time_tv)
        mUpdateTimeTV = findViewById(R.id.update_time_tv)

        mRefreshLayout = findViewById(R.id.refresh_layout)

        mMyRankInfoRL = findViewById(R.id.my_rank_detail)

        mMyRankTV = findViewById(R.id.my_rank_tv)
        mMyRankIV = findViewById(R.id.my_rank_up_or_down_iv)
        mMyRankAvatarIV = findViewById(R.id.my_avatar_iv)
        mMyRankNickNameTV = findViewById(R.id.my_nick_name_tv)
        mMyRankLevelIV = findViewById(R.id.my_level_icon)
        mMyRankGapTV = findViewById(R.id.my_gap)
        mMyRankHintTV = findViewById(R.id.hint_tv)

        mRV = findViewById(R.id.fans_contribution_rv)
        mAdapter = FansContributionAdapter()
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRV.layoutManager = layoutManager
        mRV.adapter = mAdapter

        mDialogCenter = DialogFragmentCenter(this)
    }

    private fun initViewModel() {
        // Scoped to this activity, so the view model survives configuration changes. The observer
        // is tied to this activity's lifecycle.
        mViewModel = ViewModelProvider(this).get(FansContributionViewModel::class.java)
        mViewModel.mFansContributionData.observe(this, Observer<SvrFansContributionBean> { fansContributionBean ->
            if (fansContributionBean == null){
                mRefreshLayout.completeRefreshWithToast(false)
                mAdapter.setData(null)
                return@Observer
            }
            mRefreshLayout.completeRefreshWithToast(true)
            val rankList = fansContributionBean.rankInfo
            // With no rankInfo, the list, title and update time keep their previous values, but
            // the period list and personal panel are still updated.
            if (rankList != null) {
                // 数据
                mAdapter.setData(rankList.fanInfos)

                // 上次更新时间
                mTimeTitleTV.text = rankList.title
                val lastUpdateTime = rankList.lastUpdateTime
                if (lastUpdateTime != null){
                    mUpdateTimeTV.visibility = View.VISIBLE
                    // Shows the formatted time followed by the "last update" label.
                    mUpdateTimeTV.text = "${TimeFormatUtils.formatTime(lastUpdateTime)} ${ResUtil.getStringValue(R.string.last_update)}"
                }else{
                    mUpdateTimeTV.visibility = View.GONE
                }

                // 已选中的日期标题
                mSelectedDateTitle = rankList.title
            }

            // 日期列表
            val ranks = fansContributionBean.ranks
            if (ranks != null){
                mRankList = ranks as ArrayList<SvrFansRank>
            }

            // 我的贡献榜
            setMyContribution(fansContributionBean.fanInfo)
        })
    }

    /**
     * Results are not returned here; they arrive later through the observer set up in
     * initViewModel.
     */
    private fun loadData() {
        mViewModel.loadFansRankData(mSid, mType, mPhase)
    }

    /**
     * A null fan entry hides the personal panel entirely.
     */
    private fun setMyContribution(b: SvrStarFans?) {
        if (null == b) {
            mMyRankInfoRL.visibility = View.GONE
            return
        }
        mMyRankInfoRL.visibility = View.VISIBLE
        // The click listener is set again on every call, so it opens the page for the latest fan
        // data.
        mMyRankInfoRL.setOnClickListener {
            val intent = Intent(this@FansContributionActivity, PersonalHomePageActivity::class.java)
            // The profile page receives a UserInfo built from the fan's uid, nick and avatar.
            intent.putExtra("userInfo", b.let { UserInfo(it.uid, it.nick, it.avatar, 99, 0, 0) })
            intent.putExtra("from", "fans_contribution")
            this@FansContributionActivity.startActivity(intent)
        }

        when {
            // Only ranks 1 to 100 show as a number. For example, 0 or 150 shows the "not ranked"
            // text instead.
            b.index in 1..100 -> mMyRankTV.text = "${b.index}"
            else -> {
                mMyRankTV.text = ResUtil.getStringValue(R.string.fans_contribution_not_rank)
            }
        }

        // The sign of rise picks the icon: 3 shows the rise arrow, 0 the same mark and -2 the down
        // arrow.
        if (b.rise > 0) {
            mMyRankIV.setImageResource(R.mipmap.fans_contribution_rise)
        }else if (b.rise == 0){
            mMyRankIV.setImageResource(R.mipmap.fans_contribution_same)
        }else{
            mMyRankIV.setImageResource(R.mipmap.fans_contribution_down)
        }
        Glide.with(this)
                .load(b.avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(mMyRankAvatarIV)
        mMyRankNickNameTV.text = b.nick
        Glide.with(this)
                .load(b.levelSimpleIcon)
                .into(mMyRankLevelIV)
        // The first matching branch wins. A user who does not follow the star sees the join prompt
        // even if ranked. A ranked follower sees the in-rank text. Otherwise a gap of 120 is
        // formatted into the gap text, and a gap of 0 or less shows the wait-for-update text. A
        // null gap leaves the previous text.
        when {
            !StarFollowHelper.isFollowed(mSid) -> {
                mMyRankGapTV.text = String.format(ResUtil.getStringValue(R.string.fans_contribution_join), mStarName)
            }
            b.index in 1..100 -> {
                mMyRankGapTV.text = ResUtil.getStringValue(R.string.fans_contribution_in_rank)
            }
            b.gap != null && b.gap > 0 -> {
                mMyRankGapTV.text = String.format(ResUtil.getStringValue(R.string.fans_contribution_gap), b.gap)
            }
            b.gap != null && b.gap <= 0 -> {
                mMyRankGapTV.text = ResUtil.getStringValue(R.string.fans_in_rank_wait_update)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is made transparent here, which is why initView pads the top bar on newer
        // versions.
        WindowUtils.setTransparentStatusBar(window)
        setContentView(R.layout.activity_fans_contribution_layout)

        // The order matters: params come first because the title needs mStarName, views come
        // before the observer and listeners that use them, and loadData comes last so the observer
        // is in place.
        initParams()
        initView()
        initViewModel()
        initListener()
        loadData()
    }

}
