/*
 * Hosts a VideoPlayRecordFragment in my_chase_drama_fcv and drives its edit mode. The fragment is
 * also stored in the base class's mFragment. The edit button flips mCurrentMode, passes it to
 * mFragment.switchMode and updates the labels. Through HistoryCallback the fragment hides or shows
 * the edit button.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJEditableActivity
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment
import com.brirenix.hanju.ui.fragments.VideoPlayRecordFragment
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class MyChaseDramaActivity : BaseHJEditableActivity(), View.OnClickListener,
        PlayHistoryFragment.HistoryCallback {

    private lateinit var mPlayRecordFragment: VideoPlayRecordFragment
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mEditTV: TextView

    /**
     * Hides the edit button; handleView shows it again. Neither reads the Focus argument.
     */
    override fun handleEmptyView(Focus: Int?) {
        mEditTV.visibility = View.GONE
    }

    override fun handleView(Focus: Int?) {
        mEditTV.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_chase_drama)
        setImmerseLayout(findViewById<View>(R.id.top_fl), R.color.bg_color_ff5593_dark_2e2d2d)

        mPlayRecordFragment = VideoPlayRecordFragment()
        // Registered before the transaction is committed, so the fragment has its callback once it
        // is attached.
        mPlayRecordFragment.setRecordCountCallback(this)
        val fTransaction = supportFragmentManager.beginTransaction()
        fTransaction.replace(R.id.my_chase_drama_fcv, mPlayRecordFragment).commitAllowingStateLoss()
        // onClick goes through mFragment, so this must be assigned before any click can arrive.
        mFragment = mPlayRecordFragment

        initEditView()
        mBackRL = findViewById(R.id.back_rl)
        mEditTV = findViewById(R.id.edit_tv)
        mBackRL.setOnClickListener(this)
        mEditTV.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_rl -> finish()
            R.id.edit_tv -> {
                // toggle between mode 1 and mode 0
                mCurrentMode = if (mCurrentMode == 1)
                    0
                else
                    1
                // The fragment switches first, then the button and the base-class views follow the
                // same mode.
                mFragment.switchMode(mCurrentMode)
                setEditStateViews(mCurrentMode)
            }
        }
        // Records every click, including back, after finish() has been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Mode 1 and mode 0 each get their own button text. Any other value leaves the text unchanged
     * but is still passed to super.
     */
    override fun setEditStateViews(mode: Int) {
        if (mode == 1) {
            mEditTV.text = "编辑"
        } else if (mode == 0) {
            mEditTV.text = "取消"
        }
        super.setEditStateViews(mode)
    }
}
