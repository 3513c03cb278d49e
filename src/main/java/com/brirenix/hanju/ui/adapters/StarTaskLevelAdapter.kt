/*
 * Shows one star-level card inside a vlayout DelegateAdapter. The card holds the fan's current
 * level and next level with their icons, a progress bar and an experience count. setData stores an
 * SvrStarFan and rebinds. LevelViewHolder reads that shared field on each bind, so the card
 * reflects the last value passed in. bindDialogType decides whether the card appears at all, and
 * tapping either level icon opens the "task" page through PageRouter.
 */
package com.brirenix.hanju.ui.adapters

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.model2.data.parse.SvrStarFan
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.widgets.StarTaskProgressView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * 明星等级
 */
class StarTaskLevelAdapter : DelegateAdapter.Adapter<StarTaskLevelAdapter.LevelViewHolder>() {
    private var mSvrFan: SvrStarFan? = null
    /**
     * Defaults to 2, so the card is shown unless bindDialogType sets a different value.
     */
    private var mDialogType: Int = 2

    /**
     * Returns the adapter itself so the call can be chained after construction. It triggers no
     * rebind of its own.
     */
    fun bindDialogType(dialogType:Int) : StarTaskLevelAdapter {
        mDialogType = dialogType
        return this
    }

    override fun onCreateLayoutHelper(): SingleLayoutHelper {
        // A single layout slot, matching the at most one item the adapter reports.
        return SingleLayoutHelper()
    }

    // The level item is only shown for dialog type 2
    override fun getItemCount(): Int {
        return if(mDialogType==2) 1 else 0
    }

    fun setData(svrFan: SvrStarFan?) {
        // Null is accepted. The holder then falls back to level 1 and experience 1.
        mSvrFan = svrFan
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_task_level_layout, parent, false)
        return LevelViewHolder(view)
    }

    override fun onBindViewHolder(holder: LevelViewHolder, position: Int) {
        holder.setViews()
    }

    inner class LevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mCurrentLevelIV: ImageView = itemView.findViewById(R.id.current_level_iv)
        private val mNextLevelIV: ImageView = itemView.findViewById(R.id.next_level_iv)
        private val mCurrentLevelTV: TextView = itemView.findViewById(R.id.current_level_tv)
        private val mNextLevelTV: TextView = itemView.findViewById(R.id.next_level_tv)
        private val mLevelProgress: StarTaskProgressView = itemView.findViewById(R.id.level_progress)
        private val mFansCountTV: TextView = itemView.findViewById(R.id.fans_count_tv)

        private fun isReachMaxLevel(): Boolean {
            // A next-level requirement of 0 marks the max level. With no data the comparison is
            // null == 0, which is false, so missing data never counts as max level.
            return mSvrFan?.nextLevelExp == 0
        }

        private fun setLevel(level: Int) {
            mCurrentLevelTV.text =
                String.format(ResUtil.getStringValue(R.string.star_level_text), level)
            val currentEntireIcon = mSvrFan?.entireIcon
            Glide.with(itemView.context).load(currentEntireIcon)
                .apply(
                    RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                ).into(mCurrentLevelIV)

            // The next label always shows level + 1, even at max level. In that case only the icon
            // below switches from a server image to a local one.
            mNextLevelTV.text = String.format(
                ResUtil.getStringValue(R.string.star_level_text),
                level + 1
            )
            if (isReachMaxLevel()) {
                mNextLevelIV.setImageResource(R.mipmap.unlock_more_levels_icon)
            } else {
                val nextEntireIcon = mSvrFan?.nextLevelEntireIcon
                Glide.with(itemView.context).load(nextEntireIcon)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                    )
                    .into(mNextLevelIV)
            }
        }

        fun setViews() {
            // These fallbacks give the progress view and the text concrete numbers when data is
            // missing. For example, null data shows level 1 with progress 1 of 1.
            val nextLevelExp = mSvrFan?.nextLevelExp ?: 1
            val exp = mSvrFan?.exp ?: 1
            setLevel(mSvrFan?.level ?: 1)

            val progressStr: String
            if (isReachMaxLevel()) {
                // At max level the required exp is 0, so exp against nextLevelExp would make no
                // ratio. The bar is set full instead.
                mLevelProgress.setProgress(100, 100)
                progressStr =
                    String.format(ResUtil.getStringValue(R.string.star_fans_value2), exp)
            } else {
                mLevelProgress.setProgress(exp, nextLevelExp)
                progressStr = String.format(
                    ResUtil.getStringValue(R.string.star_fans_value),
                    exp,
                    nextLevelExp
                )
            }
            val spannable = SpannableString(progressStr)
            // Colors as many leading characters as exp has digits. For example, exp 350 highlights
            // the first 3 characters, so the formatted string is expected to begin with the exp
            // value.
            spannable.setSpan(
                ForegroundColorSpan(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593)),
                0,
                exp.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mFansCountTV.text = spannable

            // Both icons lead to the same task page. The listeners are set again on every bind.
            mCurrentLevelIV.setOnClickListener {
                PageRouter.instance.openPage(itemView.context, "task")
            }
            mNextLevelIV.setOnClickListener {
                PageRouter.instance.openPage(itemView.context, "task")
            }
        }
    }
}
