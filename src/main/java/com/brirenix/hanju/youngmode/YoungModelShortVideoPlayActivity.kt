/*
 * Hosts the young-mode short video screen, where a play fragment and a detail fragment are placed
 * into two containers by a VideoFixer2. onCreate prepares the window, then initView sizes the top
 * layout to a 16:9 video height. initFragment then builds both fragments from the same intent
 * extras and wires them together: the detail fragment gets the play fragment as its play listener,
 * and the top layout reports size changes to the detail fragment. Back presses go first to the
 * detail fragment, then to the fixer, and only then to default handling.
 */
package com.brirenix.hanju.youngmode

import android.os.Bundle
import android.view.Window
import com.brirenix.hanju.common.ActivityStateHelper
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment
import com.brirenix.hanju.tv_library.common.MultiWindowUtil
import com.brirenix.hanju.tv_library.media.tracker.VideoFixer2
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout
import com.bsy.hz.R

class YoungModelShortVideoPlayActivity : BaseHJFragmentActivity() {

    private lateinit var mParentLayout: ChangeTopSizeLayout
    private var mPlayFragment: ShortVideoPlayFragment? = null
    private var mDetailFragment: YoungModeShortVideoDetailFragment? = null
    private var mVideoFixer: VideoFixer2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        WindowUtils.setStatusBarColor(window, ColorUtils2.getColor(R.color.nav_color_000000_dark_39393c))
        setContentView(R.layout.activity_young_mode_short_video)

        // initView must run first because initFragment hands the lateinit mParentLayout to both
        // fragments.
        initView()
        initFragment()
    }

    private fun initView() {
        mParentLayout = findViewById(R.id.activity_young_mode_short_video_top)
        mParentLayout.setBaseHeight(getVideoHeight())
        DisplayUtils.applyInsets(findViewById(R.id.video_container), this)
    }

    // 16:9 height based on the shorter screen side
    private fun getVideoHeight(): Int {
        val metrics = DisplayUtils.getDisplayMetrics(this)
        // Example: a 1080x2340 screen gives min 1080, and 1080 * 9 / 16 = 607 after integer
        // division.
        return Math.min(metrics.heightPixels, metrics.widthPixels) * 9 / 16
    }


    private fun initFragment() {
        // The same Bundle object becomes both fragments' arguments. The boolean put into extras
        // below, after assignment, is therefore visible through each fragment's arguments.
        val extras: Bundle? = intent.extras
        mPlayFragment = ShortVideoPlayFragment()
        mPlayFragment?.arguments = extras
        mPlayFragment?.setChangeTopSizeLayout(mParentLayout)

        mDetailFragment = YoungModeShortVideoDetailFragment()
        mDetailFragment?.arguments = extras
        mDetailFragment?.setPlayListener(mPlayFragment)

        mParentLayout.setChangeTopSizeListener(mDetailFragment)

        mVideoFixer = VideoFixer2(this)
        // Initial fixer state: 1 on a pad outside multi-window mode, otherwise 2
        var initState: Int = 2
        if (DisplayUtils.isPad(this) && !MultiWindowUtil.isInMultiWindow(this)) {
            initState = 1
        }
        // The flag is set only with non-null extras, a foreground activity, a pad and no
        // multi-window mode.
        if (ActivityStateHelper.isForeground(this) && DisplayUtils.isPad(this) && extras != null && !MultiWindowUtil.isInMultiWindow(this)) {
            extras.putBoolean("pad_screen_horizontal_click_play", true)
        }
        mVideoFixer?.attachFragments(R.id.video_container, mPlayFragment, R.id.video_detail_container, mDetailFragment, initState)
        // Pads get setPortraitLayout(false) and other devices setPortraitLayout(true).
        if (DisplayUtils.isPad(this)) {
            mVideoFixer?.setPortraitLayout(false)
        } else {
            mVideoFixer?.setPortraitLayout(true)
        }
    }

    override fun onBackPressed() {
        if (mDetailFragment?.handleBackPressed() == true) {
            return
        }
        // mVideoFixer is assigned during onCreate in initFragment, so it is set by the time a back
        // press arrives.
        if (mVideoFixer!!.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
