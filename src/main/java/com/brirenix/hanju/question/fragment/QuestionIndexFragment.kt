/*
 * Shows the question entry screen, which holds a portrait layout and a landscape layout and shows
 * one of them depending on orientation. onCreate builds the view model, dialog center and login
 * helper, and onCreateView binds the views of both layouts. onActivityCreated then picks a layout,
 * requests the question info and wires the start buttons, and it relies on the lateinit fields set
 * by the two earlier callbacks. Question info is written to both layouts at once, so switching
 * orientation only changes which group is visible.
 */
package com.brirenix.hanju.question.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.question.model.QuestionViewModel
import com.brirenix.hanju.question.model.SvrQuestionInfo
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import android.content.res.Configuration

class QuestionIndexFragment : BaseQuestionFragment() {
    private lateinit var mPortraitStartTV: TextView
    private lateinit var mLandscapeStartTV: TextView
    private lateinit var mPortraitQuestionInfoTV: TextView
    private lateinit var mLandscapeQuestionInfoTV: TextView
    private lateinit var mPortraitLayout: Group
    private lateinit var mLandscapeLayout: Group
    private lateinit var mCenter: DialogFragmentCenter
    private lateinit var mQuestionViewModel: QuestionViewModel
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines

    /**
     * Exactly one group is visible at a time, and the hidden one is set to GONE so it takes no
     * space.
     */
    private fun changeLayout(isPortrait: Boolean) {
        if (isPortrait) {
            mLandscapeLayout.visibility = View.GONE
            mPortraitLayout.visibility = View.VISIBLE
        } else {
            mLandscapeLayout.visibility = View.VISIBLE
            mPortraitLayout.visibility = View.GONE
        }
    }

    private fun initViewModel() {
        // The observer is registered before getQuestionInfo is called, and its results go to both
        // layouts.
        mQuestionViewModel.questionInfoData.observe(this, object : ResultObserver<SvrQuestionInfo>() {
            override fun onSuccess(data: SvrQuestionInfo) {
                // Only a rescode of 0 updates the views; a successful result with any other code
                // changes nothing and shows no toast.
                if (data.rescode == 0) {
                    setData(mPortraitQuestionInfoTV, mPortraitStartTV, data)
                    setData(mLandscapeQuestionInfoTV, mLandscapeStartTV, data)
                }
            }

            // An error shows a retry toast and leaves both layouts as they were.
            override fun onError(info: SvrQuestionInfo?) {
                ToastUtils2.show(DimenUtils.getString(R.string.try_again))
            }
        })
        mQuestionViewModel.getQuestionInfo()
    }

    private fun setData(infoTv: TextView, startTv: View, data: SvrQuestionInfo) {
        infoTv.text = data.info
        // Only an open value of 1 enables the start button. For example, open 0 or 2 gives the
        // dark background and disables the button, so its click listener does not fire.
        if (data.open == 1) {
            startTv.setBackgroundResource(R.drawable.danmaku_report_send_background_highlight)
            startTv.isEnabled = true
        } else {
            startTv.setBackgroundResource(R.drawable.start_question_background_dark)
            startTv.isEnabled = false
        }
    }

    private fun setViewClickListener(view: View) {
        // Login is checked when the button is tapped, not when the listener is set, so a later
        // login takes effect without rebinding.
        view.setOnClickListener { _ ->
            if (!UserSession.isLogin()) {
                val bundle = Bundle()
                // A user who is not logged in is sent to the login flow, using the dialog center
                // built in onCreate, and this tap does not start the questions.
                mLoginScopeCoroutines.loginWithAli(context!!, "答题", mCenter, true, null)
            } else {
                // Action 1 goes to the host callback if one is set; with a null callback, only the
                // tracking event is sent.
                mCallback?.onAction(1)
                EventTracker.track(context, "kst_start_click")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any orientation other than landscape, including undefined, is treated as portrait.
        changeLayout(resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
        initViewModel()

        setViewClickListener(mPortraitStartTV)
        setViewClickListener(mLandscapeStartTV)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The same rule is applied on each configuration change, and the views and loaded data are
        // kept.
        changeLayout(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment through ViewModelProviders.
        mQuestionViewModel = ViewModelProviders.of(this).get(QuestionViewModel::class.java)
        mCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The views of both orientations come from one inflated layout, and these fields must be
        // set before onActivityCreated uses them.
        val inflate = inflater.inflate(R.layout.question_index_fragment_layout, container, false)
        mPortraitStartTV = inflate.findViewById(R.id.question_portrait_index_fragment_start_tv)
        mLandscapeStartTV = inflate.findViewById(R.id.question_landscape_index_fragment_start_tv)
        mPortraitQuestionInfoTV = inflate.findViewById(R.id.question_portrait_info_tv)
        mLandscapeQuestionInfoTV = inflate.findViewById(R.id.question_landscape_info_tv)
        mPortraitLayout = inflate.findViewById(R.id.portrait_layout)
        mLandscapeLayout = inflate.findViewById(R.id.landscape_layout)
        return inflate
    }
}
