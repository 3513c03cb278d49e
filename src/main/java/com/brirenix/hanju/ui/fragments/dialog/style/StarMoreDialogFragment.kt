/*
 * Shows a full-screen, transparent menu of actions for one star. onCreate reads a serialized
 * SvrStar from the arguments and gets a StarFollowViewModel scoped to the host activity.
 * onActivityCreated checks once whether the star is followed and shows the exit row only in that
 * case. It then wires each row: open the star's encyclopedia page in BrowserActivity, unfollow
 * through the view model, or open the rule page. Every action, including a tap on the empty root
 * area or the cancel text, ends by dismissing the dialog.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.brirenix.hanju.common.PageRouter
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel
import com.brirenix.hanju.ui.activity.browser.BrowserActivity
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bsy.hz.R

class StarMoreDialogFragment : BaseDialogFragment() {

    /**
     * Stays -1 until onCreate copies the sid from the star argument.
     */
    private var mStarId = -1
    private lateinit var mSvrStar: SvrStar
    private lateinit var mFollowViewModel: StarFollowViewModel

    private lateinit var mCancelTV: TextView
    private lateinit var mStarInfoLL: LinearLayout
    private lateinit var mExitJoinLL: LinearLayout
    private lateinit var mRuleLL: LinearLayout

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)
        DialogFragmentAligner.alignFullScreen(this)

        // hasJoin is read only once, so the clicks below use this snapshot. The exit row is
        // visible only when it is true, which means its click calls follow with false.
        val hasJoin = StarFollowHelper.isFollowed(mStarId)
        mExitJoinLL.visibility = if (hasJoin) View.VISIBLE else View.GONE
        view?.let { root ->
            root.setOnClickListener {
                safeDismiss()
            }
        }
        mCancelTV.setOnClickListener {
            safeDismiss()
        }
        mStarInfoLL.setOnClickListener {
            val intent = Intent(activity, BrowserActivity::class.java)
            val bundle = Bundle()
            bundle.putString("url", mSvrStar.baikeUrl)
            bundle.putString("title", mSvrStar.name)
            // The bundle is attached as the intent's extras, so BrowserActivity reads these keys
            // from the intent.
            bundle.putBoolean("need_show_goto", false)
            intent.putExtras(bundle)
            startActivity(intent)
            safeDismiss()
        }
        mExitJoinLL.setOnClickListener {
            mFollowViewModel.follow(mStarId, !hasJoin)
            safeDismiss()
        }
        mRuleLL.setOnClickListener {
            // The row's own context opens the rule page, and "star_detail_more" is passed along as
            // the page key.
            PageRouter.instance.openRulePage(mRuleLL.context, "star_detail_more")
            safeDismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.StarDialogFragmentStyle)
        // Scoping to the activity shares one StarFollowViewModel instance with the activity and
        // its other fragments.
        mFollowViewModel = ViewModelProviders.of(activity as FragmentActivity).get(StarFollowViewModel::class.java)

        // The caller must supply a SvrStar under "star"; mStarId is derived from it.
        mSvrStar = arguments?.getSerializable("star") as SvrStar
        mStarId = mSvrStar.sid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.star_detail_more_layout, container, false)
        mCancelTV = root.findViewById(R.id.cancel_tv)
        mStarInfoLL = root.findViewById(R.id.star_info_ll)
        mExitJoinLL = root.findViewById(R.id.exit_join_ll)
        mRuleLL = root.findViewById(R.id.rule_ll)
        return root
    }
}
