/*
 * Shows a full-screen dialog with a transparent background that hosts a StarTaskFragment for one
 * star, plus an optional fan-contribution entry. onCreate sets the frameless style and
 * onCreateView inflates and binds the views. onActivityCreated then reads "dialog_type" and
 * "star_detail" from the arguments, fills the header, embeds the child fragment and only after
 * that wires the listeners. The dialog closes on a tap on the root view, a tap on the close
 * button, a finished slide on the gesture view or a task selected in the child. The child also
 * reports whether it is at the top, which turns drag-down on the gesture view on or off.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.ui.activity.FansContributionActivity
import com.brirenix.hanju.ui.fragments.StarTaskFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.brirenix.hanju.ui.view.SlidingGestureMoveView
import com.brirenix.hanju.ui.view.TopThreeFansRightToLeftView
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.bumptech.glide.Glide

/**
 * 吸粉打榜任务Dialog
 */
class StarTaskDialogFragment: BaseDialogFragment() {

    /**
     * Stays -1, like the empty name below, when the star detail has no star or no name, and these
     * values are still sent as extras to FansContributionActivity.
     */
    private var mStarId = -1
    private var mStarName = ""
    /**
     * Assigned in onActivityCreated rather than onCreateView, so any access before that point
     * throws for an uninitialized lateinit.
     */
    private lateinit var mTaskFragment: StarTaskFragment
    private lateinit var mGestureView: SlidingGestureMoveView
    private lateinit var mHeadNameTV: TextView
    private lateinit var mCloseRL: RelativeLayout

    private lateinit var mFansContributionEntryLL: LinearLayout
    private lateinit var mFansContributionEntryIV: ImageView
    private lateinit var mTopFansView: TopThreeFansRightToLeftView

    private fun initListener() {
        this.view?.setOnClickListener {
            safeDismiss()
        }
        mCloseRL.setOnClickListener {
            safeDismiss()
        }
        mGestureView.setSlideListener(object : SlidingGestureMoveView.SlideListener {
            override fun onSlideFinished() {
                safeDismiss()
            }
        })
        mTaskFragment.setDialogCallBack(object : StarTaskFragment.DialogSlideCallBack {

            override fun onTopStateChanged(isTop: Boolean) {
                // Drag-down tracks the child's top state, so the gesture view can be dragged down
                // only while the child reports isTop as true.
                mGestureView.setCanDragDown(isTop)
            }

            override fun onTaskSelected(type: Int) {
                // The selected type is ignored; any task selection just closes the dialog.
                safeDismiss()
            }
        })

        //助力入口
        mFansContributionEntryLL.setOnClickListener {
            val intent = Intent(activity, FansContributionActivity::class.java)
            intent.putExtra("star_id", mStarId)
            intent.putExtra("star_name", mStarName)
            activity?.startActivity(intent)
            EventTracker.track(activity, "star_fans_rank_show", "打榜任务列表")
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)
        DialogFragmentAligner.alignFullScreen(this)

        // The fallback 2 applies only when arguments is null; if the key is missing, getInt
        // returns 0, which takes the non-2 branch.
        val type = arguments?.getInt("dialog_type") ?: 2
        // A non-null cast, so missing arguments or a missing "star_detail" entry throws here.
        val starDetail = arguments?.getSerializable("star_detail") as SvrStarDetail
        starDetail.star?.let {
            mStarId = it.sid
        }
        starDetail.star?.name?.let {
            mStarName = it
        }
        val headName: String
        // Type 2 shows the fixed level title, and any other type formats the star's name into
        // star_hit_name.
        if (type == 2) {
            headName = ResUtil.getStringValue(R.string.star_level)
        } else {
            val nameFormat = ResUtil.getStringValue(R.string.star_hit_name)
            headName = String.format(nameFormat, starDetail.star?.name)
        }
        mHeadNameTV.text = headName
        mTaskFragment = StarTaskFragment.newInstance(type, starDetail)
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost that the transaction can be lost on restore.
        childFragmentManager.beginTransaction().replace(R.id.star_task_container, mTaskFragment).commitAllowingStateLoss()

        //助力入口
        val fanRankInfo = starDetail.fanRankInfo
        // The entry is shown only when open equals 1; a null fanRankInfo or any other value hides
        // it.
        if (fanRankInfo?.open == 1) {
            mFansContributionEntryLL.visibility = View.VISIBLE
            mFansContributionEntryIV.setBackgroundResource(R.mipmap.fans_contribution_gif_background)
            // The GIF loads only while a context is attached, and the background resource set
            // above stays visible either way.
            context?.let {
                Glide.with(it)
                        .asGif()
                        .load(R.mipmap.fans_contribution_src).into(mFansContributionEntryIV)
            }
            mTopFansView.setTopThreeFans(starDetail.fanRankInfo?.topFanInfos)

        } else {
            mFansContributionEntryLL.visibility = View.GONE
        }

        // Must run after mTaskFragment is assigned above, because initListener registers the
        // callback on it.
        initListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.StarDialogFragmentStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.star_task_dialog_layout, container, false)
        mGestureView = rootView.findViewById(R.id.task_gesture_view)
        mHeadNameTV = rootView.findViewById(R.id.task_head_tv)
        mCloseRL = rootView.findViewById(R.id.close_rl)

        mFansContributionEntryLL = rootView.findViewById(R.id.fans_contribution_entry_ll)
        mFansContributionEntryIV = rootView.findViewById(R.id.fans_contribution_entry_iv)
        mTopFansView = rootView.findViewById(R.id.top_three_fans)

        return rootView
    }
}
