/*
 * Shows an overlay on top of the danmaku the user tapped in the player. The overlay is a copy of
 * its text with like and "blast" buttons, placed at its vertical position, while the original
 * danmaku's text is blanked. init stores the API style, video id and lifecycle scope. initViews
 * inflates the layout and builds the animations. putExtras reads the tapped danmaku from the
 * MotionEvent, fills in the views and sizes the layout. show then scales the buttons in and slides
 * the text copy from where the danmaku is on screen. A handler timer or a tap starts the hide
 * animation, which slides the copy to the danmaku's predicted position. When the hide or blast
 * animation ends, the danmaku's text is redrawn and the overlay becomes invisible. Like and blast
 * post to the endpoint chosen by the style and record the result in DislikeRepository.
 */
package com.brirenix.hanju.media.implement.base.controller

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.media.api.DanmakuService
import com.brirenix.hanju.media.danmaku.DanmakuScopeCoroutines
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3
import com.brirenix.hanju.media.danmaku.setting.DanmakuSettings
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView
import com.brirenix.hanju.model2.data.bean.DanmakuOperationBean
import com.brirenix.hanju.model2.data.entity.dao.DanmakuOperationDao
import com.brirenix.hanju.model2.data.entity.dao.DislikeRepository
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.tv.controller.base.BaseController
import com.brirenix.tv.info.VideoInfo
import com.ralmeza.common.base.stats.EventStats
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import master.flame.danmaku.danmaku.model.BaseDanmaku
import org.litepal.LitePalApplication
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Listens for taps on its own background to hide early, and observes the owner's lifecycle so
 * ON_DESTROY can cancel its coroutine scope.
 */
class DanmakuLikeController : BaseController, View.OnClickListener, LifecycleObserver {
    companion object {
        /**
         * The auto-hide is scheduled this long plus the show animation, so the overlay stays fully
         * visible for five seconds after it has grown in.
         */
        private const val CONTROLLER_DEFAULT_DISPLAY_TIME_MS = 5_000L
        private const val CONTROLLER_AFTER_CLICK_LIKE_DISPLAY_TIME_MS = 1700L
        private const val CONTROLLER_AFTER_CLICK_BLAST_DISPLAY_TIME_MS = 500L
        private const val CONTROLLER_HIDE_ANIMATION_DURATION_MS = 250L
        private const val CONTROLLER_SHOW_ANIMATION_DURATION_MS = 300L
        private const val CONTROLLER_BLAST_HIDE_ANIMATION_DURATION_MS = 400L

    }
    private lateinit var mLikeAndDislikeLL: LinearLayout
    private lateinit var mDanmakuLL: LinearLayout
    private lateinit var mDanmakuContentTV: TextView
    private lateinit var mLikeLL: LinearLayout
    private lateinit var mDisLikeLL: LinearLayout
    private lateinit var mLikeIV: ImageView
    private lateinit var mLikeCountTV: TextView
    private lateinit var mDanmakuRootRL: RelativeLayout
    private lateinit var mDanmakuTranslateContentLL:LinearLayout
    private lateinit var mDanmakuTranslateContentTV:TextView
    /**
     * Text and pixel size copied from the tapped danmaku; 14 is only kept as the base size when no
     * danmaku was hit, and it is then scaled.
     */
    private var mDanmakuContent: String = ""
    private var mDanmakuTextSize: Float = 14f
    private var mSvrDanmakuV3: SvrDanmakuV3? = null
    private var mBaseDanmaku: BaseDanmaku?=null
    private var mDanmakuLikeCount: Int = 0
    private var mVideoInfo: VideoInfo?=null
    /**
     * Danmaku key sent in requests and used by DislikeRepository, where operation type 0 is a like
     * and 1 is a blast.
     */
    private var mDanmakuTag: Long? = null
    private var mHandler: Handler?= null
    private var mDanmakuOperationDao: DanmakuOperationDao?=null
    /**
     * Cleared once the blast starts, so later background taps and blast taps do nothing;
     * setControllerInfo sets it again for each new danmaku.
     */
    private var mCanClickHide: Boolean = true
    /**
     * Blocks a second like while a like request is in flight; the request coroutine clears it when
     * it finishes.
     */
    private var mHasClickLike: Boolean = false
    private var mDanmakuView: HJDanmakuView?=null
    private var mShowAnimation: ScaleAnimation?=null
    private var mHideAnimation: ScaleAnimation?=null
    private var mBlastHideAnimation: AlphaAnimation?=null
    /**
     * The danmaku's left edge and the view time, taken when showing and again when hiding, give
     * its scroll speed for the hide slide.
     */
    private var mStartShowLeft: Float = 0F
    private var mStartShowTime: Long = 0L
    private var mEndShowLeft: Float = 0F
    private var mEndShowTime: Long = 0L
    private var mDanmakuTop = 0f
    private var mDanmakuBottom = 0f
    private lateinit var mBlastIV: GifImageView
    private var mLifecycleOwner: LifecycleOwner?=null
    private var mMainScope: CoroutineScope?=null
    private var mDanmakuScopeCoroutines: DanmakuScopeCoroutines?=null
    /**
     * Only "hanju" and "paragraph" select an endpoint; with any other value like and blast send no
     * request.
     */
    private var mApiStyle = "hanju"

