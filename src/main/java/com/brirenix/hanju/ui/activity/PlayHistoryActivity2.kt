/*
 * Shows play history as two pager pages, a series list and a short video list, switched by tapping
 * the two tab labels or by swiping, with one edit button that drives whichever page is showing.
 * mCurrentIndex is the shared page state read by getFragment, updateTab and setTab, while the
 * inherited mCurrentMode holds 1 for normal and 0 for editing. onCreate must build the fragments
 * before initVP adds them to the adapter, and initView must run before initVP because updateTab
 * styles the tab views. A view model's jump intent stream is observed so that a result opens a
 * video or shows an error toast.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.app.BaseHJEditableActivity
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.bean.FragmentWithTitle
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.ralmeza.common.network.response.NetworkResponse
import com.ralmeza.common.network.response.ResponseStatus
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 播放历史 Activity2
 */
class PlayHistoryActivity2 : BaseHJEditableActivity(), View.OnClickListener, PlayHistoryFragment.HistoryCallback {

    private var mSeriesFragment : PlayHistoryFragment ?= null // 剧集的播放历史fragment
    private var mShortVideoFragment : PlayHistoryFragment ?= null // 短视频的播放历史fragment

    /**
     * Selected page: 0 is the series list and 1 is the short video list, matching the order in
     * which initVP adds them to the adapter.
     */
    private var mCurrentIndex = 0

    private lateinit var mBackRl: RelativeLayout // 关闭按钮
    private lateinit var mEditTv : TextView // 编辑的按钮
    private lateinit var mSeriesTv: TextView // 剧集的按钮
    private lateinit var mShortVideoTv: TextView // 短视频的按钮
    private lateinit var mViewPager: HackyViewPager

    private var mDialogFragmentCenter: DialogFragmentCenter ?= null
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private var mJumpViewModel: VideoJumpViewModel? = null

