/*
 * Shows one user's profile page: a collapsing header with avatar, background, name, badges, intro,
 * follow and fan counts, and a follow or edit button, above a pager of content tabs. The user
 * passed in the Intent is drawn at once, then initData fetches fresh profile data and redraws the
 * header and builds the tabs. Following goes through a login check, then FollowUserViewModel,
 * whose LiveData result updates the relation, the buttons and the fan count. Profile edits arrive
 * as EventBus events and are applied at once or on the next onResume. The header height is
 * recomputed from screen width, status bar height and the intro's measured text height each time
 * the intro expands or collapses.
 */
package com.brirenix.hanju.homepage

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.TailIconHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.event.BusEventRefreshUserInfo
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model.net.bean.AuthorAttr
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.bean.helper.KstLabelHelper
import com.brirenix.hanju.model2.data.parse.SvrSns
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VideoApi
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.model2.repository.VideoAuthorRepository
import com.brirenix.hanju.track.FollowTracker
import com.brirenix.hanju.stat.source.PageSourceHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.media.MediaLauncher
import com.brirenix.hanju.ui.activity.EditMyDataActivity
import com.brirenix.hanju.ui.activity.FollowActivity
import com.brirenix.hanju.ui.activity.UserFansActivity
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.widgets.BorderTransformation
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.ralmeza.common.base.stat.EventTracker
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

class PersonalHomePageActivity : BaseHJCollapsingToolbarActivity() {

    /**
     * Pager holding the video and topic fragments; its adapter is filled in createTab only after
     * the profile request succeeds.
     */
    private lateinit var mVp: HackyViewPager

    private lateinit var mCollapsingToolbarLayout: CollapsingToolbarLayout

    private lateinit var mBackgroundIV: ImageView
    private lateinit var mBackgroundAlphaView: View

    private lateinit var mAuthorAvatarIV: ImageView
    private lateinit var mGenderIV: ImageView
    private lateinit var mApproveIV: ImageView
    private lateinit var mApproveAuthorIV: ImageView
    private lateinit var mAuthorNameTV: TextView
    private lateinit var mAuthorBadgeTV: TextView

    private lateinit var mKstIV: ImageView
    private lateinit var mUnlockMedalIV: ImageView

    private lateinit var mAuthorIntroRL: RelativeLayout
    private lateinit var mAuthorIntroTV: TextView

    private lateinit var mAuthorIntroExpandFL: FrameLayout
    private lateinit var mAuthorIntroExpandIV: ImageView
    /**
     * True when the last visible line of the intro was cut off with an ellipsis; the expand button
     * is shown and clickable only while this is true.
     */
    private var mAuthorIntroCanExpanded = false
    /**
     * Whether the intro currently shows up to 5 lines (true) or 1 line (false); the expand button
     * toggles between the two.
     */
    private var mAuthorIntroExpanded = false

    private lateinit var mEditDataOrFollowLL: LinearLayout
    private lateinit var mEditDataOrFollowTV: TextView
    private lateinit var mEditDataOrFollowIV: ImageView

    private lateinit var mFollowCountLL: LinearLayout
    private lateinit var mFollowCountTV: TextView

    private lateinit var mFansCountLL: LinearLayout
    private lateinit var mFasCountTV: TextView

    private lateinit var mToolbarBackFL: FrameLayout
    private lateinit var mToolbarAuthorNameTV: TextView
    private lateinit var mToolbarEditDataOrFollowLL: LinearLayout
    private lateinit var mToolbarEditDataOrFollowTV: TextView
    private lateinit var mToolbarEditDataOrFollowIV: ImageView

    private lateinit var mTabRL: RelativeLayout
    private lateinit var mItsDynamicTab: TextView
    private lateinit var mTabLayout: SlidingTabLayout
    private lateinit var mPagerAdapter: BaseAdaptableFragmentPagerAdapter

    /**
     * Header tail icons in a fixed order, approve, approved-author, gender, so that the index
     * passed to TailIconHelper.setIcon in setApproveOrGender picks one of them.
     */
    private lateinit var mTailIcons: Array<View>

    /**
     * Starts as the user from the Intent and is replaced by the server copy once initData
     * succeeds; the EventBus handler also edits it in place.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Follow and fan counts plus relation from the last successful profile request; null until
     * then, in which case fan-count updates are not stored.
     */
    private var mSns: SvrSns? = null
    private var mVideoFragment: HomepageDynamicFragment? = null
    private var mTopicFragment: HomepageDynamicTopicsFragment? = null
    /**
     * Set when a profile-edit event reports an intro that differs from the one on screen; onResume
     * then redraws the intro once and clears it.
     */
    private var mHasChangeIntro = false

    private lateinit var mFollowViewModel: FollowUserViewModel

    private lateinit var mCenter: DialogFragmentCenter