    private var mPid = ""

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs, defStyleAttr)

    override fun configInfoFlag(): Int {
        return 1
    }

    override fun init(info: VideoInfo?) {
        initLifecycleOwner()
        // Read from the video's extras; a missing extras bundle or key falls back to the hanju
        // endpoints.
        mApiStyle = info?.extras?.getString("extra_danmaku_style", "hanju") ?: "hanju"
        mPid = info?.videoId ?: ""
        mVideoInfo = info
    }

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.danmaku_like_controller,this)
        mDanmakuRootRL = findViewById(R.id.danmaku_root_rl)
        mDanmakuLL = findViewById(R.id.danmaku_ll)
        mDanmakuTranslateContentLL = findViewById(R.id.danmaku_translate_content_ll)
        mDanmakuTranslateContentTV = findViewById(R.id.danmaku_translate_content_tv)
        mDanmakuContentTV = findViewById(R.id.danmaku_content_tv)
        mLikeAndDislikeLL = findViewById(R.id.danmaku_like_and_dislike_ll)
        mLikeLL = findViewById(R.id.danmaku_like_ll)
        mLikeIV = findViewById(R.id.danmaku_like_iv)
        mLikeCountTV = findViewById(R.id.danmaku_like_count_tv)
        mDisLikeLL = findViewById(R.id.danmaku_dislike_ll)
        mBlastIV = findViewById(R.id.danmaku_blast_iv)
        // Starts hidden; showDanmakuText sets it back to invisible after each hide.
        visibility = View.INVISIBLE
        mDanmakuOperationDao = MyApplication.getAppRoomDB().getDanmakuOperationDao()
        // Both auto-hide and blast runnables go through this handler, so releaseAnimation can
        // remove them.
        mHandler = Handler()

        initAnimation()
        initListener()
    }

    private fun initAnimation() {
        // Grows the button bar from zero to full size around its centre.
        mShowAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mShowAnimation?.duration = CONTROLLER_SHOW_ANIMATION_DURATION_MS
        mHideAnimation = ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        mHideAnimation?.duration = CONTROLLER_HIDE_ANIMATION_DURATION_MS
        // Keeps the collapsed state after the hide ends, so the bar does not flash back to full
        // size before it is made invisible.
        mHideAnimation?.fillAfter = true
        mHideAnimation?.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            // Restores the original danmaku's text only once the collapse is finished.
            override fun onAnimationEnd(animation: Animation?) {
                showDanmakuText()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })

        // Fades the whole overlay out after the blast GIF has played.
        mBlastHideAnimation = AlphaAnimation(1f, 0f)
        mBlastHideAnimation?.duration = CONTROLLER_BLAST_HIDE_ANIMATION_DURATION_MS
        mBlastHideAnimation?.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                showDanmakuText()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    private fun initListener() {
        setOnClickListener(this)
        mLikeLL.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Acts only when no like is stored for this danmaku and no like click is pending.
                // The pending auto-hide is replaced by a shorter 1700 ms one, and the UI is
                // updated before the server answers.
                if (DislikeRepository.getDanmakuOperation(mDanmakuTag, 0) == null && !mHasClickLike) {
                    mHasClickLike = true
                    releaseAnimation()
                    mHandler?.postDelayed(mHideAnimationRunnable, CONTROLLER_AFTER_CLICK_LIKE_DISPLAY_TIME_MS)
                    requestDanmakuLike()
                    setDanmakuClickLikeInfo()
                    EventStats.onEvent(LitePalApplication.getContext(), "danmu_liked")
                    EventTracker.ClickTracker.trackClick(mVideoInfo, listOf(mDanmakuTag.toString()), "点赞", mApiStyle)
                }
            }

        })
        mDisLikeLL.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // A blast can only be triggered once per shown danmaku.
                if (!mCanClickHide) {
                    return
                }
                mCanClickHide = false
                // Swaps the buttons for the blast GIF. After 500 ms mBlastHideRunnable fades the
                // overlay for 400 ms, and the end of that fade restores the danmaku text.
                mLikeAndDislikeLL.visibility = View.GONE
                mBlastIV.visibility = View.VISIBLE
                releaseAnimation()
                mBlastIV.setImageDrawable(GifDrawable(context.resources, R.mipmap.danmaku_blast_icon))
                mHandler?.postDelayed(mBlastHideRunnable, CONTROLLER_AFTER_CLICK_BLAST_DISPLAY_TIME_MS)
                requestDanmakuDisLike()
                EventStats.onEvent(LitePalApplication.getContext(), "danmu_bombed")
                EventTracker.ClickTracker.trackClick(mVideoInfo, listOf(mDanmakuTag.toString()), "炸掉", mApiStyle)
            }

        })
    }

    /**
     * Order matters: readExtras fills the fields that setControllerInfo binds and that
     * adjustControllerParams uses for layout.
     */
    override fun putExtras(extras: Bundle?) {
        super.putExtras(extras)
        readExtras(extras)
        setControllerInfo()
        adjustControllerParams()
    }

    private fun readExtras(extras: Bundle?) {
        if (extras == null) {
            return
        }
        // The tap event is hit-tested against the danmaku view found among the parents, and the
        // last hit danmaku is used.
        val motionEvent: MotionEvent? = extras.getParcelable("danmaku_event")
        mDanmakuView = findViewInParent(R.id.danmaku_view_id)
        mBaseDanmaku = mDanmakuView?.hitTestDanmakus(motionEvent)?.last()
        mSvrDanmakuV3 = mBaseDanmaku?.getUserData() as? SvrDanmakuV3
        mDanmakuTag = mBaseDanmaku?.tag as? Long
        mDanmakuContent = mBaseDanmaku?.text?.toString()?:""
        // Scaled by the user's danmaku text scale, for example 40 px at scale 1.2 gives 48 px.
        mDanmakuTextSize = (mBaseDanmaku?.textSize?:mDanmakuTextSize) * DanmakuSettings.getTextScale()
        mDanmakuTop = mBaseDanmaku?.top?: 0f
        mDanmakuBottom = mBaseDanmaku?.bottom?: 0f
        // Like count from the server data; 0 when the danmaku has no such data.
        mDanmakuLikeCount = mSvrDanmakuV3?.lc?:0
    }

    private fun setControllerInfo() {
        // The same controller is reused for each tapped danmaku, so state left over from a
        // previous like or blast is reset here.
        mCanClickHide = true
        mHasClickLike = false
        mLikeAndDislikeLL.visibility = View.VISIBLE
        mBlastIV.visibility = View.GONE
        mBlastIV.setImageDrawable(null)
        mDanmakuContentTV.text = mDanmakuContent
        // Set in pixels because the size was taken from the danmaku in pixels.
        mDanmakuContentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuTextSize)
        mDanmakuTranslateContentTV.text = mDanmakuContent
        mDanmakuTranslateContentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuTextSize)
        setDanmakuLikeInfo()
    }

    private fun setDanmakuClickLikeInfo() {
        mLikeIV.setImageDrawable(GifDrawable(context.resources, R.mipmap.danmaku_liked_gif))
        mLikeCountTV.setTextColor(ColorUtils2.getColor(R.color.selected_theme_color))
        if (mDanmakuLikeCount == 0) {
            mLikeCountTV.text = DimenUtils.getString(R.string.danmaku_liked)
        }
        // Shows one more than the known count, for example 9 becomes formatCount(10), before the
        // request confirms it.
        mLikeCountTV.text = NumberFormatter.formatCount(mDanmakuLikeCount + 1)
    }

    private fun setDanmakuLikeInfo() {
        // A stored like means requestDanmakuLike already raised lc on this danmaku's data, so the
        // count is shown as is, in the liked colour.
        if (DislikeRepository.getDanmakuOperation(mDanmakuTag, 0) != null) {
            mLikeIV.setImageResource(R.mipmap.danmaku_controller_liked_icon)
            mLikeCountTV.setTextColor(ColorUtils2.getColor(R.color.selected_theme_color))
            mLikeCountTV.text = NumberFormatter.formatCount(mDanmakuLikeCount)
        }else {
            mLikeIV.setImageResource(R.mipmap.danmaku_controller_unlike_icon)
            mLikeCountTV.setTextColor(ColorUtils2.getColor(R.color.white))
            mLikeCountTV.text = NumberFormatter.formatCount(mDanmakuLikeCount)
            // A zero count shows the "like" label instead of a number.
            if (mDanmakuLikeCount == 0) {
                mLikeCountTV.text = DimenUtils.getString(R.string.danmaku_like)
            }
        }
    }

    /**
     * Only taps on the background land here, because the like and dislike rows have their own
     * listeners. During a blast they are ignored.
     */
    override fun onClick(v: View?) {
        if (mCanClickHide) {
            mHandler?.post(mHideAnimationRunnable)
        }
    }

    override fun show() {
        // The original text is blanked first so only the overlay copy is visible while it is
        // shown.
        hideDanmakuText()
        super.show()
        startShowAnimation()
        // For example 5000 + 300 = 5300 ms after show, the hide animation starts unless a click
        // reschedules or removes it.
        mHandler?.postDelayed(mHideAnimationRunnable, CONTROLLER_DEFAULT_DISPLAY_TIME_MS + CONTROLLER_SHOW_ANIMATION_DURATION_MS)
    }

    /**
     * 隐藏弹幕内容
     */
    private fun hideDanmakuText() {
        // Blanks the text but keeps the danmaku in the view, so it goes on moving and can be
        // restored later.
        mBaseDanmaku?.text = ""
        mDanmakuView?.invalidateDanmaku(mBaseDanmaku,false)
    }

    override fun hide() {
        // Captured before super.hide so the text is restored only when the overlay had really been
        // visible.
        val wasShown = visibility == View.VISIBLE
        releaseAnimation()
        super.hide()
        if (wasShown) {
            showDanmakuText()
        }
    }

    /**
     * Removes both pending runnables and stops running animations, so only the timer and animation
     * set up next remain active.
     */
    private fun releaseAnimation() {
        mHandler?.removeCallbacks(mHideAnimationRunnable)
        mHandler?.removeCallbacks(mBlastHideRunnable)
        mShowAnimation?.cancel()
        mHideAnimation?.cancel()
        mHideAnimation?.cancel()

        mDanmakuTranslateContentLL.clearAnimation()
        mDanmakuLL.clearAnimation()
        mDanmakuRootRL.clearAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseAnimation()
    }

    inner class BlastHideTask : Runnable {

        override fun run() {
            mDanmakuRootRL.startAnimation(mBlastHideAnimation)
        }

    }

    /**
     * A single instance is kept so that removeCallbacks can find the posted runnable.
     */
    private val mBlastHideRunnable = BlastHideTask()

    private fun requestDanmakuLike() {
        // Captured before launching so that a later putExtras for another danmaku cannot change
        // what this request updates.
        val tag = mDanmakuTag
        val svrDanmaku = mSvrDanmakuV3
        val likeCount = mDanmakuLikeCount
        mMainScope?.launch (Dispatchers.Main) {
            // Stays null when the style matches neither endpoint, which counts as failure below.
            var response: SvrBaseBean?=null
                if (mApiStyle == "paragraph") {
                    response = RequestExecutor.execute {
                        ServiceFactory.create(DanmakuService::class.java).paragraphLike(DanmakuOperationBean(mPid, tag))
                    }
                } else if (mApiStyle == "hanju"){
                    response = RequestExecutor.execute {
                        ServiceFactory.create(DanmakuService::class.java).hanjuLike(DanmakuOperationBean(mPid, tag))
                    }
                }
            // On success the captured danmaku's lc becomes the old count plus one, for example 9
            // to 10, and a type 0 record is saved. That record makes later like clicks and
            // setDanmakuLikeInfo treat it as liked.
            if (response?.rescode == 0) {//request success
                svrDanmaku?.apply {
                    lc = likeCount + 1
                }
                DislikeRepository.saveDanmakuOperation(tag, 0)
            }
            // Cleared whatever the result, so after a failed request the like can be tried again.
            mHasClickLike = false
        }
    }

    private fun requestDanmakuDisLike() {
        val tag = mDanmakuTag
        mMainScope?.launch (Dispatchers.Main) {
            var response: SvrBaseBean?=null
                if (mApiStyle == "paragraph") {
                    response = RequestExecutor.execute {
                        ServiceFactory.create(DanmakuService::class.java).paragraphDislike(DanmakuOperationBean(mPid, tag))
                    }
                } else if (mApiStyle == "hanju"){
                    response = RequestExecutor.execute {
                        ServiceFactory.create(DanmakuService::class.java).hanjuDislike(DanmakuOperationBean(mPid, tag))
                    }
                }
            if (response?.rescode == 0) {//request success
                // On success the host is told to remove this danmaku, and a type 1 record is
                // saved.
                addDisLikeDanmaku(tag)
                DislikeRepository.saveDanmakuOperation(tag, 1)
            }
        }
    }


    private fun initLifecycleOwner() {
        // Runs only while no owner has been found. The observer registration lets onDestroy cancel
        // the scope that the requests and text restores run in.
        if (mLifecycleOwner == null) {
            mLifecycleOwner = getOwnerControllerVideoView()?.lifecycleOwner
            mLifecycleOwner?.lifecycle?.addObserver(this)
            mMainScope = MainScope()
            mLifecycleOwner?.apply {
                mDanmakuScopeCoroutines = DanmakuScopeCoroutines(this)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseAnimation()
        // Cancelling the scope drops pending requests and text restores still queued on it.
        mMainScope?.cancel()
        mLifecycleOwner?.lifecycle?.removeObserver(this)
    }

    private fun startShowAnimation() {
        releaseAnimation()
        if (mShowAnimation != null) {
            // The start time and position are kept so that startHideAnimation can work out how far
            // the danmaku moved.
            mStartShowTime = mDanmakuView?.currentTime?:0L
            mStartShowLeft = mBaseDanmaku?.left?:0F
            // The copy starts over the danmaku and slides to its own layout position in 300 ms.
            // For example, danmaku left 500 and row left 120 give a start offset of +380, sliding
            // to 0.
            val translateAniamtionOffset = mStartShowLeft - mDanmakuTranslateContentLL.left
            val translateAnimation = TranslateAnimation(translateAniamtionOffset,0f,0f,0f)
            translateAnimation.duration = CONTROLLER_SHOW_ANIMATION_DURATION_MS
            mDanmakuTranslateContentLL.startAnimation(translateAnimation)
            mDanmakuLL.startAnimation(mShowAnimation)
        }
    }

    private fun startHideAnimation() {
        releaseAnimation()
        if (mHideAnimation != null) {
            // Speed = pixels moved left divided by elapsed view time, and step = speed × 250,
            // which is how far the danmaku will move during the hide. For example, start 500, end
            // 300 over 2000 units gives 0.1 per unit and a step of 25. With the row at 120 the
            // target is 300 − 120 − 25 = 155.
            mEndShowTime = mDanmakuView?.currentTime?:0L
            mEndShowLeft = mBaseDanmaku?.left?:0F
            var translateStep = 0F
            val offsetPx = mStartShowLeft - mEndShowLeft
            val offsetTime = mEndShowTime - mStartShowTime
            // Skips the step when the danmaku has not moved or no view time has passed, which also
            // avoids dividing by zero.
            if (offsetPx != 0F && offsetTime != 0L) {
                val pxPerTime = offsetPx/offsetTime
                translateStep = pxPerTime * CONTROLLER_HIDE_ANIMATION_DURATION_MS
            }
            val translateAniamtionOffset = mEndShowLeft - mDanmakuTranslateContentLL.left - translateStep
            val translateAnimation = TranslateAnimation(0f, translateAniamtionOffset,0f,0f)
            translateAnimation.duration = CONTROLLER_HIDE_ANIMATION_DURATION_MS
            mDanmakuTranslateContentLL.startAnimation(translateAnimation)
            mDanmakuLL.startAnimation(mHideAnimation)
        }

    }

    /**
     * Kept as one instance so removeCallbacks can cancel the timer posted by show or by a like.
     */
    private val mHideAnimationRunnable = HideAnimationTask()

    inner class HideAnimationTask : Runnable {

        override fun run() {
            startHideAnimation()
        }

    }

    private fun showDanmakuText() {
        mMainScope?.launch(Dispatchers.Main) {
            // Reattaches the server data and rebuilds the danmaku's displayed text from it, then
            // redraws the danmaku and hides the overlay.
            mBaseDanmaku?.setUserData(mSvrDanmakuV3)
            mBaseDanmaku?.text = mDanmakuScopeCoroutines?.drawFullScreenDanmakuText(mSvrDanmakuV3, false)
            mDanmakuView?.invalidateDanmaku(mBaseDanmaku,false)
            visibility = View.INVISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun adjustControllerParams() {
        val controllerLp = mDanmakuRootRL.layoutParams
        val fullScreenDanmakuTotalHeight = DisplayUtils.dp2px(mDanmakuTextSize)//TEXT + TOP BOTTOM PADDING
        // The root height is the larger of the danmaku text height and the like part height. When
        // the text is taller, px10_750 is added.
        val likePartTotalHeight = DimenUtils.getDimension(R.dimen.px70_750).toInt()//LIKE TEXT + TOP BOTTOM PADDING
        if (fullScreenDanmakuTotalHeight >= likePartTotalHeight) {
            controllerLp.height = fullScreenDanmakuTotalHeight + DimenUtils.getDimension(R.dimen.px10_750).toInt()
        } else {
            controllerLp.height = likePartTotalHeight
        }
        controllerLp as ViewGroup.MarginLayoutParams
        // Centres the overlay on the danmaku. For example, top 100, bottom 160 and height 80 give
        // 100 + 30 − 40 = 90.
        controllerLp.topMargin = (mDanmakuTop + (mDanmakuBottom - mDanmakuTop)/2f - controllerLp.height/2f).toInt()

        mDanmakuRootRL.layoutParams = controllerLp

        // Posted so that the overlay width and the button row width are measured before use. The
        // text may use the width left after two px30_750 and two px146_750 gaps and the buttons.
        post(object: Runnable {
            override fun run() {
                val maxWidthPx = width - (DimenUtils.getDimension(R.dimen.px30_750) * 2 + DimenUtils.getDimension(R.dimen.px146_750) * 2).toInt() - mLikeAndDislikeLL.width
                mDanmakuContentTV.maxWidth = maxWidthPx
                mDanmakuTranslateContentTV.maxWidth = maxWidthPx
            }

        })
    }

    /**
     * Sends event def 1022 with the danmaku tag to the controller callback; a null tag sends
     * nothing.
     */
    private fun addDisLikeDanmaku(tag: Long?) {
        tag?.apply {
            val bundle = Bundle()
            bundle.putInt("def", 1022)
            bundle.putLong("danmaku_tag", this)
            mCallback?.onEvent(-1, bundle)
        }
    }
}
