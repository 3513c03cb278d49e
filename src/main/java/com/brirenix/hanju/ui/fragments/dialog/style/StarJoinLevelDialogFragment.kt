/*
 * Shows a frameless, transparent dialog that reports a fan's join result. onCreate reads a
 * serialized SvrStarFan and a star name from the arguments, and onCreateView binds the views.
 * onActivityCreated then fills the name text, loads the level and title icons with Glide, and
 * styles the serial number inside the position text. The lateinit fields are only valid in that
 * lifecycle order. The confirm text and the close row both just dismiss the dialog.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.model2.data.parse.SvrStarFan
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.bsy.hz.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class StarJoinLevelDialogFragment : BaseDialogFragment() {

    private lateinit var mStarName: String
    /**
     * The caller must put a SvrStarFan under "fan"; if the argument is missing, the cast to a
     * non-null type throws in onCreate.
     */
    private lateinit var mFan: SvrStarFan

    private lateinit var mCloseLL: LinearLayout
    private lateinit var mLevelIV: ImageView
    private lateinit var mStarNameTV: TextView
    private lateinit var mFansPosTV: TextView
    private lateinit var mJoinLevelIV: ImageView
    private lateinit var mConfirmTV: TextView

    private fun initListener() {
        mConfirmTV.setOnClickListener {
            safeDismiss()
        }
        mCloseLL.setOnClickListener {
            safeDismiss()
        }
    }

    /**
     * Formats the fan's serial into the position template, then marks only the digits of that
     * number so they stand out from the rest of the sentence.
     */
    private fun setStarFansPosTV() {
        val pos = mFan.serial
        val star = ResUtil.getStringValue(R.string.star_join_pos).format(pos)
        // The position number starts right after the first character of the text
        val beginIndex = 1
        // The span length equals the serial's digit count; for serial 125 the span runs from index
        // 1 to 4 (exclusive), covering exactly three characters.
        val endIndex = beginIndex + pos.toString().length
        val spannableString = SpannableString(star)
        // Size, colour and bold share one range, so all three styles cover the same digits;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled.
        spannableString.setSpan(AbsoluteSizeSpan(ResUtil.getDimen(R.dimen.px36t_750).toInt()), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ColorUtils2.getColor(R.color.light_yellow_text)), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mFansPosTV.text = spannableString
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)

        mStarNameTV.text = ResUtil.getStringValue(R.string.star_join_name).format(mStarName)
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // so reopening the dialog can reuse them.
        Glide.with(context!!).load(mFan.levelIcon)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(mLevelIV)
        Glide.with(context!!).load(mFan.titleIcon)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(mJoinLevelIV)
        // This step needs mFan from onCreate and mFansPosTV from onCreateView, which is why it
        // runs here.
        setStarFansPosTV()
        initListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame, so the inflated layout and the named
        // style decide the whole look.
        setStyle(STYLE_NO_FRAME, R.style.StarDialogFragmentStyle)

        mFan = arguments?.getSerializable("fan") as SvrStarFan
        mStarName = arguments?.getString("star_name")?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.star_join_level_layout, container, false)
        mCloseLL = root.findViewById(R.id.close_ll)
        mLevelIV = root.findViewById(R.id.level_iv)
        mStarNameTV = root.findViewById(R.id.star_name_tv)
        mFansPosTV = root.findViewById(R.id.star_fans_pos_tv)
        mJoinLevelIV = root.findViewById(R.id.star_join_level_iv)
        mConfirmTV = root.findViewById(R.id.confirm_tv)
        return root
    }
}