    private var mBottomBeyondHeightView: View? = null

    /**
     * Time of the last profile load or follow sync; Long.MAX_VALUE until the first successful
     * load, and passed to the repository's isExpired check in onResume.
     */
    private var mDataRefreshTime: Long = Long.MAX_VALUE
    /**
     * Profile owner's uid from the Intent's user, or -1 when none was passed; used for the
     * request, isSelf, follow calls and the follow/fans screens.
     */
    private var mUid: Int = -1
    /**
     * Relation code as used by setEditDataOrFollowBtn: 3 mutual, 2 followed, anything else not
     * followed. Defaults to 1, and followOrUnfollowUser is asked to follow only when it is 1.
     */
    private var mRelation: Int = 1
    /**
     * Source label sent with the user-home show event; "other" when the Intent has no "from"
     * extra.
     */
    private var mFrom: String = "other"

    private var mGender: Int? = null
    /**
     * Header height without the intro text, set by calculateMinHeight;
     * adjustCollapsingToolBarHeight adds the intro-dependent part to it.
     */
    private var mMinHeight = 0

    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is made transparent before super.onCreate so the header can draw under
        // it; the layout math below adds the status bar height for this reason.
        WindowUtils.setTransparentStatusBar(window)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_homepage_layout)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        setImmerseAttribute()
        setCollapsingAttribute()
        // Intent values must be read before initData, which uses mUid and mRelation, and initView
        // must run before initListener and the header setters, which use its views.
        initIntentParams()
        initView()
        initData()
        initViewModel()
        initListener()

        // Registration here is paired with unregistration in onDestroy; without that pair the bus
        // would keep delivering profile events to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun getCoordinatorLayoutId(): Int {
        return R.id.home_page_coordinator_layout
    }

    override fun getAppbarResId(): Int {
        return R.id.home_page_app_bar_layout
    }

    override fun getToolbarResId(): Int {
        return R.id.home_page_tool_bar
    }

    override fun getImmerseLayoutResId(): Int {
        return R.id.home_page_immerse_status_bar_fl
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initIntentParams() {
        // A missing or mistyped "userInfo" extra leaves mUserInfo null, so mUid becomes -1 and the
        // header shows empty text and default images until the request returns.
        mUserInfo = intent?.getSerializableExtra("userInfo") as? UserInfo
        mRelation = intent?.getIntExtra("relation", 1) ?: 1
        mFrom = intent?.getStringExtra("from") ?: "other"
        mUid = mUserInfo?.uid ?: -1
    }

    private fun initView() {
        mCollapsingToolbarLayout = findViewById(R.id.home_page_collapsing_toolbar_layout)

        mBackgroundIV = findViewById(R.id.homepage_background_iv)
        mBackgroundAlphaView = findViewById(R.id.home_page_background_alpha_v)

        mAuthorAvatarIV = findViewById(R.id.author_avatar_iv)
        mGenderIV = findViewById(R.id.gender_iv)
        mApproveIV = findViewById(R.id.approve_iv)
        mApproveAuthorIV = findViewById(R.id.approve_author_iv)
        mAuthorNameTV = findViewById(R.id.author_name_tv)
        mAuthorBadgeTV = findViewById(R.id.author_badge_tv)

        mKstIV = findViewById(R.id.kst_iv)
        mUnlockMedalIV = findViewById(R.id.unlock_medal_iv)

        mAuthorIntroRL = findViewById(R.id.author_intro_rl)
        mAuthorIntroTV = findViewById(R.id.author_intro_tv)

        mAuthorIntroExpandFL = findViewById(R.id.author_intro_expand_fl)
        mAuthorIntroExpandIV = findViewById(R.id.author_intro_expand_iv)

        mEditDataOrFollowLL = findViewById(R.id.edit_data_or_follow_ll)
        mEditDataOrFollowTV = findViewById(R.id.edit_data_or_follow_tv)
        mEditDataOrFollowIV = findViewById(R.id.edit_data_or_follow_iv)

        mFollowCountLL = findViewById(R.id.follow_count_ll)
        mFollowCountTV = findViewById(R.id.follow_count_tv)

        mFansCountLL = findViewById(R.id.fans_count_ll)
        mFasCountTV = findViewById(R.id.fans_count_tv)

        mToolbarBackFL = findViewById(R.id.toolbar_back_fl)
        mToolbarAuthorNameTV = findViewById(R.id.toolbar_author_name_tv)
        mToolbarEditDataOrFollowLL = findViewById(R.id.toolbar_edit_data_or_follow_ll)
        mToolbarEditDataOrFollowTV = findViewById(R.id.toolbar_edit_data_or_follow_tv)
        mToolbarEditDataOrFollowIV = findViewById(R.id.toolbar_edit_data_or_follow_iv)

        mTabRL = findViewById(R.id.home_page_tab_rl)
        mItsDynamicTab = findViewById(R.id.home_page_tab_its_dynamic)
        mTabLayout = findViewById(R.id.home_page_tab_layout)
        mVp = findViewById(R.id.home_page_vp)
        mBottomBeyondHeightView = findViewById(R.id.bottom_beyond_height_view)

        mPagerAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mVp.adapter = mPagerAdapter
        // Keeps both possible tab fragments alive while swiping between them.
        mVp.offscreenPageLimit = 2
        mTabLayout.setViewPager(mVp)

        // The order here defines the indices 0, 1 and 2 that setApproveOrGender passes to
        // TailIconHelper.
        mTailIcons = arrayOf(mApproveIV, mApproveAuthorIV, mGenderIV)

        // Runs once views are bound, because it sizes the header views and measures the intro
        // TextView.
        initCollapsingToolbarSize()
    }

    private fun initViewModel() {
        mFollowViewModel = ViewModelProvider(this).get(FollowUserViewModel::class.java)
        // Follow or unfollow results from followAuthor come back here, bound to this activity's
        // lifecycle.
        mFollowViewModel.mFollowUserLiveData.observe(this, Observer {
            updateFollowState(it)
        })
    }

    private fun initData() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Draws the Intent's user immediately with a SvrSns built from zeros and the Intent
            // relation, so the header is filled before the network reply.
            setUserInfo(mUserInfo, SvrSns(0, 0, mRelation))

            var homepageData = RequestExecutor.execute {
                ServiceFactory.create(VideoApi::class.java).getUserInfo(mUid)
            }

            // Rescode 30005 shows the account-canceled message and stops; the placeholder header
            // stays and no tabs are created.
            if (homepageData?.rescode == 30005) {
                ToastUtils2.show(R.string.user_account_canceled)
                return@launch
            }
            // A null reply or any other non-zero rescode shows a retry message and also leaves the
            // page without tabs.
            if (homepageData == null || homepageData.rescode != 0) {
                ToastUtils2.show(R.string.try_again)
                return@launch
            }

            // Marks when the relation was last known to be current; onResume compares against it
            // to decide whether to resync the follow state.
            mDataRefreshTime = System.currentTimeMillis()
            mUserInfo = homepageData.user
            val videoPublish = homepageData.videoPublish ?: 0
            mSns = homepageData.sns
            mRelation = mSns?.relation ?: 1
            mGender = mUserInfo?.gender
            setUserInfo(mUserInfo, mSns)
            // Tabs are built from the server's videoPublish flag; a null flag counts as 0 and
            // yields the topic-only layout.
            createTab(videoPublish, mUserInfo)
            if (videoPublish == 1) {
                EventTracker.track(this@PersonalHomePageActivity, "short_video_author_home_show_count")
            } else {
                EventTracker.track(this@PersonalHomePageActivity, "user_home_show_count", mFrom)
            }
        }
    }

    /**
     * Two layouts: video and topic tabs under the sliding tab strip when the user publishes videos
     * and the viewer is not VIP, otherwise a single topic page under a fixed label.
     */
    private fun createTab(videoPublish: Int, homepageData: UserInfo?) {
        if (videoPublish == 1 && !VipUtil.isVip()) {
            mItsDynamicTab.visibility = View.GONE
            mTabLayout.visibility = View.VISIBLE
            addVideoFragment(homepageData?.uid ?: -1)
            addTopicFragment(homepageData)
            // The tab strip was bound to the pager in initView before any page existed, so it is
            // told to rebuild its tabs from the adapter now.
            mTabLayout.notifyDataSetChanged()
        } else {
            mItsDynamicTab.visibility = View.VISIBLE
            mTabLayout.visibility = View.GONE
            addTopicFragment(homepageData)
        }
    }

    /**
     * Guarded so repeated calls never add a second video page to the adapter.
     */
    private fun addVideoFragment(uid: Int) {
        if (mVideoFragment != null) {
            return
        }
        mVideoFragment = HomepageDynamicFragment.newInstance(uid)
        mPagerAdapter.addFragment(FragmentWithTitle(mVideoFragment, DimenUtils.getString(R.string.video)))
    }

    /**
     * Same guard as addVideoFragment; the fragment receives the user object as it was when the tab
     * was created.
     */
    private fun addTopicFragment(homepageData: UserInfo?) {
        if (mTopicFragment != null) {
            return
        }
        mTopicFragment = HomepageDynamicTopicsFragment()
        mTopicFragment?.setUserInfo(homepageData)
        mPagerAdapter.addFragment(FragmentWithTitle(mTopicFragment, DimenUtils.getString(R.string.topic)))
    }

    /**
     * Pull-to-refresh in both tab fragments is enabled only while the header is fully EXPANDED, so
     * a refresh gesture does not fight the collapsing scroll; COLLAPSED moves the name and follow
     * button into the toolbar.
     */
    override fun onAppbarChange(mCurrentState: BaseHJCollapsingToolbarActivity.CollapsingState?) {
        mVideoFragment?.setCanRefresh(mCurrentState == BaseHJCollapsingToolbarActivity.CollapsingState.EXPANDED)
        mTopicFragment?.setCanRefresh(mCurrentState == BaseHJCollapsingToolbarActivity.CollapsingState.EXPANDED)

        if (mCurrentState == BaseHJCollapsingToolbarActivity.CollapsingState.COLLAPSED) {
            mToolbarAuthorNameTV.visibility = View.VISIBLE
            mToolbarEditDataOrFollowLL.visibility = View.VISIBLE
            mTabRL.setBackgroundResource(R.drawable.star_tab_collapsed_shape)
        } else {
            mToolbarAuthorNameTV.visibility = View.GONE
            mToolbarEditDataOrFollowLL.visibility = View.GONE
            mTabRL.setBackgroundResource(R.drawable.star_tab_expanded_shape)
        }
    }

    override fun onBackPressed() {
        // The media launcher gets the first chance to consume back, and keys in onKeyDown, before
        // the activity finishes.
        if (MediaLauncher.handleBackPressed(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (MediaLauncher.handleKeyDown(this, keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Key-up is always forwarded to the media launcher and then passed on; its result is not
        // used.
        MediaLauncher.handleKeyUp(this)
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Example: a 1080 px screen and 72 px status bar give 1080 * 420 / 750 = 604.8, plus 72 =
     * 676.8, truncated to 676.
     */
    private fun calculateMinHeight() {
        // 布局中宽度:高度==750:420
        mMinHeight = (ScreenUtils2.getScreenWidth() * 420 / 750f + ScreenUtils2.getStatusBarHeight(this)).toInt()
    }

    private fun initCollapsingToolbarSize() {
        // Must run before the header size is applied, because adjustViewMargin ends in
        // calculateCollapsingToolbarHeight, which adds to mMinHeight.
        calculateMinHeight()
        // 布局中宽度:高度==750:420
        fullWidthWithRate(1.7857143f, mCollapsingToolbarLayout)
        // The background and its dim overlay get the same ratio so the overlay always covers the
        // image exactly.
        fullWidthWithRate(1.1432927f, mBackgroundIV)
        fullWidthWithRate(1.1432927f, mBackgroundAlphaView)

        adjustViewMargin()
    }

    /**
     * Sets the view to screen width and height = width / rate + status bar; e.g. 1080 / 1.7857143
     * = 604.8, plus 72 = 676 after truncation. A null view or null layoutParams is skipped.
     */
    private fun fullWidthWithRate(rate: Float, view: View?) {
        val statusBarHeight = ScreenUtils2.getStatusBarHeight(this)
        view?.apply {
            layoutParams?.apply {
                width = ScreenUtils2.getScreenWidth()
                height = (width / rate + statusBarHeight).toInt()
                // Reassigning layoutParams is what makes the view request a new layout with the
                // changed size.
                layoutParams = this
            }
        }
    }

    /**
     * Scales the avatar's margins and the shared bottom margin from screen width; each step
     * returns early if the view's params are not margin params, which also skips the final height
     * calculation.
     */
    private fun adjustViewMargin() {
        val screenWidth = ScreenUtils2.getScreenWidth()
        val avatarLp = mAuthorAvatarIV.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        var bottomMagin = 0
        avatarLp.apply {
            // Example: 1080 * 40 / 750 = 57.6, truncated to 57 px; the same value is reused as
            // bottom margin for the intro and the button.
            bottomMagin = (screenWidth * 40 / 750f).toInt()
            bottomMargin = bottomMagin
            // 布局上边距:宽度==82:750
            topMargin = (screenWidth * 82 / 750f).toInt() + ScreenUtils2.getStatusBarHeight(this@PersonalHomePageActivity)
            mAuthorAvatarIV.layoutParams = this
        }

        val introLp = mAuthorIntroTV.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        introLp.apply {
            bottomMargin = bottomMagin
            mAuthorIntroTV.layoutParams = this
        }

        val editLp = mEditDataOrFollowLL.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        editLp.apply {
            bottomMargin = bottomMagin
            mEditDataOrFollowLL.layoutParams = this
        }

        calculateCollapsingToolbarHeight()
    }

    /**
     * Header height = mMinHeight + the 40/750 margin + measured intro height. Example: 676 + 57 +
     * 40 for one line gives 773; a 30 px overflow view then brings it to 743.
     */
    private fun calculateCollapsingToolbarHeight() {
        // The intro is measured with its current maxLines and width, so this reflects the
        // collapsed or expanded state set just before the call.
        val heightPx = (ScreenUtils2.getScreenWidth() * 40 / 750f).toInt() + getStaticLayout(mAuthorIntroTV, mAuthorIntroTV.width).height
        adjustCollapsingToolBarHeight(heightPx)

        // 减去底部超出部分的高度
        mBottomBeyondHeightView?.post {
            var beyondHeight = mBottomBeyondHeightView?.height ?: 0
            if (beyondHeight > 0) {
                adjustCollapsingToolBarHeight(heightPx - beyondHeight)
            }
        }
    }

    private fun adjustCollapsingToolBarHeight(height: Int) {
        val collapsingLayoutParams = mCollapsingToolbarLayout.layoutParams
        // Null layoutParams leave the height unchanged; the header is always at least mMinHeight
        // plus the given amount.
        collapsingLayoutParams?.height = mMinHeight + height
        mCollapsingToolbarLayout.layoutParams = collapsingLayoutParams
    }

    /**
     * Called twice on the normal path, first with the Intent user and placeholder counts, then
     * with server data; each setter handles a null user by showing empty or default content.
     */
    private fun setUserInfo(userInfo: UserInfo?, sns: SvrSns?) {
        setAvatarAndBackground(userInfo)
        setAuthorNick(userInfo)
        setApproveOrGender(userInfo)
        setAuthorBadgeIntro(userInfo?.badgeIntro)
        setKst(userInfo?.attr)
        setAuthorIntro(userInfo?.intro)
        setFollowAndFansCount(sns)
        setEditDataOrFollowBtn(sns?.relation)
    }

    private fun setAvatarAndBackground(userInfo: UserInfo?) {
        // 加载背景
        Glide.with(this)
                .load(userInfo?.background ?: R.mipmap.personal_home_page_default_bg)
                .apply(RequestOptions.centerCropTransform())
                .into(mBackgroundIV)

        // 加载头像
        val options = RequestOptions().transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                BorderTransformation(DimenUtils.getDimension(R.dimen.px160_750),
                DimenUtils.getDimension(R.dimen.px2_750),
                ColorUtils2.getColor(R.color.bg_color_ffffff_dark_80_ffffff)))
        // Avatar is center-cropped and then drawn with a border; a null avatar URL is handed to
        // Glide as is.
        Glide.with(this)
                .load(userInfo?.avatar)
                .apply(options)
                .into(mAuthorAvatarIV)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setAuthorNick(userInfo: UserInfo?) {
        mAuthorNameTV.text = userInfo?.nick ?: ""
        mToolbarAuthorNameTV.text = userInfo?.nick ?: ""
        val attr = userInfo?.attr
        // Only official == 1 adds the official icon at the end of the name; the else branch clears
        // it so a reused view never keeps an old icon.
        if (attr != null && attr.official == 1) {
            val drawable = resources.getDrawable(R.mipmap.official_icon)
            // Compound drawables need explicit bounds; the drawable's minimum size is used as its
            // drawn size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            mAuthorNameTV.setCompoundDrawables(null, null, drawable, null)
            mAuthorNameTV.compoundDrawablePadding = DimenUtils.getDimension(R.dimen.px16_750).toInt()
        } else {
            mAuthorNameTV.compoundDrawablePadding = 0
            mAuthorNameTV.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Priority is approve, then approved author, then gender; only one tail icon index is chosen.
     */
    private fun setApproveOrGender(userInfo: UserInfo?) {
        val attr = userInfo?.attr
        if (attr != null && attr.approve == 1) {
            TailIconHelper.setIcon(mTailIcons, 0)
            return
        } else if (attr != null && attr.approvedAuthor == 1) {
            TailIconHelper.setIcon(mTailIcons, 1)
            return
        }
        val gender = userInfo?.gender
        TailIconHelper.setIcon(mTailIcons, 2)
        // Gender 1 shows the female icon and 0 the male icon; null or any other value hides the
        // gender view.
        if (gender != null && gender == 1) {
            mGenderIV.setImageResource(R.mipmap.my_avatar_female)
        } else if (gender != null && gender == 0) {
            mGenderIV.setImageResource(R.mipmap.my_avatar_male)
        } else {
            mGenderIV.visibility = View.GONE
        }
    }

    private fun setAuthorBadgeIntro(badgeIntro : String?) {
        // TextUtils.isEmpty treats null and "" alike, so either hides the badge line.
        if (TextUtils.isEmpty(badgeIntro)) {
            mAuthorBadgeTV.visibility = View.GONE
        } else {
            mAuthorBadgeTV.visibility = View.VISIBLE
            mAuthorBadgeTV.text = badgeIntro
        }
    }

    private fun setKst(attr: AuthorAttr?) {
        // Exactly one of the two icons is visible: kst == 1 shows the kst icon, anything else,
        // including a null attr, shows the unlock-medal icon.
        if (attr != null && attr.kst == 1) {
            mKstIV.visibility = View.VISIBLE
            mUnlockMedalIV.visibility = View.GONE
        } else {
            mKstIV.visibility = View.GONE
            mUnlockMedalIV.visibility = View.VISIBLE
        }
    }

    private fun setAuthorIntro(intro: String?) {
        // Three cases: empty intro on one's own page shows a hint text, empty intro on another
        // user's page hides the block, any other intro is shown.
        if (TextUtils.isEmpty(intro) && isSelf()) {
            mAuthorIntroRL.visibility = View.VISIBLE
            mAuthorIntroTV.text = DimenUtils.getString(R.string.personal_home_page_intro_hint)
            // New text always starts collapsed to one line, then the ellipsis check decides
            // whether the expand button appears.
            collapsedAuthorIntro()
            calculateAuthorIntroEllipsis()
        } else if (TextUtils.isEmpty(intro)) {
            mAuthorIntroRL.visibility = View.GONE
        } else {
            mAuthorIntroRL.visibility = View.VISIBLE
            mAuthorIntroTV.text = intro
            collapsedAuthorIntro()
            calculateAuthorIntroEllipsis()
        }
    }

    /**
     * Posted so the TextView has laid out the new text; the button is hidden first and shown again
     * only if the last visible line was ellipsized.
     */
    private fun calculateAuthorIntroEllipsis() {
        mAuthorIntroTV.post {
            mAuthorIntroExpandFL.visibility = View.GONE

            val layout = mAuthorIntroTV.layout
            val lineCount = layout?.lineCount ?: 0

            if (lineCount > 0) {
                // With maxLines 1 the last line is the only line, so any ellipsized characters
                // mean the text is longer than what is shown.
                val ellipsisCount = layout?.getEllipsisCount(lineCount - 1) ?: 0
                // Updated only when a layout with lines exists; otherwise the earlier value is
                // kept.
                mAuthorIntroCanExpanded = ellipsisCount > 0
            }

            if (mAuthorIntroCanExpanded) {
                mAuthorIntroExpandFL.visibility = View.VISIBLE
            }
        }
    }

    private fun setFollowAndFansCount(sns: SvrSns?) {
        mFollowCountTV.text = getCountStr(sns?.follows ?: 0)
        mFasCountTV.text = getCountStr(sns?.fans ?: 0)
    }

    /**
     * The same state is written to both the header button and the toolbar button so they always
     * match. On one's own page the relation is ignored and both buttons read as edit-data.
     */
    private fun setEditDataOrFollowBtn(relation: Int?) {
        if (isSelf()) {
            mItsDynamicTab.text = DimenUtils.getString(R.string.homepage_my_dynamic_string)
            mEditDataOrFollowIV.visibility = View.GONE
            mEditDataOrFollowTV.text = DimenUtils.getString(R.string.edit_data)
            mToolbarEditDataOrFollowIV.visibility = View.GONE
            mToolbarEditDataOrFollowTV.text = DimenUtils.getString(R.string.edit_data)
        } else if (relation != null && relation == 3) {
            // mutual followed
            mEditDataOrFollowIV.visibility = View.VISIBLE
            mEditDataOrFollowIV.setImageResource(R.mipmap.home_page_follow_each_other_icon)
            mEditDataOrFollowTV.text = DimenUtils.getString(R.string.follow_each_other)
            mToolbarEditDataOrFollowIV.visibility = View.VISIBLE
            mToolbarEditDataOrFollowIV.setImageResource(R.mipmap.home_page_follow_each_other_icon)
            mToolbarEditDataOrFollowTV.text = DimenUtils.getString(R.string.follow_each_other)
        } else if (relation != null && relation == 2) {
            // followed
            mEditDataOrFollowIV.visibility = View.VISIBLE
            mEditDataOrFollowIV.setImageResource(R.mipmap.home_page_followed_icon)
            mEditDataOrFollowTV.text = DimenUtils.getString(R.string.followed)
            mToolbarEditDataOrFollowIV.visibility = View.VISIBLE
            mToolbarEditDataOrFollowIV.setImageResource(R.mipmap.home_page_followed_icon)
            mToolbarEditDataOrFollowTV.text = DimenUtils.getString(R.string.followed)
        } else {
            // unfollow
            mEditDataOrFollowIV.visibility = View.VISIBLE
            mEditDataOrFollowIV.setImageResource(R.mipmap.home_page_unfollow_icon)
            mEditDataOrFollowTV.text = DimenUtils.getString(R.string.follow)
            mToolbarEditDataOrFollowIV.visibility = View.VISIBLE
            mToolbarEditDataOrFollowIV.setImageResource(R.mipmap.home_page_unfollow_icon)
            mToolbarEditDataOrFollowTV.text = DimenUtils.getString(R.string.follow)
        }
    }

    /**
     * Compares the shown uid, as a string, with the logged-in user; a uid of -1 is compared the
     * same way.
     */
    private fun isSelf(): Boolean {
        return UserSession.isCurrentUser(mUid.toString())
    }

    /**
     * Every handler is throttled to one accepted click per 1000 ms per key; the header and toolbar
     * buttons share one key, so a click on either blocks the other for that time.
     */
    private fun initListener() {
        mToolbarBackFL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("toolbar_back_click", 1000)) {
                return@setOnClickListener
            }
            finish()
        }

        mAuthorIntroExpandFL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("author_intro_expand_click", 1000)) {
                return@setOnClickListener
            }

            // Ignores clicks when the intro fits without an ellipsis.
            if (!mAuthorIntroCanExpanded) {
                return@setOnClickListener
            }

            if (mAuthorIntroExpanded) {
                collapsedAuthorIntro()
            } else {
                expandedAuthorIntro()
            }
        }

        mEditDataOrFollowLL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("edit_data_or_follow_click", 1000)) {
                return@setOnClickListener
            }
            if (isSelf()) {
                jumpToEditMyDataActivity()
            } else {
                followAuthor()
            }
        }

        mToolbarEditDataOrFollowLL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("edit_data_or_follow_click", 1000)) {
                return@setOnClickListener
            }
            if (isSelf()) {
                jumpToEditMyDataActivity()
            } else {
                followAuthor()
            }
        }

        mAuthorAvatarIV.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("author_avatar_click", 1000)) {
                return@setOnClickListener
            }

            if (isSelf()) {
                jumpToEditMyDataActivity()
            }
        }

        mBackgroundIV.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("background_click", 1000)) {
                return@setOnClickListener
            }

            if (isSelf()) {
                // Only the owner can open the background picker; taps by other viewers do nothing.
                mCenter.show(SelectBackgroundDialogFragment::class.java)
            }
        }

        mKstIV.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("kst_click", 1000)) {
                return@setOnClickListener
            }
            KstLabelHelper.show(this, mCenter, "kst_lable")
        }

        mUnlockMedalIV.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("unlock_medal_click", 1000)) {
                return@setOnClickListener
            }
            // Unlike the kst icon, the unlock-medal icon opens the label dialog only on one's own
            // page.
            if (!isSelf()) {
                return@setOnClickListener
            }
            KstLabelHelper.show(this, mCenter, "kst_lable")
        }

        mFollowCountLL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("follow_count_click", 1000)) {
                return@setOnClickListener
            }
            val intent = Intent(this, FollowActivity::class.java)
            // Both count screens receive the uid under the "uid" key; with no user info that value
            // is -1.
            intent.putExtra("uid", mUid)
            startActivity(intent)
        }

        mFansCountLL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("fans_count_click", 1000)) {
                return@setOnClickListener
            }
            val intent = Intent(this, UserFansActivity::class.java)
            intent.putExtra("uid", mUid)
            startActivity(intent)
        }
    }

    /**
     * Both expand and collapse recompute the header height right after changing maxLines, because
     * calculateCollapsingToolbarHeight measures with the current maxLines.
     */
    private fun expandedAuthorIntro() {
        mAuthorIntroExpanded = true
        mAuthorIntroTV.maxLines = 5
        calculateCollapsingToolbarHeight()
        mAuthorIntroExpandIV.setImageResource(R.mipmap.author_intro_collapsed_icon)
    }

    private fun collapsedAuthorIntro() {
        mAuthorIntroExpanded = false
        mAuthorIntroTV.maxLines = 1
        calculateCollapsingToolbarHeight()
        mAuthorIntroExpandIV.setImageResource(R.mipmap.author_intro_expanded_icon)
    }

    private fun jumpToEditMyDataActivity() {
        startActivity(Intent(this, EditMyDataActivity::class.java))
    }

    /**
     * Following requires login; the callback runs handleLoginResult with whether login succeeded.
     */
    private fun followAuthor() {
        val pageSource = PageSourceHelper.getLoginSource(
                "用户主页",
                "关注UP主")

        mLoginScopeCoroutines.loginWithAli(this, pageSource, mCenter, true, object : LoginScopeCoroutines.Callbacks {
            override fun onResult(loginOk: Boolean) {
                handleLoginResult(loginOk)
            }

        })
    }

    /**
     * A failed or canceled login does nothing. After login the page may turn out to be one's own,
     * so isSelf is checked again before any follow call.
     */
    private fun handleLoginResult(loginOk: Boolean) {
        if (!loginOk) {
            return
        }

        val self = isSelf()
        if (self) {
            setEditDataOrFollowBtn(1)
        } else {
            // The second argument is true only while the relation is 1, so a followed or mutual
            // relation sends an unfollow.
            mFollowViewModel.followOrUnfollowUser(mUid, mRelation == 1)
        }
    }

    /**
     * Delivered on the main thread because it updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BusEventRefreshUserInfo?) {
        if (event == null) {
            return
        }
        mUserInfo?.nick = UserSession.getNickName()
        mUserInfo?.avatar = UserSession.getAvatarUrl()
        mUserInfo?.gender = UserSession.getGender()

        // An empty session background keeps the current one instead of clearing it.
        if (!TextUtils.isEmpty(UserSession.getBackground())) {
            mUserInfo?.background = UserSession.getBackground()
        }

        // The intro is not redrawn here; the flag defers it to onResume, which reads the intro
        // again from the session.
        mHasChangeIntro = !TextUtils.equals(mAuthorIntroTV.text.toString(), UserSession.getIntro())

        setAuthorNick(mUserInfo)
        setAvatarAndBackground(mUserInfo)
        setApproveOrGender(mUserInfo)
    }

    private fun syncFollowState() {
        // Reads the cached uid-to-relation map from the shared repository.
        val repository = VideoAuthorRepository.getInstance()
        val relations = repository.relations
        // A uid missing from the relation map has not changed since the profile was loaded, so the
        // loaded relation stays.
        mRelation = relations.get(mUid) ?: mRelation
        setEditDataOrFollowBtn(mRelation)
    }

    /**
     * Applies a follow or unfollow result: stores the new relation, redraws both buttons, and
     * adjusts the fan count locally by one without refetching.
     */
    private fun updateFollowState(result: FollowUserResult?) {
        if (result == null) {
            return
        }

        // A missing relation in the result falls back to 1, the not-followed state.
        mRelation = result.result?.relation ?: 1
        val follow = result.isFollowed
        FollowTracker.track(result.uid, follow, "用户主页")
        setEditDataOrFollowBtn(mRelation)

        var fans = mSns?.fans ?: 0

        if (follow) {
            fans += 1
            // With mSns null the new count is not kept anywhere and setFollowAndFansCount shows 0.
            mSns?.fans = fans
            EventTracker.track(this, "short_video_author_follow_count", "video_author_home")
        } else {
            fans -= 1
            // Clamped so unfollowing at 0 fans shows 0 rather than -1.
            mSns?.fans = if (fans < 0) 0 else fans
        }
        setFollowAndFansCount(mSns)
    }

    override fun onResume() {
        super.onResume()
        // When the repository reports the stored time expired, the time is reset first and the
        // relation is read from its cache.
        if (VideoAuthorRepository.getInstance().isExpired(mDataRefreshTime)) {
            mDataRefreshTime = System.currentTimeMillis()
            syncFollowState()
        }
        // Applies an intro change from a profile-edit event once, then clears the flag.
        if (mHasChangeIntro) {
            mHasChangeIntro = false
            setAuthorIntro(UserSession.getIntro())
        }
    }

    /**
     * Below 100000 the count is shown as is, e.g. 99999; otherwise it is divided by 10000, rounded
     * half-up to one decimal and suffixed, e.g. 123456 gives 12.3456, then "12.3万", and 100000
     * gives "10.0万".
     */
    private fun getCountStr(count: Int) : String {
        return when {
            count < 100000 -> {
                "$count"
            }else -> {
                "${BigDecimal(count.toDouble() / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()}万"
            }
        }
    }

    /**
     * Builds a layout with the TextView's own text, paint, spacing, padding, break strategy and
     * maxLines, so its height matches what the view will draw at the given width.
     */
    private fun getStaticLayout(
            view: TextView,
            constrainedWidth: Int
    ): StaticLayout {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val builder = StaticLayout.Builder
                    .obtain(view.getText(), 0, view.getText().length, view.getPaint(), constrainedWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                    .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                    .setIncludePad(view.getIncludeFontPadding())
                    .setBreakStrategy(view.getBreakStrategy())
                    .setHyphenationFrequency(view.getHyphenationFrequency())
                    .setMaxLines(view.getMaxLines())
            // Justification mode exists only from API 26, so it is copied only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setJustificationMode(view.getJustificationMode())
            }
            // Ellipsizing is applied only for non-editable text, where the key listener is null.
            if (view.getEllipsize() != null && view.getKeyListener() == null) {
                builder.setEllipsize(view.getEllipsize()).setEllipsizedWidth(constrainedWidth)
            }

            builder.build()
        } else {
            // Before API 23 the builder does not exist; this constructor cannot take maxLines, so
            // the measured height may cover more lines than the view shows.
            StaticLayout(view.getText(), 0, view.getText().length, view.getPaint(), constrainedWidth, Layout.Alignment.ALIGN_NORMAL, view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding(), view.getEllipsize(), constrainedWidth)
        }
    }
}
