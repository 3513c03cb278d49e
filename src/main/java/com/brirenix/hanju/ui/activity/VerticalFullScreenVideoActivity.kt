/*
 * Shows a vertical full-screen video page that zooms up from a thumbnail rectangle given in the
 * launching intent and shrinks back to it on exit. onCreate reads the intent extras, finds the
 * views, chooses one of three video fragments by the "from" extra and registers a pre-draw
 * listener. On the first pre-draw, the enter zoom runs, or is skipped when the start width and
 * height are both zero, and only after that is the fragment told to load or play. The two
 * animation flags make back presses do nothing while either zoom is running. A static danmaku flag
 * on VerticalFullScreenVideoPlayFragment drives both the toggle button here and the fragment.
 */
package com.brirenix.hanju.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.PagerHelper
import com.brirenix.hanju.common.WindowUtils
import com.brirenix.hanju.media.MediaLauncher
import com.brirenix.hanju.media.fragment.VerticalFullScreenVideoPlayFragment
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.tools.click.ClickThrottle
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.search.activity.SearchActivity
import com.brirenix.hanju.screen.ScreenLockHelper
import com.brirenix.hanju.ui.fragments.TopicVideoTinyFragment
import com.brirenix.hanju.ui.fragments.VerticalFullScreenVideoAlbumFragment
import com.brirenix.hanju.ui.fragments.VerticalFullScreenVideoFragment
import com.brirenix.hanju.ui.fragments.base.BaseVerticalFullScreenVideoFragment
import com.ralmeza.common.base.utils.ScreenUtils2
import com.ralmeza.common.share.ShareHelper
import com.bsy.hz.R

class VerticalFullScreenVideoActivity : BaseHJFragmentActivity(), ViewTreeObserver.OnPreDrawListener {

    companion object {
        /**
         * Shared by the enter zoom, the exit zoom, the background fade and the navigation bar
         * fade, so all four finish together.
         */
        private const val ANIMATION_DURATION_MILLS: Long = 250 // 动画时长 250 毫秒
    }

    /**
     * Null when the "shortVideo" extra is missing or is not a HotVideoItem, because of the as?
     * cast; it is used only to load the exit thumbnail.
     */
    private var mVideoItem: HotVideoItem? = null
    /**
     * Defaults to -1; in initView, 5 and 4 each pick their own fragment and any other value picks
     * VerticalFullScreenVideoFragment.
     */
    private var mFrom: Int = -1


    /**
     * Assigned in initView before initListener runs; later code reaches it through ?. calls.
     */
    private var mVideoFragment: BaseVerticalFullScreenVideoFragment? = null
    private lateinit var mVideoContainerFL: FrameLayout

    private lateinit var mRootView: ConstraintLayout
    private lateinit var mBackFL: FrameLayout
    private lateinit var mSearchFL: FrameLayout
    private lateinit var mBackAndSearchGroup: Group


    private lateinit var mDanmakuSendTV: TextView
    private lateinit var mDanmakuOpenIV: ImageView
    private lateinit var mDanmakuOpenGroup: Group

    /**
     * Shown only during the exit zoom, in place of the hidden video container, so that a still
     * image is what shrinks.
     */
    private lateinit var mExitThumbIV: ImageView

    /**
     * Black background of the root view; the exit step fades its alpha to 0.
     */
    private lateinit var mColorDrawable: ColorDrawable

    /**
     * Screen rectangle of the source thumbnail, in pixels; when width and height are both 0,
     * neither zoom runs.
     */
    private var mStartX: Int = 0
    private var mStartY: Int = 0
    private var mStartWidth: Int = 0
    private var mStartHeight = 0

    /**
     * Filled by calculateAnim and read by both enterAnimation and exitAnimation.
     */
    private var mXDelta: Float = 0.toFloat()
    private var mYDelta: Float = 0.toFloat()
    private var mScale: Float = 0.toFloat()

