/*
 * A dialog where the user picks a star score for a series identified by an "sid" argument, and
 * optionally sees when they last rated it. onCreateView binds the views and stores the arguments;
 * onActivityCreated then uses them to preset the bar, title and button labels. Touches on the bar
 * call back into updateLayout, which enables confirm only after the score changes and plays a
 * one-shot five-star GIF behind the bar. Confirming converts the bar score to a 0–100 scale,
 * submits it through RatingService with RatingSubmitConsumer, logs an event and dismisses.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment

import com.brirenix.hanju.common.DisplayUtils
import com.brirenix.hanju.model2.data.parse.StarRatingBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.RatingService
import com.brirenix.hanju.network.rx.RxHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.widgets.StarRatingBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R

import org.litepal.LitePalApplication

class StarsRatingDialogFragment : BaseDialogFragment(), StarRatingBar.OnTouchEventListener {
    private var mSid: String? = null
    /**
     * The "layout" argument can replace this layout, but it must still contain every view ID
     * looked up in onCreateView.
     */
    private var mLayoutId = R.layout.stars_rating_dialog_fragment

    private lateinit var mCloseRL: RelativeLayout
    private lateinit var mTitleTV: TextView
    private lateinit var mConfirmTV: TextView
    private lateinit var mLastRatingTV: TextView
    private lateinit var mStarRatingRL: RelativeLayout
    private lateinit var mStarRatingBar: StarRatingBar
    /**
     * Held in bar units rather than 0–100, so it can be compared directly with
     * mStarRatingBar.getScore().
     */
    private var mInitStarRatingScore: Float = 0.toFloat()
    private lateinit var mStarRatingBgIV: ImageView
    /**
     * 0 means the series has no previous rating; this picks the title, button text and event
     * label.
     */
    private var mLastStarRatingTime: Long = 0

    /**
     * True while the five-star animation may still play; it is cleared after playing and set again
     * once the score drops below 5.
     */
    private var mAnimationFlag = true

    private var mBundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, themeStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBundle = arguments
        mBundle?.let {
            mLayoutId = it.getInt("layout", R.layout.stars_rating_dialog_fragment)
        }

        val view = inflater.inflate(mLayoutId, container, false)
        mTitleTV = view.findViewById(R.id.star_rating_dialog_dialog_title_tv)
        mLastRatingTV = view.findViewById(R.id.star_rating_dialog_last_rating_tv)
        mStarRatingRL = view.findViewById(R.id.star_rating_dialog_star_rating_RL)
        mStarRatingBar = view.findViewById(R.id.star_rating_dialog_star_rating)
        mStarRatingBgIV = view.findViewById(R.id.star_rating_dialog_star_rating_background)
        mConfirmTV = view.findViewById(R.id.star_rating_dialog_submit_tv)
        // Stays disabled until a touch moves the score away from its initial value; see
        // updateLayout.
        mConfirmTV.isEnabled = false

        mStarRatingBar.setTouchEventListener(this)

        mCloseRL = view.findViewById(R.id.star_rating_dialog_dialog_close_rl)

        return view
    }

    /**
     * Converts dp to px for the current activity; any exception, such as a cast failure on
     * unexpected layout params, is printed and ignored.
     */
    private fun changeStarBarRLMarginTop(marginTop: Int) {
        try {
            val px = DisplayUtils.dp2px(activity, marginTop.toFloat())
            val layoutParams = mStarRatingRL.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = px
            mStarRatingRL.layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Relies on onCreateView having already bound the lateinit views and stored the arguments.
        mBundle?.let {
            mConfirmTV.text = it.getString("confirm")
            // Scales a 0–100 score to bar units; for example, 80 with a total score of 5 gives 80
            // × 0.05 = 4 stars.
            mInitStarRatingScore = it.getFloat("starScore", 0F) *
                    (mStarRatingBar.getTotalScore().toFloat() / 100)
            mStarRatingBar.setScore(mInitStarRatingScore)
            mLastStarRatingTime = it.getLong("starTime", 0)

            // A "title" argument overrides everything; otherwise the tips text is shown if the
            // series was never rated, and the label for the initial star count if it was.
            if (it.getString("title") == null) {
                if (mLastStarRatingTime == 0L) {
                    mTitleTV.text = DimenUtils.getString(R.string.star_rating_tips)
                } else {
                    updateTitle(mInitStarRatingScore.toInt())
                }
            } else {
                mTitleTV.text = it.getString("title")
            }

            // A previous rating shows its date and moves the bar 29dp down; without one, the line
            // is hidden and the margin is 14dp.
            if (mLastStarRatingTime > 0L) {
                mLastRatingTV.visibility = View.VISIBLE
                changeStarBarRLMarginTop(29)
                mLastRatingTV.text = "已评 (" + NumberFormatter.formatDate(mLastStarRatingTime) + ")"
                mConfirmTV.text = DimenUtils.getString(R.string.change_rating)
            } else {
                mConfirmTV.text = DimenUtils.getString(R.string.submit)
                mLastRatingTV.visibility = View.GONE
                changeStarBarRLMarginTop(14)
            }

            mSid = it.getString("sid")
            // Starting at five stars clears the flag, so the animation does not play until the
            // score leaves 5 and comes back.
            mAnimationFlag = mInitStarRatingScore.toInt() != 5
        }

        mCloseRL.setOnClickListener { v ->
            mResultFromFrag = false
            safeDismiss()
        }

        // Uses integer division: with a total of 5, 100 / 5 = 20, so a score of 4.0 becomes 80.
        // The fractional part of the score is dropped.
        mConfirmTV.setOnClickListener { v ->
            mResultFromFrag = true
            val finalScore = mStarRatingBar.getScore().toInt() * (100 / mStarRatingBar.getTotalScore())
            // With no sid, nothing is submitted or tracked, but the dialog still closes.
            mSid?.let {
                RxHelper.subscribe(ServiceFactory.create(RatingService::class.java)
                        .submitRating(StarRatingBean(it, finalScore, null)),
                        RatingSubmitConsumer)

                EventTracker.track(LitePalApplication.getContext(), "series_rating_submit",
                        if (mLastStarRatingTime > 0) {
                            "修改"
                        } else {
                            "首次"
                        })
            }
            safeDismiss()
        }
    }

    private fun updateLayout() {
        // Any score equal to the initial one disables confirm again, so resubmitting an unchanged
        // rating is not possible.
        mConfirmTV.isEnabled = mInitStarRatingScore != mStarRatingBar.getScore()
        updateTitle(mStarRatingBar.getScore().toInt())
        // The animation starts only on the transition into five stars, not on every move while the
        // score stays at 5.
        if (mStarRatingBar.getScore().toInt() == 5) {
            if (mAnimationFlag) {
                starRatingBarBackgroundVisible(true)
                mAnimationFlag = false
            }
        } else {
            starRatingBarBackgroundVisible(false)
            mAnimationFlag = true
        }
    }

    private fun updateTitle(score: Int) {
        // Scores outside 0–5 leave the title as it was.
        when (score) {
            0 -> mTitleTV.text = DimenUtils.getString(R.string.star_rating_tips)
            1 -> mTitleTV.text = DimenUtils.getString(R.string.star_rating_one_star)
            2 -> mTitleTV.text = DimenUtils.getString(R.string.star_rating_two_star)
            3 -> mTitleTV.text = DimenUtils.getString(R.string.star_rating_three_star)
            4 -> mTitleTV.text = DimenUtils.getString(R.string.star_rating_four_star)
            5 -> mTitleTV.text = DimenUtils.getString(R.string.star_rating_five_star)
        }
    }

    private fun starRatingBarBackgroundVisible(visible: Boolean) {
        if (visible) {
            // The result goes to mSimpleTarget, which makes the image view visible only when a GIF
            // finishes loading.
            Glide.with(activity!!).load(R.mipmap.series_star_rating_backgroud)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(mSimpleTarget)
        } else {
            mStarRatingBgIV.visibility = View.GONE
        }
    }

    /**
     * Read in onCreate and passed to setStyle.
     */
    protected val themeStyle: Int
        @StyleRes
        get() = R.style.DialogFragmentStyle

    override fun onDown() {
        updateLayout()
    }

    override fun onMove() {
        updateLayout()
    }

    /**
     * Lifting the finger changes nothing; the layout updates on down and move.
     */
    override fun onUp() {
    }

    // Plays the five-star background animation once
    private val mSimpleTarget = object : SimpleTarget<Drawable>() {
        override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
        ) {
            // Non-GIF drawables are ignored, so the background stays hidden. A GIF plays a single
            // loop.
            if (resource is GifDrawable) {
                resource.setLoopCount(1)
                resource.start()
                mStarRatingBgIV.setImageDrawable(resource)
                mStarRatingBgIV.visibility = View.VISIBLE
            }
        }
    }

}