    private var mViewPagerAdapter : BaseAdaptableFragmentPagerAdapter ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_history_layout2)
        setImmerseLayout(findViewById(R.id.top_fl), R.color.bg_color_ff5593_dark_2e2d2d)
        // Fragments are created first so that initVP has non-null pages to add; initView comes
        // before initVP because updateTab touches the tab text views.
        createFragment()
        initView()
        initVP()
        initEditView()
    }

    // 构建fragment（类型 2：剧集，3：短视频）
    private fun createFragment() {
        // The null checks stop a second call from replacing the fragments. Each fragment reports
        // counts and edit events back to this activity through the two callbacks.
        if (mSeriesFragment == null) {
            mSeriesFragment = PlayHistoryFragment.getInstance(2)
            mSeriesFragment?.setHistoryCountCallback(this)
            mSeriesFragment?.setEditListener(this)
        }

        if (mShortVideoFragment == null) {
            mShortVideoFragment = PlayHistoryFragment.getInstance(3)
            mShortVideoFragment?.setHistoryCountCallback(this)
            mShortVideoFragment?.setEditListener(this)
        }
    }

    /**
     * Stores the page chosen by mCurrentIndex in the inherited mFragment, so the base class acts
     * on the visible page, and returns it for switchMode calls.
     */
    private fun getFragment() : EditableFragment {
        mFragment = if (mCurrentIndex == 0){
            mSeriesFragment
        }else {
            mShortVideoFragment
        }
        return mFragment
    }

    private fun initVP() {
        mViewPager = findViewById<HackyViewPager>(R.id.fragment_vp_container).apply {
            mViewPagerAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
            adapter = mViewPagerAdapter
        }

        // Adapter order fixes the positions: series at 0 and short video at 1.
        mViewPagerAdapter?.addFragment(FragmentWithTitle(mSeriesFragment, "影视"))
        mViewPagerAdapter?.addFragment(FragmentWithTitle(mShortVideoFragment, "短视频"))
        mViewPager.currentItem = 0

        // The page listener fires only on later selections, so mFragment and the tab styling are
        // synced by hand for the first page.
        getFragment()
        updateTab()

        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                // The index is updated before setTab, so setTab resets the newly selected fragment
                // rather than the one left behind.
                mCurrentIndex = position
                setTab()
                getFragment()
            }
        })
    }

    private fun initView() {
        mSeriesTv = findViewById(R.id.play_history_series)
        mSeriesTv.setOnClickListener(this)

        mShortVideoTv = findViewById(R.id.play_history_short_video)
        mShortVideoTv.setOnClickListener(this)

        mEditTv = findViewById(R.id.edit_tv)
        mEditTv.setOnClickListener(this)

        mBackRl = findViewById(R.id.back_rl)
        mBackRl.setOnClickListener(this)

        mDialogFragmentCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mJumpViewModel = ViewModelProviders.of(this).get(VideoJumpViewModel::class.java)
        mJumpViewModel?.apply {
            jumpIntent?.observe(this@PlayHistoryActivity2, Observer<NetworkResponse<Intent>> {
                // LOADING is ignored. SUCCESS with data hands the intent to VideoJumpHelper with a
                // source label, and ERROR with a non-empty message shows a toast. A null response
                // matches no branch.
                if (it?.status == ResponseStatus.LOADING) {
                    return@Observer
                }
                if (it?.status == ResponseStatus.SUCCESS && it.data != null) {
                    VideoJumpHelper.handleJump(
                        this@PlayHistoryActivity2,
                        mLoginScopeCoroutines,
                        it.data!!,
                        mDialogFragmentCenter,
                        mJumpViewModel,
                        "历史记录"
                    )
                }
                if (it?.status == ResponseStatus.ERROR && !TextUtils.isEmpty(it.message)) {
                    ToastUtils2.show(it.message)
                }
            })
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // 剧集点击的
            R.id.play_history_series -> {
                // Tab clicks only set the index; setTab then moves the pager. If the page changes,
                // that fires onPageSelected, which runs setTab again.
                mCurrentIndex = 0
                setTab()
            }

            // 短视频点击的
            R.id.play_history_short_video -> {
                mCurrentIndex = 1
                setTab()
            }

            // 编辑点击的
            R.id.edit_tv ->{
                // The mode is flipped first so that the fragment and the button both receive the
                // new value. From mode 1, for example, the fragment gets 0 and the button reads
                // "取消".
                changeMode()
                getFragment().switchMode(mCurrentMode)
                setEditStateViews(mCurrentMode)
            }

            R.id.back_rl ->{
                finish()
            }
            else -> {}
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // 模式 1：普通状态，0：编辑状态
    override fun setEditStateViews(mode: Int) {
        super.setEditStateViews(mode)
        // A mode other than 0 or 1 leaves the button text unchanged.
        if (mode == 1) {
            mEditTv.text = "编辑"
        } else if (mode == 0) {
            mEditTv.text = "取消"
        }
    }



    // 菜单切换
    private fun changeMode() {
        // Toggles the mode: 1 becomes 0, and any other value becomes 1.
        mCurrentMode = if (mCurrentMode == 1){
            0
        }else {
            1
        }
    }

    /**
     * Every page change leaves edit mode by switching the current fragment and the button back to
     * mode 1. The edit button is then shown only when that page's list holds history.
     */
    private fun setTab() {
        getFragment().switchMode(1)
        mCurrentMode = 1
        mViewPager.currentItem = mCurrentIndex
        updateTab()
        setEditStateViews(1)

        if (mCurrentIndex == 0) {
            if (mSeriesFragment?.adapterHistoryEmpty() == true) {
                mEditTv.visibility = View.GONE
            } else {
                mEditTv.visibility = View.VISIBLE
            }
        } else {
            if (mShortVideoFragment?.adapterHistoryEmpty() == true) {
                mEditTv.visibility = View.GONE
            } else {
                mEditTv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Both tabs are reset to unselected here so that updateTab only has to highlight one.
     */
    private fun setTabUnSelect(){
        mSeriesTv.setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_999999))
        mSeriesTv.setBackgroundResource(R.drawable.tab_unselected_shape_left)

        mShortVideoTv.setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_999999))
        mShortVideoTv.setBackgroundResource(R.drawable.tab_unselected_shape_right)
    }

    private fun updateTab(){
        setTabUnSelect()
        if (mCurrentIndex == 0){
            mSeriesTv.setTextColor(ColorUtils2.getColor(R.color.title1_color_ff5593_dark_ffffff))
            mSeriesTv.setBackgroundResource(R.drawable.tab_selected_shape_left)
        }else {
            mShortVideoTv.setTextColor(ColorUtils2.getColor(R.color.title1_color_ff5593_dark_ffffff))
            mShortVideoTv.setBackgroundResource(R.drawable.tab_selected_shape_right)
        }
    }

    override fun handleView(focus: Int?) {
        // 刷新编辑状态
        if (focus != null && focus == 2) {
            if (mCurrentIndex == 0){
                mEditTv.visibility = View.VISIBLE
            }
        }
    }

    override fun handleEmptyView(focus: Int?) {
        // This mirrors handleView but hides the edit button, under the same focus and page
        // conditions.
        if (focus != null && focus == 2) {
            if (mCurrentIndex == 0){
                mEditTv.visibility = View.GONE
            }
        }
    }
}
