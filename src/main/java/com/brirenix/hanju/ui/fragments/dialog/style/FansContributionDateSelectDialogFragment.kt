/*
 * Shows a full-screen, transparent dialog with a wheel picker of ranking period titles and returns
 * the picked period as an SvrFansRank. onCreate reads the sid and the currently selected title
 * from the arguments and seeds mSvrFansRankDate with them. onCreateView binds the views.
 * onActivityCreated styles the wheel, attaches an adapter over mDateList, and only then fills the
 * lists from the activity-scoped FansContributionViewModel. Wheel selections overwrite fields of
 * mSvrFansRankDate in place, and the confirm button publishes it only when its title differs from
 * the one passed in.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.user.UserInfoHolder
import com.brirenix.hanju.model2.data.parse.SvrFansRank
import com.brirenix.hanju.model2.lifecycle.FansContributionViewModel
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bsy.hz.R
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView

class FansContributionDateSelectDialogFragment : BaseDialogFragment() {
    private lateinit var mDateTV: TextView
    private lateinit var mCancelTV: TextView
    private lateinit var mConfirmTV: TextView
    private lateinit var mWheelView: WheelView
    private lateinit var mWheelAdapter: ArrayWheelAdapter<String>

    /**
     * Backs the wheel adapter directly: initList refills this same list instance, so the adapter
     * sees the new titles without being replaced.
     */
    private var mDateList = mutableListOf<String>()
    private lateinit var mSelectedDateTitle: String
    private lateinit var mSvrFansRankDate: SvrFansRank
    /**
     * Kept parallel to mDateList: entry i here is the rank whose title is mDateList[i], so one
     * wheel index picks both.
     */
    private var mRanksList = mutableListOf<SvrFansRank>()
    private var mSid: Int = -1

    private fun initList() {
        mDateList.clear()
        // If there is no activity or no live data, mRanksList keeps its previous content, which is
        // empty on the first call, and the wheel shows no rows.
        val vm = activity?.let { ViewModelProvider(it).get(FansContributionViewModel::class.java) }
        val fansContributionLiveData = vm?.mFansContributionData
        if (null != fansContributionLiveData) {
            mRanksList.clear()
            val value = fansContributionLiveData.value
            value?.ranks?.forEach {
                mRanksList.add(it)
            }
        }
        mRanksList.forEach {
            mDateList.add(it.title)
        }
        // Needs mWheelAdapter to exist, so initList must run after the adapter is created in
        // onActivityCreated; the title passed in as selectedTitle picks its matching row.
        mWheelView.currentItem = mWheelAdapter.indexOf(mSelectedDateTitle)
        mWheelView.requestLayout()
        mWheelView.invalidate()
    }

    private fun initListener() {
        view?.setOnClickListener {
            safeDismiss()
        }
        mCancelTV.setOnClickListener {
            safeDismiss()
        }
        mConfirmTV.setOnClickListener {
            // Only hand back a result when a different date was picked
            if (!TextUtils.equals(mSelectedDateTitle, mSvrFansRankDate.title)) {
                mResultFromFrag = mSvrFansRankDate
            }
            safeDismiss()
        }
        mWheelView.setOnItemSelectedListener { index ->
            if (index < 0 || mDateList.size <= index) {
                return@setOnItemSelectedListener
            }
            val title = mDateList[index]
            mDateTV.text = title
            // Mutates the seeded object in place so the confirm handler sees the latest pick; sid,
            // type and phase come from the rank at the same index as the title.
            mSvrFansRankDate.title = title
            mSvrFansRankDate.sid = mRanksList[index].sid
            mSvrFansRankDate.type = mRanksList[index].type
            mSvrFansRankDate.phase = mRanksList[index].phase
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.StarDialogFragmentStyle)
        // A missing arguments bundle throws; a bundle without "sid" yields -1.
        mSid = arguments?.getInt("sid", -1) ?: throw NullPointerException()
        mSelectedDateTitle = arguments?.getString("selectedTitle") ?: ""
        mSvrFansRankDate = SvrFansRank(mSid, UserInfoHolder.getUid(), null, mSelectedDateTitle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ranking_date_layout, container, false)
        mCancelTV = view.findViewById(R.id.cancel_tv)
        mConfirmTV = view.findViewById(R.id.confirm_tv)
        mDateTV = view.findViewById(R.id.date_tv)
        mWheelView = view.findViewById(R.id.ranking_week_wheel_view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogFragmentAligner.alignFullScreen(this)
        DialogWindowHelper.setWindowBackground(this, R.color.transparent)
        mWheelView.setTextSize(16f)
        mWheelView.setTextColorCenter(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc))
        mWheelView.setTextColorOut(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999))
        mWheelView.setDividerColor(ColorUtils2.getColor(R.color.line_color_cccccc_dark_10_e8e8e8))
        mWheelView.setCyclic(false)
        mWheelView.setLineSpacingMultiplier(2.3f)
        mWheelView.setTypeface(Typeface.DEFAULT)
        mWheelAdapter = ArrayWheelAdapter<String>(mDateList)
        mWheelView.adapter = mWheelAdapter
        mDateTV.text = mSelectedDateTitle
        // These run last because both use the views bound in onCreateView and the adapter set just
        // above.
        initList()
        initListener()
    }
}
