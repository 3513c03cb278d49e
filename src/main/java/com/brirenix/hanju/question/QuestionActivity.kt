/*
 * Hosts a three-step question flow in one container view, swapping between the index, detail and
 * result fragments whenever a fragment calls onAction with 0, 1 or 2. The inTestQuestion flag
 * records whether the detail step is showing. Both the system back button and the top back area
 * route through showDialog, which finishes at once unless that flag is set. onCreate creates
 * mCenter before any back press can reach showDialog and always opens at step 0.
 */
package com.brirenix.hanju.question

import android.os.Bundle
import android.view.View
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.question.fragment.BaseQuestionFragment
import com.brirenix.hanju.question.fragment.QuestionDetailFragment
import com.brirenix.hanju.question.fragment.QuestionIndexFragment
import com.brirenix.hanju.question.fragment.QuestionResultFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment
import com.bsy.hz.R

class QuestionActivity : BaseHJFragmentActivity(), BaseQuestionFragment.SwitchQuestionFragmentCallback {

    private var inTestQuestion: Boolean = false
    private lateinit var mCenter: DialogFragmentCenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        setImmerseLayout(findViewById(R.id.question_activity_top_rl))

        mCenter = DialogFragmentCenter(this)
        var backRl = findViewById<View>(R.id.question_activity_back_rl)
        backRl.setOnClickListener({ showDialog() })

        onAction(0)
    }

    override fun onBackPressed() {
        showDialog()
    }

    // While a test is in progress, leaving asks for confirmation first.
    private fun showDialog() {
        if (inTestQuestion) {
            val args = Bundle()
            args.putString("content", resources.getString(R.string.test_question_exit_hint))
            args.putInt("style", 2)
            args.putString("confirmTitle", resources.getString(R.string.test_question_exit))
            args.putString("cancelTitle", resources.getString(R.string.test_question_continue))
            mCenter.show(NotifyDialogFragment::class.java, object : BaseDialogFragment.DialogCallback {
                override fun onDismissed(fragment: BaseDialogFragment) {
                    var result = fragment.getResultFromFrag()
                    // Only a non-null true result, the confirm button, closes the activity, so
                    // cancelling or dismissing without a result keeps the test running.
                    if (result != null && result as Boolean) {
                        finish()
                    }
                    fragment.clearResult()
                }

                override fun onShown(fragment: BaseDialogFragment) {

                }
            }, args)
        } else {
            finish()
        }
    }

    override fun onAction(event: Int) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        var baseQuestionFragment: BaseQuestionFragment? = null
        when (event) {
            0 -> baseQuestionFragment = QuestionIndexFragment()
            1 -> baseQuestionFragment = QuestionDetailFragment()
            2 -> baseQuestionFragment = QuestionResultFragment()
        }
        // An event other than 0, 1 or 2 is ignored, leaving both the current fragment and the flag
        // unchanged.
        if (baseQuestionFragment == null) {
            return
        }
        // Only step 1 counts as a running test; for example, onAction(2) clears the flag, so back
        // from the result screen exits without asking.
        inTestQuestion = (event == 1)
        baseQuestionFragment.setQuestionCallback(this)

        fragmentTransaction.replace(R.id.question_activity_content_fragment, baseQuestionFragment)
        // Runs the replacement synchronously and is permitted even after the activity state has
        // been saved.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

}
