/*
 * Shows the result screen after an account cancellation request, where both the button and the
 * back key call startActi with HanjuHomeActivity rather than returning to the previous screen.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CancelAccountFeedBackActivity : BaseHJFragmentActivity() {
    lateinit var mKnowBtn: Button

    private fun initViewAndListener() {
        // The cast fails with an exception if the id is missing from the layout, so this must run
        // after setContentView in onCreate.
        mKnowBtn = findViewById(R.id.cancel_account_result_button) as Button
        mKnowBtn.setOnClickListener(
            object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    onBackPressed()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            },
        )
    }

    /**
     * super is not called, so the default back behaviour of finishing this activity is skipped
     * here; where the user ends up depends only on startActi.
     */
    override fun onBackPressed() {
        startActi(HanjuHomeActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.result_feedback_cancel_account_layout)
        setImmerseLayout(findViewById(R.id.top_fl))

        initViewAndListener()
    }
}
