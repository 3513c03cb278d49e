/*
 * A dialog for picking a star-ranking date from a wheel: it loads the dates for one rid through
 * StarRankViewModel and, on confirm, hands the chosen SvrStarRankDate back through
 * mResultFromFrag. onCreate reads the arguments, onCreateView binds the views, and
 * onActivityCreated styles the wheel before starting the load and wiring the listeners. mDateList
 * is shared by the wheel adapter and the load callback, so it is refilled in place. Wheel scrolls
 * update mSvrStarRankDate, which confirm publishes only if its title differs from the one passed
 * in.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.parse.SvrStarRankDate
import com.brirenix.hanju.model2.data.parse.SvrStarRankDateBean
import com.brirenix.hanju.model2.lifecycle.StarRankViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bsy.hz.R
import com.contrarywind.view.WheelView

/**
 * 日期选择对话框
 */
class StarDateSelectDialogFragment : BaseDialogFragment() {



    private lateinit var mRankViewModel : StarRankViewModel

    /**
     * Stays -1 when the arguments carry no "rid".
     */
    private var mRid: Int = -1
    private var mDateList : MutableList<String> = ArrayList()
    /**
     * Kept parallel to mDateList: position i in both lists is the same rank entry, and the
     * selection listener relies on this to copy the matching rrid.
     */
    private var mRanksList: MutableList<SvrStarRankDate>? = ArrayList()
    private lateinit var mSvrStarRankDate: SvrStarRankDate
    private lateinit var mSelectedDateTitle: String

    private lateinit var mCancelTV: TextView
    private lateinit var mConfirmTV: TextView
    private lateinit var mDateTV: TextView
    private lateinit var mWheelView: com.contrarywind.view.WheelView
    private lateinit var mWheelAdapter: ArrayWheelAdapter<String>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.StarDialogFragmentStyle)

        mRankViewModel = ViewModelProviders.of(this).get(StarRankViewModel::class.java)

        mRid = arguments?.getInt("rid") ?: -1
        mSelectedDateTitle =  arguments?.getString("selectedTitle") ?: ""
        // Starts with a null rrid and the incoming title, so confirming without scrolling keeps
        // both titles equal and sets no result.
        mSvrStarRankDate = SvrStarRankDate(null, mSelectedDateTitle)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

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

        // The adapter wraps mDateList itself, so refilling that list in onSuccess changes what the
        // wheel shows without creating a new adapter.
        mWheelAdapter = ArrayWheelAdapter(mDateList)
        mWheelView.setAdapter(mWheelAdapter)
        mDateTV.text = mSelectedDateTitle
        initViewModel()
        initListener()

    }

    private fun initListener() {

        // A tap on the root view closes the dialog with no result, the same as cancel.
        view?.setOnClickListener {
            safeDismiss()
        }

        mCancelTV.setOnClickListener {
            safeDismiss()
        }

        mConfirmTV.setOnClickListener {
            // For example, opened with "A" and scrolled to "B", the titles differ and the result
            // is set. Scrolled back to "A", they match and the dialog closes without setting one.
            if (! TextUtils.equals(mSelectedDateTitle, mSvrStarRankDate.getTitle())) {
                mResultFromFrag = mSvrStarRankDate
            }
            safeDismiss()
        }

        mWheelView.setOnItemSelectedListener(object : com.contrarywind.listener.OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val size = mDateList.size
                // The check skips any index outside the current list, such as one that arrives
                // before the dates have loaded.
                if (index in 0 until size) {
                    val weekText = mDateList[index]
                    mDateTV.text = weekText

                    mSvrStarRankDate.setTitle(weekText)


                    // Uses the same index in mRanksList; a null list or entry leaves rrid null.
                    mSvrStarRankDate.rrid = mRanksList?.get(index)?.rrid
                }
            }

        })
    }

    /**
     * 初始化数据
     */
    private fun initViewModel() {

        mRankViewModel.rankDateData.observe(this, object : ResultObserver<SvrStarRankDateBean>(){
            override fun onError(bean: SvrStarRankDateBean?) {
                ToastUtils2.show(R.string.try_again)
            }

            override fun onSuccess(data: SvrStarRankDateBean) {
               data.apply {
                   // Any other rescode leaves the wheel unchanged and shows no toast.
                   if (rescode == 0) {
                       mDateList.clear()
                       mRanksList = ranks as ArrayList<SvrStarRankDate>
                       mRanksList?.forEach{
                           mDateList.add(it.getTitle())
                       }
                       // Puts the wheel on the entry whose title matches the one the dialog was
                       // opened with.
                       mWheelView.setCurrentItem(mWheelAdapter.indexOf(mSelectedDateTitle))
                       // The adapter gets no change notice when the list is refilled, so the wheel
                       // is laid out and redrawn here.
                       mWheelView.requestLayout()
                       mWheelView.invalidate()
                   }

               }
            }

        })

        // The load starts only after the observer is registered, so its result reaches onSuccess
        // or onError.
        mRankViewModel.loadRankDateData(rid = mRid)

    }

}
