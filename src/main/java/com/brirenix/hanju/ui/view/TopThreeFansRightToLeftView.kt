/*
 * Shows up to three fan avatars in a row inflated from a layout. initView binds the three
 * CornerImageView slots and gives each the same color and a stroke width of 1. setTopThreeFans
 * then loads circle-cropped avatars with Glide into as many slots as there are fans, up to three,
 * and hides the unused ones.
 */
package com.brirenix.hanju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model2.data.parse.SvrStarFans
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class TopThreeFansRightToLeftView : LinearLayout {
    private lateinit var mFirstFan: CornerImageView
    private lateinit var mSecondFan: CornerImageView
    private lateinit var mThirdFan: CornerImageView

    constructor(context: Context) : super(context) {
        initView(getContext())
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(getContext())
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        initView(getContext())
    }

    private fun initView(context: Context) {
        // The layout is attached to this view, so the views found below are its children.
        val view = LayoutInflater.from(context).inflate(R.layout.top_three_fans_right_to_left,
                this, true)
        mFirstFan = view.findViewById<CornerImageView>(R.id.fans_first)
        mSecondFan = view.findViewById<CornerImageView>(R.id.fans_second)
        mThirdFan = view.findViewById<CornerImageView>(R.id.fans_third)
        
        mFirstFan.setColor(ColorUtils2.getColor(R.color.line_color_e8e8e8_dark_0_e8e8e8))
        mFirstFan.setStrokeWidth(1)
        
        mSecondFan.setColor(ColorUtils2.getColor(R.color.line_color_e8e8e8_dark_0_e8e8e8))
        mSecondFan.setStrokeWidth(1)
        
        mThirdFan.setColor(ColorUtils2.getColor(R.color.line_color_e8e8e8_dark_0_e8e8e8))
        mThirdFan.setStrokeWidth(1)
    }

    fun setTopThreeFans(topFans: List<SvrStarFans>?) {
        // Null or empty input returns before any visibility change, leaving whatever was shown
        // before in place.
        if (topFans == null || topFans.isEmpty()) {
            return
        }

        visibility = View.VISIBLE
        val context = context ?: return
        // Starts with one visible slot and reveals the next only once the list is long enough;
        // entries past the third are ignored.
        mFirstFan.visibility = View.VISIBLE
        mSecondFan.visibility = View.GONE
        mThirdFan.visibility = View.GONE
        Glide.with(context)
                .load(topFans[0].avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(mFirstFan)
        // With a single fan the first avatar is the last one shown, so its right margin is set to
        // zero.
        if (topFans.size <= 1) {
            var lp = mFirstFan.layoutParams as LinearLayout.LayoutParams
            lp.rightMargin = 0
            mFirstFan.layoutParams = lp
            return
        }

        mSecondFan.visibility = View.VISIBLE
        Glide.with(context)
                .load(topFans[1].avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(mSecondFan)

        // Reached only with exactly two fans, so the second avatar is last and loses its right
        // margin.
        if (topFans.size <= 2) {
            var lp = mSecondFan.layoutParams as LinearLayout.LayoutParams
            lp.rightMargin = 0
            mSecondFan.layoutParams = lp
            return
        }

        // Three or more fans: the third slot is shown and keeps its margins from the layout.
        mThirdFan.visibility = View.VISIBLE
        Glide.with(context)
                .load(topFans[2].avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(mThirdFan)

    }

}
