/*
 * Shows one row with a star's round avatar, popularity count and an action button, and animates
 * the popularity gain after a hit. setData, setFanData and setHitResult store data and call
 * notifyDataSetChanged; each bind then runs setViews, which loads the avatar, writes the
 * popularity, plays any pending gain, picks the button state and sets the click handlers. The
 * holder shares mBtnTaskType: setHitTV writes it and the button's click handler passes it to the
 * listener. A hit result is played only once, because the animation clears it after use.
 */
package com.brirenix.hanju.ui.adapters

import android.animation.ValueAnimator
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.GiftCountSpanBuilder
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.data.parse.SvrStarFan
import com.brirenix.hanju.model2.data.parse.SvrStarHitResult
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.activity.StarBillsActivity
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class StarHitAdapter : DelegateAdapter.Adapter<StarHitAdapter.DabangViewHolder>() {
    private var mSvrStar: SvrStar? = null
    private var mSvrFan: SvrStarFan? = null
    /**
     * Holds a pending hit result; starPopularAnimation reads it and then sets it to null, so later
     * rebinds don't replay the gain.
     */
    private var mHitResult: SvrStarHitResult? = null
    // 对话框类型，为1时才显示该项
    private var mDialogType = 1
    // 77777 -- 追星(未追)
    // 88888 -- 做任务获取
    // 99999  -- 已追星，有礼物
    private var mBtnTaskType = 77777
    /**
     * Gets the current mBtnTaskType code (77777, 88888 or 99999) when the action button is tapped.
     */
    private var mListener: ItemClickListener<Int>? = null

    /**
     * Returns this so calls can be chained; any value other than 1 makes getItemCount return 0 and
     * hides the row.
     */
    fun bindDialogType(dialogType: Int): StarHitAdapter {
        mDialogType = dialogType
        return this
    }

    override fun getItemCount(): Int {
        return if (mDialogType != 1) {
            0
        } else {
            1
        }
    }

    override fun onCreateLayoutHelper(): SingleLayoutHelper {
        return SingleLayoutHelper()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DabangViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_task_hit_layout, parent, false)
        return DabangViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DabangViewHolder, position: Int) {
        holder.setViews()
    }

    /**
     * Either argument may be null; at bind time a null star becomes sid -1 for the follow check,
     * and a null fan counts as gift 0.
     */
    fun setData(svrStar: SvrStar?, svrFan: SvrStarFan?) {
        mSvrStar = svrStar
        mSvrFan = svrFan
        notifyDataSetChanged()
    }

    fun setFanData(svrFan: SvrStarFan?) {
        mSvrFan = svrFan
        notifyDataSetChanged()
    }

    /**
     * Setting gift to 0 before the rebind means a followed star now shows the do-task hint (88888)
     * rather than the gift count. If no fan data is set, this step does nothing.
     */
    fun setHitResult(hitResult: SvrStarHitResult) {
        mHitResult = hitResult
        mSvrFan?.gift = 0
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener<Int>) {
        mListener = listener
    }

    inner class DabangViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mStarHeadRL: RelativeLayout = itemView.findViewById(R.id.star_head_rl)
        private val mStarHeadIV: ImageView = itemView.findViewById(R.id.star_head_iv)
        private val mStarPopularTV: TextView = itemView.findViewById(R.id.star_popular_tv)
        private val mHitTV: TextView = itemView.findViewById(R.id.star_hit_tv)
        private val mGiftDetailTV: TextView = itemView.findViewById(R.id.gift_detail_tv)


        /**
         * Picks the button state in this order: star not followed gives "join" (77777); followed
         * with gift 0 gives the task hint (88888); followed with, for example, gift 3 gives text
         * built by GiftCountSpanBuilder (99999).
         */
        private fun setHitTV() {
            val gift = mSvrFan?.gift ?: 0
            if (!StarFollowHelper.isFollowed(mSvrStar?.sid ?: -1)) {
                mHitTV.apply {
                    setBackgroundResource(R.drawable.ranking_hit_shape)
                    setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_80_ffffff))
                    text = DimenUtils.getString(R.string.join_star)
                }
                // 追星(未追)
                mBtnTaskType = 77777
            } else {
                if (gift == 0) {
                    mHitTV.apply {
                        text = DimenUtils.getString(R.string.do_task_hint)
                        setBackgroundResource(R.drawable.hit_gray_shape)
                        setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
                    }
                    mBtnTaskType = 88888
                } else {
                    mHitTV.apply {
                        setBackgroundResource(R.drawable.ranking_hit_shape)
                        setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_80_ffffff))
                        val giftStr = GiftCountSpanBuilder.build(this, gift)
                        text = giftStr
                    }
                    mBtnTaskType = 99999
                }
            }
        }

        /**
         * Handlers are set again on every bind and read mBtnTaskType and mSvrStar when clicked, so
         * a tap uses the values from the latest bind.
         */
        private fun setListener() {
            // Repeated taps within 1000 ms under the "star_task_hit" key reach onThrottledClick only
            // once.
            mHitTV.setOnClickListener(object : ThrottledClickListener("star_task_hit", 1000L) {
                override fun onThrottledClick(v: View) {
                    mListener?.onItemClicked(mBtnTaskType)
                }
            })
            mGiftDetailTV.setOnClickListener {
                with(mGiftDetailTV.context) {
                    startActivity(
                            Intent(this, StarBillsActivity::class.java).apply {
                                putExtra("star_id", mSvrStar?.sid)
                            })
                }
            }
        }

        /**
         * Example: the text is "120" and gainPop is 30, so the count runs from 120 to 150 over 300
         * ms. A null gainPop gives a gain of 0.
         */
        private fun starPopularAnimation() {
            if (null == mHitResult) {
                return
            }
            val popularStr = mHitResult?.gainPop ?: 0
            // Parses the number just written from mSvrStar?.pop; if pop was null the text is
            // "null" and the animation starts from 0.
            val count = mStarPopularTV.text.toString().toIntOrNull() ?: 0
            ValueAnimator.ofInt(count, count + popularStr).apply {
                duration = 300 // milliseconds
                addUpdateListener {
                    mStarPopularTV.text = it.animatedValue.toString()
                }
                start()
            }
            // Clearing here stops a later setData or setFanData rebind from playing the same gain
            // again.
            mHitResult = null
        }

        fun setViews() {
            // Underlines the gift-detail link text through its Paint on every bind.
            val viewGiftDetailTVPaint = mGiftDetailTV.paint
            viewGiftDetailTVPaint.isUnderlineText = true

            Glide.with(itemView.context)
                    .load(mSvrStar?.thumb)
                    .apply(RequestOptions().circleCrop())
                    .into(mStarHeadIV)

            // This must run before starPopularAnimation, because the animation takes its start
            // value from this text.
            mStarPopularTV.text = mSvrStar?.pop.toString() + ""
            starPopularAnimation()
            // This runs before the listeners are set, so mBtnTaskType already matches the button
            // shown when the user taps it.
            setHitTV()
            setListener()
        }

    }
}