    /**
     * Starts true so back presses are ignored until onPreDraw finishes the enter step, even when
     * no zoom runs.
     */
    private var mEnterAnimRunning = true
    private var mExitAnimRunning: Boolean = false

    /**
     * 计算动画参数
     */
    private fun calculateAnim(view: View) {
        // Offsets move the view's top-left corner onto the thumbnail's; the scale uses widths
        // only, so the thumbnail height does not affect it.
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        // Figure out how much we need to shift the view
        mXDelta = (mStartX - location[0]).toFloat()
        mYDelta = (mStartY - location[1]).toFloat()

        // Figure out the scale values to use
        mScale = mStartWidth.toFloat() / view.width
    }

    private fun enterAnimation(runnable: Runnable) {
        // Set starting values for properties we're going to animate. These
        // values scale and position the full size version down to the thumbnail
        // size/location, from which we'll animate it back up
        mRootView.pivotX = 0f
        mRootView.pivotY = 0f
        mRootView.scaleX = mScale
        mRootView.scaleY = mScale
        mRootView.translationX = mXDelta
        mRootView.translationY = mYDelta
        // The animator starts on its own and runs the runnable once the root reaches full size at
        // its layout position.
        mRootView.animate().setDuration(ANIMATION_DURATION_MILLS).scaleX(1f)
                .scaleY(1f).translationX(0f).translationY(0f).setInterpolator(
                        DecelerateInterpolator()).withEndAction(runnable)

    }

