/*
 * Shows a vlayout list of danmaku colour circles, marks the one whose style matches the current
 * selection, and lets the user pick one. setDanmakuColors fills the entries and builds two
 * drawable lists in step with them: plain circles and stroked "selected" circles. The view holders
 * read all three lists by the same position. A click on a gradient colour the user's VIP data does
 * not cover opens a notice dialog. Any other click stores and persists the style, redraws the list
 * and notifies the listener. The bind methods return the adapter for chaining and should run
 * before any click.
 */
package com.brirenix.hanju.module.input.adapters

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.module.vip.VipUtil
import com.brirenix.hanju.media.danmaku.DanmakuColorStore
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuColor
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.util.FlexLayoutUtil
import com.brirenix.hanju.util.drawable.CircleDrawableFactory
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.VipLevelNotifyDialogFragment
import com.bsy.hz.R

open class DanmakuColorAdapter constructor(var isFlex: Boolean) :
    DelegateAdapter.Adapter<DanmakuColorAdapter.BaseDanmakuColorViewHolder>() {

    /**
     * Entry i is drawn with mColorShapes[i] or mSelectColorShapes[i], so all three lists must keep
     * the same size and order.
     */
    private var mDanmakuColors: ArrayList<SvrDanmakuColor> = ArrayList()
    private var mColorShapes: ArrayList<GradientDrawable> = ArrayList()
    private var mSelectColorShapes: ArrayList<GradientDrawable> = ArrayList()
    /**
     * Style of the selected entry; -1 leaves every item unselected until a style matches.
     */
    private var mDefaultColorStyle = -1
    private var mChangeListener: (ItemClickListener<Int>)? = null
    private var mCenter: DialogFragmentCenter? = null
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Forwarded unchanged in the VIP notice dialog's bundle.
     */
    private var mVnjoyGradeDetail: String = ""

    fun bindInputMethodManager(mInputMethodManager: InputMethodManager?): DanmakuColorAdapter {
        this.mInputMethodManager = mInputMethodManager
        return this
    }

    fun bindDialogFragmentCenter(mCenter: DialogFragmentCenter?): DanmakuColorAdapter {
        this.mCenter = mCenter
        return this
    }

    fun setDanmakuColors(danmakuConfig: SvrDanmakuConfig?): DanmakuColorAdapter {
        val colorStyles = danmakuConfig?.colorStyles

        // let is called without ?., so a null config also runs it and resets the value to "".
        danmakuConfig?.vnjoyGradeDetail.let {
            mVnjoyGradeDetail = it ?: ""
        }

        // A null or empty config still yields one placeholder entry and one shape pair, so the
        // list never renders empty. Each call replaces the entries and shapes of the one before.
        mColorShapes.clear()
        mSelectColorShapes.clear()
        if (colorStyles.isNullOrEmpty()) {
            mDanmakuColors = arrayListOf(SvrDanmakuColor())
            // This gives one opaque white circle, because createGradientShape forces alpha:
            // 0x00FFFFFF becomes 0xFFFFFFFF.
            createGradientShape(0x00FFFFFF, 0x00FFFFFF)
        } else {
            // The entries kept here are the ones each shape is built for, one by one, so the two
            // lists stay aligned.
            mDanmakuColors = filterGradientColor(colorStyles)
            createColorShapes(mDanmakuColors)
        }
        notifyDataSetChanged()
        return this
    }

    // 过滤掉有等级要求的颜色
    private fun filterGradientColor(list: ArrayList<SvrDanmakuColor>): ArrayList<SvrDanmakuColor> {
        // VIP users get the list itself, not a copy. Other users keep only entries with gradeLevel
        // 0, so levels [0, 2, 0] leave two entries.
        if (VipUtil.isVip()) {
            return list
        }
        val svrDanmakuColor = ArrayList<SvrDanmakuColor>()
        list.forEach {
            if (it.gradeLevel == 0) {
                svrDanmakuColor.add(it)
            }
        }
        return svrDanmakuColor
    }

    /**
     * The flag is read by DanmakuColorViewHolder.setViews on each bind, so a full rebind applies
     * it to every item.
     */
    fun adjustViewHolderHeight(isFlex: Boolean) {
        this.isFlex = isFlex
        notifyDataSetChanged()
    }

    private fun createColorShapes(danmakuColors: ArrayList<SvrDanmakuColor>) {
        danmakuColors.forEach {
            // A missing start colour falls back to white. A missing end colour repeats the start
            // colour, which gives a solid circle.
            val startColor = it.startColor ?: 0x00FFFFFF
            val endColor = it.endColor ?: startColor
            createGradientShape(startColor, endColor)
        }
    }

    private fun createGradientShape(startColor: Int, endColor: Int) {
        // OR with 0xFF000000 sets the alpha byte to FF whatever alpha the server sent, e.g.
        // 0x00FF0000 becomes 0xFFFF0000.
        val colors = intArrayOf(startColor or -0x1000000, endColor or -0x1000000)
        // Each call appends exactly one drawable to each list, which keeps both in step with the
        // entries.
        mSelectColorShapes.add(
            CircleDrawableFactory.createStrokedShape(
                colors, ColorUtils2.getColor(R.color.selected_theme_color),
                R.dimen.px54_750, R.dimen.px3_750
            )
        )
        mColorShapes.add(
            CircleDrawableFactory.createShape(
                colors,
                R.dimen.px54_750
            )
        )
    }

    fun setDefaultColorStyle(colorStyle: Int): DanmakuColorAdapter {
        mDefaultColorStyle = colorStyle
        return this
    }

    fun setItemClickListener(listener: (ItemClickListener<Int>?)) {
        mChangeListener = listener
    }

    /**
     * Lays the items out as a single linear run in the vlayout container.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = LinearLayoutHelper()
        return layoutHelper
    }

    override fun onBindViewHolder(holder: BaseDanmakuColorViewHolder, position: Int) {
        holder.setViews(position)
    }

    override fun getItemCount(): Int {
        return mDanmakuColors.size
    }

    /**
     * There is one view type, so every item uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDanmakuColorViewHolder {
        val layoutResId = R.layout.landscape_danmaku_color_setting_layout
        val itemView = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return DanmakuColorViewHolder(itemView)
    }


    open inner class BaseDanmakuColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open var mDanmakuColorIV: ImageView? = null
        open var mDanmakuVipIV: ImageView? = null
        open var mDanmakuVipLevelTV: TextView? = null

        @SuppressLint("SetTextI18n")
        open fun setViews(pos: Int) {
            // pos indexes the entries and both shape lists alike.
            val danmakuColor = mDanmakuColors[pos]

            // Any nonzero level shows the badge, e.g. gradeLevel 2 shows "V2", even when the
            // colour is solid.
            if (danmakuColor.gradeLevel != 0) {
                mDanmakuVipIV?.visibility = View.VISIBLE
                mDanmakuVipLevelTV?.visibility = View.VISIBLE
                mDanmakuVipLevelTV?.text = "V${danmakuColor.gradeLevel}"
            } else {
                mDanmakuVipIV?.visibility = View.GONE
                mDanmakuVipLevelTV?.visibility = View.GONE
            }

            // The plain circle is set first and replaced by the stroked one when this entry's
            // style is the selected one. Every entry that shares that style shows as selected.
            mDanmakuColorIV?.setImageDrawable(mColorShapes[pos])
            if (mDefaultColorStyle == danmakuColor.style) {
                mDanmakuColorIV?.setImageDrawable(mSelectColorShapes[pos])
            }
            mDanmakuColorIV?.setOnClickListener {
                val vipType = UserSession.getVipType()
                val vipLevel = UserSession.getVipLevel()
                val status = UserSession.getVipStatus()
                // Only gradient entries are gated: endColor differs from startColor, and a null
                // endColor counts as equal. The dialog opens if the user is not VIP (type 0), the
                // status is not 1, or the level is too low. For example, a required level of 2
                // with a user level of 1 opens it.
                if (danmakuColor.startColor != (danmakuColor.endColor ?: danmakuColor.startColor)
                    && (vipType == 0 || status != 1 || vipLevel < danmakuColor.gradeLevel)
                ) {
                    val bundle = Bundle()
                    bundle.putInt("level", danmakuColor.gradeLevel)
                    bundle.putInt("vip_type", vipType)
                    bundle.putInt("vip_status", status)
                    bundle.putString("vnjoyGradeDetail", mVnjoyGradeDetail)
                    // With no dialog centre bound, nothing is shown, but the click still returns
                    // without changing the selection.
                    mCenter?.show(VipLevelNotifyDialogFragment::class.java, object : BaseDialogFragment.DialogCallback {
                        override fun onShown(fragment: BaseDialogFragment) {
                            // Hides the soft keyboard once the notice is on screen, using this
                            // item's window token.
                            mInputMethodManager?.hideSoftInputFromWindow(mDanmakuColorIV?.windowToken, 0)
                        }

                        override fun onDismissed(fragment: BaseDialogFragment) {

                        }
                    }, bundle)
                    return@setOnClickListener
                }
                // The new style is kept in the adapter and persisted. The full refresh then moves
                // the stroked ring to the new item before the listener is called with the constant
                // 3.
                mDefaultColorStyle = danmakuColor.style
                DanmakuColorStore.saveColorStyle(mDefaultColorStyle)
                notifyDataSetChanged()
                mChangeListener?.onItemClicked(3)
            }
        }
    }

    inner class DanmakuColorViewHolder(itemView: View) : BaseDanmakuColorViewHolder(itemView) {
        private val mViewContainer: RelativeLayout = itemView.findViewById(R.id.danmaku_view_container)
        private val mDanmakuColorTV: TextView = itemView.findViewById(R.id.landscape_danmaku_color_tv)

        init {
            mDanmakuColorIV = itemView.findViewById(R.id.landscape_danmaku_color_iv)
            mDanmakuVipIV = itemView.findViewById(R.id.landscape_danmaku_vip_icon)
            mDanmakuVipLevelTV = itemView.findViewById(R.id.landscape_danmaku_vip_level_tv)
        }

        @SuppressLint("SetTextI18n")
        override fun setViews(pos: Int) {
            // The flex layout is reapplied on each bind, so recycled views follow the current
            // isFlex.
            FlexLayoutUtil.adjustLayout(itemView, mViewContainer, isFlex)
            // Only the first item shows the label. INVISIBLE keeps its space, so the other items
            // stay aligned.
            if (pos == 0) {
                mDanmakuColorTV.visibility = View.VISIBLE
            } else {
                mDanmakuColorTV.visibility = View.INVISIBLE
            }

            // Colour, badge and click handling come after this holder's own views are set.
            super.setViews(pos)
        }
    }

}
