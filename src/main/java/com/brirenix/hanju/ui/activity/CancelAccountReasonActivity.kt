/*
 * Shows a screen where the user picks one reason for closing their account, may type extra text,
 * and sends both to the server. Tapping a reason row stores its code in mNowReasonType and calls
 * initView again. initView resets every check icon, marks the chosen row and turns the confirm
 * button on or off. Confirm starts a coroutine tied to the activity lifecycle that shows a loading
 * dialog and sends the code and text through RequestExecutor. A zero result code calls
 * ThirdPartyLoginCallbacks.onLogout, empties the favorite-series and play-history tables and opens
 * the feedback screen; any other outcome shows a retry toast.
 */
package com.brirenix.hanju.ui.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.common.RequestExecutor
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.provider.ThirdPartyLoginCallbacks
import com.brirenix.hanju.model2.data.bean.helper.CancelAccountRequestBody
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.CancelAccountApi
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog
import com.bsy.hz.R
import kotlinx.coroutines.launch

class CancelAccountReasonActivity : BaseHJFragmentActivity() {

    private lateinit var mBackRL:RelativeLayout
    private lateinit var mOneLL:LinearLayout
    private lateinit var mOneIV:ImageView
    private lateinit var mTwoLL:LinearLayout
    private lateinit var mTwoIV:ImageView
    private lateinit var mThreeLL:LinearLayout
    private lateinit var mThreeIV:ImageView
    private lateinit var mFourLL:LinearLayout
    private lateinit var mFourIV:ImageView
    private lateinit var mOtherLL:LinearLayout
    private lateinit var mOtherIV:ImageView
    private lateinit var mConfirmBtn:Button

    private var mEditText:EditText?= null
    var mInputManager: InputMethodManager? = null
    private var mProgressDialog: Dialog? = null
    /**
     * Built once for each activity instance and reused by every submit.
     */
    private val mCancelAccountApiClient = ServiceFactory.create(CancelAccountApi::class.java)