    private fun exitAnimation(runnable: Runnable) {
        // Animate image back to thumbnail size/location
        mExitThumbIV.pivotX = 0f
        mExitThumbIV.pivotY = 0f
        mExitThumbIV.scaleX = 1f
        mExitThumbIV.scaleY = 1f
        mExitThumbIV.translationX = 0f
        mExitThumbIV.translationY = 0f
        mExitThumbIV.animate().setDuration(ANIMATION_DURATION_MILLS).scaleX(mScale)
                .scaleY(mScale).translationX(mXDelta).translationY(
                        mYDelta).setInterpolator(AccelerateInterpolator()).withEndAction(runnable)

        // Fade out background
        val bgAnim = ObjectAnimator.ofInt(
                mColorDrawable, "alpha", 0)
        bgAnim.duration = ANIMATION_DURATION_MILLS
        bgAnim.start()


        // Fades the navigation bar from opaque black to transparent on every frame; for example,
        // an animated value of 0.5 gives alpha 127.
        val alphaAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = ANIMATION_DURATION_MILLS
        }
        alphaAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val alpha = animator.animatedValue as Float
                val color = Color.argb((255 * alpha).toInt(), 0, 0, 0)
                WindowUtils.setNavigationBarColor(window, color)
            }

        })
        alphaAnimator.start()
    }

    /**
     * 获取动画参数
     */
    private fun initAnimParams() {
        // Missing extras default to 0, which turns off both zoom animations.
        mStartX = intent.getIntExtra("startX", 0)
        mStartY = intent.getIntExtra("startY", 0)
        mStartWidth = intent.getIntExtra("startWidth", 0)
        mStartHeight = intent.getIntExtra("startHeight", 0)
        mVideoItem = intent.getSerializableExtra("shortVideo") as? HotVideoItem
        mFrom = intent.getIntExtra("from", -1)
        // Must exist before initView, which sets it as the root background.
        mColorDrawable = ColorDrawable(Color.BLACK)
    }

    private fun initView() {
        val topFL = findViewById<FrameLayout>(R.id.top_fl)
        // On API 19 and above, pads the top bar by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            topFL.setPadding(0, ScreenUtils2.getStatusBarHeight(this), 0, 0)
        }
        mBackFL = findViewById(R.id.back_fl)
        mSearchFL = findViewById(R.id.search_fl)
        mBackAndSearchGroup = findViewById(R.id.back_and_search_group)

        mDanmakuSendTV = findViewById(R.id.send_danmaku_tv)
        mDanmakuOpenIV = findViewById(R.id.danmaku_open_iv)
        mDanmakuOpenGroup = findViewById(R.id.danmaku_open_group)

        mRootView = findViewById(R.id.root_view)
        mRootView.setBackgroundDrawable(mColorDrawable)

        mExitThumbIV = findViewById(R.id.exit_thumb_iv)

        mVideoContainerFL = findViewById(R.id.video_container_fl)

        // setDanmakuStat needs the views found above; setExitThumb needs the start size read in
        // initAnimParams.
        setDanmakuStat()
        setExitThumb()

        // Each fragment gets the full intent extras, or an empty Bundle when there are none.
        mVideoFragment = when (mFrom) {
            5 -> TopicVideoTinyFragment
                    .create(intent.extras ?: Bundle())
            4 -> VerticalFullScreenVideoAlbumFragment.create(intent.extras ?: Bundle())
            else -> VerticalFullScreenVideoFragment.create(intent.extras ?: Bundle())
        }
        // commitAllowingStateLoss avoids an exception if the state has already been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.video_container_fl, mVideoFragment!!)
                .commitAllowingStateLoss()
    }

    private fun initListener() {
        mBackFL.setOnClickListener {
            onBackPressed()
        }
        mSearchFL.setOnClickListener {
            val searchIntent = Intent(this@VerticalFullScreenVideoActivity,
                    SearchActivity::class.java)
            // The same source label goes into the search intent and into the click event.
            searchIntent.putExtra("from", "小视频播放")
            startActivity(searchIntent)
            EventBuilder.create("search_btn_click").apply {
                put("source", "小视频播放")
            }.send()
        }
        mDanmakuSendTV.setOnClickListener {
            // Taps refused by ClickThrottle for this key and the 1000 value are dropped.
            if (!ClickThrottle.getInstance().isAllowed("video_danmaku_send", 1000)) {
                return@setOnClickListener
            }
            mVideoFragment?.sendDanmaku()
        }
        mDanmakuOpenIV.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("video_danmaku_open", 1000)) {
                return@setOnClickListener
            }
            // The static flag is flipped first, then both the button styling and the fragment
            // follow its new value.
            VerticalFullScreenVideoPlayFragment.mDanmakuOpen = !VerticalFullScreenVideoPlayFragment.mDanmakuOpen
            setDanmakuStat()
            mVideoFragment?.showDanmaku(VerticalFullScreenVideoPlayFragment.mDanmakuOpen)
        }

        // The top buttons and the danmaku controls are hidden while the fragment reports its video
        // info as visible, and shown again otherwise.
        mVideoFragment?.setUiUpdateListener(object : BaseVerticalFullScreenVideoFragment.UiUpdateListener {
            override fun onVideoInfoVisibilityChanged(visible: Boolean) {
                if (visible) {
                    mBackAndSearchGroup.visibility = View.GONE
                    mDanmakuOpenGroup.visibility = View.GONE
                } else {
                    mBackAndSearchGroup.visibility = View.VISIBLE
                    mDanmakuOpenGroup.visibility = View.VISIBLE
                }
            }
        })

        // onPreDraw then runs after layout, when the root has the position and width that
        // calculateAnim needs.
        mRootView.viewTreeObserver?.addOnPreDrawListener(this)
    }

    private fun loadDataWhenEnterAnimEnd() {
        // A local copy lets the when branches smart-cast the mutable property.
        val fragment = mVideoFragment
        when(fragment){
            is VerticalFullScreenVideoFragment ->{
                fragment.requestFlowPage()
            }
            is VerticalFullScreenVideoAlbumFragment ->{
                fragment.refreshVideoDetail()
            }
            is TopicVideoTinyFragment ->{
                fragment.startPlay()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Locked before super.onCreate and unlocked in onPreDraw once the enter step ends.
        ScreenLockHelper.lock(this)
        WindowUtils.initWindow(window)
        super.onCreate(savedInstanceState)
        WindowUtils.setNavigationBarColor(window, Color.BLACK)
        setContentView(R.layout.activity_vertical_full_screen_video)
        //获取动画参数
        initAnimParams()
        //初始化视图
        initView()
        initListener()

    }

    override fun onPreDraw(): Boolean {
        // Removed at once so the enter step runs a single time; returning true lets this frame
        // draw.
        mRootView.viewTreeObserver?.removeOnPreDrawListener(this)

        // A non-zero width or height starts the zoom, and loading waits for its end action;
        // otherwise loading starts at once.
        if (mStartWidth != 0 || mStartHeight != 0) {
            //执行入场动画
            calculateAnim(mRootView)
            enterAnimation(Runnable {
                loadDataWhenEnterAnimEnd()
                mEnterAnimRunning = false
                ScreenLockHelper.unlock(this)
            })
        } else {
            //直接播放
            loadDataWhenEnterAnimEnd()
            mEnterAnimRunning = false
            ScreenLockHelper.unlock(this)
        }
        return true
    }

    /**
     * 更新弹幕开关状态
     */
    private fun setDanmakuStat() {
        // While danmaku is off, the send view is also disabled, so it ignores taps.
        if (VerticalFullScreenVideoPlayFragment.mDanmakuOpen) {
            mDanmakuSendTV.setBackgroundResource(R.drawable.vertical_full_screen_video_danmaku_open_shape)
            mDanmakuOpenIV.setImageResource(R.mipmap.vertical_full_screen_video_danmaku_open)
            mDanmakuSendTV.text = DimenUtils.getString(R.string.video_danmaku_open_hint)
            mDanmakuSendTV.isEnabled = true
        } else {
            mDanmakuSendTV.setBackgroundResource(R.drawable.vertical_full_screen_video_danmaku_close_shape)
            mDanmakuOpenIV.setImageResource(R.mipmap.vertical_full_screen_video_danmaku_close)
            mDanmakuSendTV.text = DimenUtils.getString(R.string.video_danmaku_close_hint)
            mDanmakuSendTV.isEnabled = false
        }
    }

    private fun setExitThumb() {
        // Without a source rectangle the exit zoom never runs, so no thumbnail is loaded.
        if (mStartWidth == 0 && mStartHeight == 0) {
            return
        }
        PagerHelper.loadShortVideoThumb(mVideoItem, mExitThumbIV)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to ShareHelper.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // MediaLauncher handles the press first; true means it consumed it.
        if (MediaLauncher.handleBackPressed(this)) {
            return
        }
        if (mEnterAnimRunning || mExitAnimRunning) {
            return
        }
        // With no source rectangle, the page closes with a slide-out transition and no zoom.
        if (mStartWidth == 0 && mStartHeight == 0) {
            finish()
            overridePendingTransition(0, R.anim.activity_slice_out_right)
        } else {
            // Locked again for the exit; there is no matching unlock because the activity
            // finishes.
            ScreenLockHelper.lock(this)
            mExitAnimRunning = true
            mVideoFragment?.pausePlay()

            // The video and controls are hidden and the thumbnail shown, so only the still image
            // shrinks.
            mVideoContainerFL.visibility = View.GONE
            mBackAndSearchGroup.visibility = View.GONE
            mDanmakuOpenGroup.visibility = View.GONE
            mExitThumbIV.visibility = View.VISIBLE

            calculateAnim(mExitThumbIV)
            exitAnimation(Runnable {
                finish()
                // Turns off the window transition because the zoom has already played.
                overridePendingTransition(0, 0)
            })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // MediaLauncher gets key-down events first and can consume them.
        if (MediaLauncher.handleKeyDown(this, keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Every key-up reaches MediaLauncher and is then passed on to super.
        MediaLauncher.handleKeyUp(this)
        return super.onKeyUp(keyCode, event)
    }
}
