/*
 * Shows the result of a payment by driving a PaymentQueryStateMachine, which queries the trade and
 * reports back through the PaymentResultCallback methods this activity implements. onCreate reads
 * the trade number and channel code from the intent and starts an automatic query. It then builds
 * the analytics event, binds the views and shows the in-progress layout. Each callback switches to
 * the success or no-network layout, or shows a toast, and sends the shared event with success or
 * error fields. Once success has been shown, back opens the VIP purchase page instead of closing.
 */
package com.brirenix.hanju.pay

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.parse.SvrBoughtDetailBean
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.ActivityBackgroundHelper
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog
import com.brirenix.hanju.ui.activity.VipPayActivity
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class PaymentRealResultActivity : BaseHJFragmentActivity(), PaymentQueryStateMachine.PaymentResultCallback, CoroutineScope by MainScope() {

    private lateinit var mTitle: TextView
    private lateinit var mBackBtn: RelativeLayout
    private lateinit var mSuccessResultLayout: RelativeLayout
    private lateinit var mSuccessAmountText: TextView
    private lateinit var mSuccessTextLineOne : TextView
    private lateinit var mSuccessTextLineTwo : TextView
    private lateinit var mSuccessTextLineThree : TextView
    private lateinit var mStartVipBtn: TextView

    private lateinit var mDoingResultLayout: RelativeLayout
    private lateinit var mDoingRefreshBtn: TextView
    private lateinit var mNoInternetLayout: RelativeLayout
    private lateinit var mQueryStateMachine: PaymentQueryStateMachine
    private lateinit var mDialog: LoadingDialog
    private lateinit var mEvent : EventBuilder

    /**
     * Stays 0 until setSuccessLayout sets it to 1, and onBackPressed branches on that value.
     */
    private var mResultType: Int = 0
    private var mTradeNoString: String = ""
    /**
     * Holds -1 when the intent has no channel extra; initSSDEvent labels every code other than
     * 1001, including -1, with the second channel name.
     */
    private var mChannelCode: Int = -1
    private var mPid: String = ""
    /**
     * Ensures the success event and tracker call fire at most once, even if success is reported
     * repeatedly.
     */
    private var hasSentStatSuccessEvent = false

    /**
     * Re-read from the intent on each access, with a fixed fallback label when the extra is
     * absent.
     */
    private val mOriginFrom: String
        get() = intent?.getStringExtra(IntentExtraVar_OriginFrom) ?: "PayResult-fromUnknown"

    private fun findView() {
        mBackBtn = findViewById(R.id.vip_result_back_rl)
        mBackBtn.setOnClickListener {
            onBackPressed()
        }
        mTitle = findViewById(R.id.vip_result_title)
        mSuccessResultLayout = findViewById(R.id.result_success_rl)
        mSuccessAmountText = findViewById(R.id.pay_amount_text)
        mSuccessTextLineOne = findViewById(R.id.pay_result_explain_text_1)
        mSuccessTextLineTwo = findViewById(R.id.pay_result_explain_text_2)
        mSuccessTextLineThree = findViewById(R.id.pay_result_explain_text_3)
        mStartVipBtn = findViewById(R.id.back_to_pay_btn)
        mStartVipBtn.setOnClickListener {
            onBackPressed()
        }

        mDoingResultLayout = findViewById(R.id.result_doing_rl)
        mDoingRefreshBtn = findViewById(R.id.result_doing_button)
        mDoingRefreshBtn.setOnClickListener {
            // A manual refresh goes to the same state machine that init started with an automatic
            // query, so this listener relies on init having run first.
            mQueryStateMachine.handleEvent(PaymentQueryEvent.EVENT_MANUAL_QUERY)
        }

        mNoInternetLayout = findViewById(R.id.result_no_internet_rl)
    }

    private fun init() {
        mDialog = LoadingDialog.LoadingDialogBuilder(this).build()
        mTradeNoString = intent.getStringExtra("product_trade_number") ?: ""
        mChannelCode = intent.getIntExtra("pay_channel_code", -1)
        // The machine receives the loading dialog, so the dialog is created before the query
        // starts.
        mQueryStateMachine = PaymentQueryStateMachine(this,mTradeNoString,mChannelCode,mDialog)
        mQueryStateMachine.setResultCallback(this)
        // The first query starts before findView and initSSDEvent run. The callbacks touch views
        // and mEvent, so they must not arrive before onCreate finishes.
        mQueryStateMachine.handleEvent(PaymentQueryEvent.EVENT_AUTO_QUERY)
    }

    private fun initSSDEvent() {
        mPid = intent.getStringExtra("pay_pid") ?: ""
        // 1001 is the Alipay channel code
        val paychannel = if (mChannelCode == 1001) {
            "支付宝"
        } else {
            "微信"
        }
        // A single event object is shared by the success path and every failure path. Each one
        // adds its success and err fields and sends the event again.
        mEvent = EventBuilder.create("vnjoy_pay_initiate")
        mEvent.put("source",mOriginFrom)
        mEvent.put("pid",mPid)
        mEvent.put("pay_channel",paychannel)
    }

    private fun jumpToMyCard() {
        VipPayActivity.startJump(this, "downstream:结果页")
    }

    private fun setDoingLayout() {
        mDoingResultLayout.visibility = View.VISIBLE
        mTitle.text = DimenUtils.getString(R.string.vip_pay_result_title_doing);
        mSuccessResultLayout.visibility = View.GONE
        mNoInternetLayout.visibility = View.GONE
    }

    private fun setNetworkErrorLayout() {
        mNoInternetLayout.visibility = View.VISIBLE
        // Unlike the other two layouts, this one also hides the title instead of changing its
        // text.
        mTitle.visibility = View.GONE
        mDoingResultLayout.visibility = View.GONE
        mSuccessResultLayout.visibility = View.GONE
    }

    private fun setSuccessLayout(rechargeResult: SvrBoughtDetailBean?) {
        mSuccessResultLayout.visibility = View.VISIBLE
        mTitle.text = DimenUtils.getString(R.string.vip_pay_result_title_success);
        mDoingResultLayout.visibility = View.GONE
        mNoInternetLayout.visibility = View.GONE
        // A null result still fills the amount and title lines, with null passed as the format
        // argument.
        mSuccessAmountText.text = getString(R.string.vip_recharge_success_amount, rechargeResult?.payAmount)
        mSuccessTextLineOne.text = getString(R.string.vip_recharge_success_product_title, rechargeResult?.title)
        // The expiry line is only set when a result is present; otherwise it keeps whatever text
        // the layout gives it.
        rechargeResult?.let {
            mSuccessTextLineTwo.text = getString(R.string.vip_recharge_success_expired_date, NumberFormatter.formatCount(it.expectExpire))
        }
        mSuccessTextLineThree.text = rechargeResult?.autoRenewalInfo
        // 1 marks a successful recharge; back then leads to the VIP page
        mResultType = 1
        trySendStatSuccessEvent()
    }

    private fun trySendStatSuccessEvent() {
        // The lock on the activity makes the check and the flag update one step, so two success
        // reports cannot both send.
        synchronized(this) {
            if (!hasSentStatSuccessEvent) {
                mEvent.put("success",true)
                mEvent.put("err","")
                mEvent.send()
                EventTracker.track(this, "vnjoy_buy_success", mOriginFrom)
                hasSentStatSuccessEvent = true
            }
        }
    }

    /**
     * After success, back opens VIP purchase through jumpToMyCard rather than closing; in every
     * other state it behaves normally.
     */
    override fun onBackPressed() {
        if (mResultType == 1) {
            jumpToMyCard()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_result_layout)
        ActivityBackgroundHelper.setBackground(this,R.drawable.pay_background_gradient_shape)
        init()
        initSSDEvent()

        findView()
        setDoingLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope this activity delegates to, ending any coroutines launched in it.
        cancel()
    }

    override fun onRechargeSuccess(rechargeResult: SvrBoughtDetailBean?) {
        setSuccessLayout(rechargeResult)
    }

    override fun onPayTimeOut() {
        // Timeouts only send the failure event and show a toast, leaving the current layout as it
        // is; there is no once-only guard here.
        mEvent.put("success",false)
        mEvent.put("err","支付结果请求超时")
        mEvent.send()
        EventTracker.track(this, "vnjoy_buy_failed", "支付结果请求超时")
        ToastUtils2.show(DimenUtils.getString(R.string.vip_pay_result_request_time_out))
    }

    override fun onRechargeTimeOut() {
        mEvent.put("success",false)
        mEvent.put("err","充值结果请求超时")
        mEvent.send()
        EventTracker.track(this, "vnjoy_buy_failed", "充值结果请求超时")
        ToastUtils2.show(DimenUtils.getString(R.string.vip_recharge_result_request_time_out))
    }

    override fun onInternetError() {
        // Unlike the timeouts, a network error swaps to the no-network layout before reporting the
        // failure.
        setNetworkErrorLayout()
        mEvent.put("success",false)
        mEvent.put("err","请求结果网络断开")
        mEvent.send()
        EventTracker.track(this, "vnjoy_buy_failed", "网络断开")
    }

    companion object{
        const val IntentExtraVar_OriginFrom = "origin_from"
    }
}