    /**
     * Selected reason code. -1 means nothing is chosen, 1 to 4 are the listed rows and 999 is the
     * "other" row. It goes into the request body unchanged.
     */
    var mNowReasonType=-1
    /**
     * Read from the edit text only when confirm is tapped, so any typed text is sent whatever
     * reason is chosen.
     */
    var mNowReasonText=""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reason_cancel_account_layout)
        setImmerseLayout(findViewById(R.id.top_fl))
        // Kept so finish can hide the soft keyboard.
        mInputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initListener()
    }

    /**
     * Runs once from onCreate and again after every reason tap. The view lookups repeat each time,
     * and the icon resets that follow leave at most one row marked.
     */
    private fun initView(){
        mBackRL = findViewById(R.id.back_rl)
        mOneLL = findViewById(R.id.reason_one_ll)
        mOneIV = findViewById(R.id.reason_one_tv)
        mTwoLL = findViewById(R.id.reason_two_ll)
        mTwoIV = findViewById(R.id.reason_two_tv)
        mThreeLL = findViewById(R.id.reason_three_ll)
        mThreeIV = findViewById(R.id.reason_three_tv)
        mFourLL = findViewById(R.id.reason_four_ll)
        mFourIV = findViewById(R.id.reason_four_tv)
        mOtherLL = findViewById(R.id.reason_other_ll)
        mOtherIV = findViewById(R.id.reason_other_tv)
        mEditText = findViewById(R.id.edit_text)
        mConfirmBtn = findViewById(R.id.cancel_account_reason_button)

        mOneIV.setImageResource(R.mipmap.cancel_account_reason_disagree_icon)
        mTwoIV.setImageResource(R.mipmap.cancel_account_reason_disagree_icon)
        mThreeIV.setImageResource(R.mipmap.cancel_account_reason_disagree_icon)
        mFourIV.setImageResource(R.mipmap.cancel_account_reason_disagree_icon)
        mOtherIV.setImageResource(R.mipmap.cancel_account_reason_disagree_icon)
        // Example: after a tap on the third row mNowReasonType is 3, so only mThreeIV gets the
        // agree icon and the button turns on. At the starting value -1 the last branch keeps it
        // off, so nothing can be sent until a reason is picked.
        if (mNowReasonType==1){
            mOneIV.setImageResource(R.mipmap.cancel_account_reason_agree_icon)
            mConfirmBtn.isEnabled = true
            mConfirmBtn.setBackgroundResource(R.drawable.login_btn_shape)
        }else if (mNowReasonType==2){
            mTwoIV.setImageResource(R.mipmap.cancel_account_reason_agree_icon)
            mConfirmBtn.isEnabled = true
            mConfirmBtn.setBackgroundResource(R.drawable.login_btn_shape)
        }else if (mNowReasonType==3){
            mThreeIV.setImageResource(R.mipmap.cancel_account_reason_agree_icon)
            mConfirmBtn.isEnabled = true
            mConfirmBtn.setBackgroundResource(R.drawable.login_btn_shape)
        }else if (mNowReasonType==4){
            mFourIV.setImageResource(R.mipmap.cancel_account_reason_agree_icon)
            mConfirmBtn.isEnabled = true
            mConfirmBtn.setBackgroundResource(R.drawable.login_btn_shape)
        }else if (mNowReasonType==999){
            mOtherIV.setImageResource(R.mipmap.cancel_account_reason_agree_icon)
            mConfirmBtn.isEnabled = true
            mConfirmBtn.setBackgroundResource(R.drawable.login_btn_shape)
        }else {
            mConfirmBtn.isEnabled = false
            mConfirmBtn.setBackgroundResource(R.drawable.ff87b4_radius_40_shape)
        }

    }

    private fun initListener(){
        mBackRL.setOnClickListener {
            finish()
        }
        mOneLL.setOnClickListener {
            mNowReasonType=1
            initView()
        }
        mTwoLL.setOnClickListener {
            mNowReasonType=2
            initView()
        }
        mThreeLL.setOnClickListener {
            mNowReasonType=3
            initView()
        }
        mFourLL.setOnClickListener {
            mNowReasonType=4
            initView()
        }
        mOtherLL.setOnClickListener {
            mNowReasonType=999
            initView()
        }
        mConfirmBtn.setOnClickListener {
            mNowReasonText = mEditText?.text.toString()
            lifecycleScope.launch {
                // The dialog is created on the first submit and reused on later retries.
                if (mProgressDialog == null) {
                    mProgressDialog = LoadingDialog.LoadingDialogBuilder(this@CancelAccountReasonActivity).build()
                    // Keeps a touch outside the dialog from closing it while the request is
                    // running.
                    mProgressDialog?.setCanceledOnTouchOutside(false)
                }
                mProgressDialog?.show()
                // The result is either a SvrBaseBean or null. Null and any non-zero rescode both
                // fall to the failure branch.
                val resultBean: SvrBaseBean? = RequestExecutor.execute {
                    var request =  CancelAccountRequestBody(mNowReasonType,mNowReasonText)
                    return@execute mCancelAccountApiClient.cancelAccount(request)
                }
                if (resultBean != null && resultBean.rescode == 0) {
                    ThirdPartyLoginCallbacks.onLogout()
                    // Local favorites and play history are deleted only after the server has
                    // accepted the request.
                    MyApplication.getAppRoomDB().getFavoriteSeriesDao().deleteAll()
                    MyApplication.getAppRoomDB().getVideoPlayHistoryDao().deleteAll()
                    if (mProgressDialog?.isShowing == true){
                        mProgressDialog?.dismiss()
                    }
                    startActi(CancelAccountFeedBackActivity::class.java)
                    // Closing this screen after opening the feedback screen means back does not
                    // return to the reason form.
                    finish()
                }else {
                    if (mProgressDialog?.isShowing == true){
                        mProgressDialog?.dismiss()
                    }
                    ToastUtils2.show(R.string.try_again)
                }
            }
        }

    }

    /**
     * Hides the soft keyboard before closing. This path is used by the back row and after a
     * successful submit.
     */
    override fun finish() {
        mInputManager?.let { it.hideSoftInputFromWindow(mEditText?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
        super.finish()
    }

}
