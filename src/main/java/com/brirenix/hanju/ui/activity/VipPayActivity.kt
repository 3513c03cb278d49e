/*
 * Hosts the VIP purchase screen, built as one RecyclerView whose sections (login prompt, account
 * card, banners, products, description, grades, privileges, agreements) are child adapters reached
 * through a single delegate adapter. onCreate wires the view model, builds the views, registers
 * observers, then asks the view model for display data, whose success result fills every section
 * at once. Product taps only update the description and the pay-button price, while the pay and
 * exchange-code actions run in coroutines on an activity-owned scope that first route non-VIP
 * users through login and phone binding. That scope is cancelled in onDestroy, ending any pending
 * login or order flow.
 */
package com.brirenix.hanju.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginHelper
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.provider.ChannelProvider
import com.brirenix.hanju.model2.data.parse.Products
import com.brirenix.hanju.model2.data.parse.SvrVipPayBean
import com.brirenix.hanju.model2.lifecycle.VipViewModel
import com.brirenix.hanju.model2.tools.data.ResultObserver
import com.brirenix.hanju.view.click.ThrottledClickListener
import com.brirenix.hanju.pay.PayManager
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.ActivityBackgroundHelper
import com.brirenix.hanju.tools.ProgressDialogController
import com.brirenix.hanju.util.res.DimenUtils
import com.brirenix.hanju.tv_library.common.ChannelInfo
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.ui.adapters.VipAgreementAdapter
import com.brirenix.hanju.ui.adapters.VipCardInfoAdapter
import com.brirenix.hanju.ui.adapters.VipDelegateAdapter
import com.brirenix.hanju.ui.adapters.VipLevelAdapter
import com.brirenix.hanju.ui.adapters.VipLoginAdapter
import com.brirenix.hanju.ui.adapters.VipProductAdapter
import com.brirenix.hanju.ui.adapters.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.thirdparty.aliyun.AliyunFeedbackHelper
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VipPayActivity : BaseHJFragmentActivity() {

    private lateinit var mVipViewModel: VipViewModel

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mLayoutManager: VirtualLayoutManager

    private lateinit var mDelegateAdapter: VipDelegateAdapter
    private lateinit var mVipLoginAdapter: VipLoginAdapter
    private lateinit var mVipCardInfoAdapter: VipCardInfoAdapter
    private lateinit var mVipLevelAdapter: VipLevelAdapter
    private lateinit var mVipAgreementAdapter: VipAgreementAdapter

    private lateinit var mBackBtn: RelativeLayout
    private lateinit var mPayButton: TextView
    private lateinit var mBillBtn: RelativeLayout
    /**
     * Last product list received from the server; starts empty and is replaced whole on each
     * successful load.
     */
    private var mProductList: List<Products> = arrayListOf()
    private lateinit var mDialogCenter: DialogFragmentCenter

    /**
     * Loading dialog shown in init and dismissed by either observer callback, so every load
     * started in onCreate ends with it hidden.
     */
    private var mProgressDialogCtr: ProgressDialogController? = null

    private lateinit var mScope: CoroutineScope
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_layout)
        ActivityBackgroundHelper.setBackground(this, R.drawable.pay_background_gradient_shape)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Order matters: init creates the view model and scope, setView creates the delegate
        // adapter that setEvent reads, and the load below runs only after the observer is
        // registered.
        init()
        setView()
        setEvent()

        mVipViewModel.loadVipPayDisplayData()

        EventTracker.track(this, "vnjoy_charge_show", mOriginFrom)
        val event = EventBuilder.create("vnjoy_detail_show")
        event.put("source", mOriginFrom)
        event.send()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops any login, binding or order coroutine still running from this
        // screen.
        mScope.cancel()
    }

    private fun init() {
        mVipViewModel = ViewModelProviders.of(this).get(VipViewModel::class.java)
        mProgressDialogCtr = ProgressDialogController(this, DimenUtils.getString(R.string.load_more), false)
        mProgressDialogCtr?.show()

        mDialogCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        mScope = MainScope()

        // Initializes the Aliyun feedback helper with the current session uid and token plus both
        // channel values, read at the moment the screen opens.
        AliyunFeedbackHelper.init(MyApplication.getInstance(),
                "YOUR_ALIYUN_APP_KEY",
                "YOUR_ALIYUN_APP_SECRET",
                UserSession.getUid(),
                ChannelInfo.getChannel(),
                UserSession.getToken(),
                ChannelProvider.getChannel())
    }

    private fun setEvent() {
        mVipViewModel.vipPayLiveData.observe(this, object : ResultObserver<SvrVipPayBean>() {
            override fun onSuccess(data: SvrVipPayBean) {
                mProgressDialogCtr?.dismiss()
                // A nonzero rescode dismisses the dialog but leaves every section and mProductList
                // as they were.
                if (data.rescode == 0) {
                    // Scrolls back to the first section before the adapters are rebound, so a
                    // reload after login or a new intent starts at the top.
                    mLayoutManager.scrollToPositionWithOffset(0, 0)
                    mProductList = data.products
                    // The adapter's current selection is read before its data is replaced, so a
                    // reload keeps the user's chosen product when its pid is still offered.
                    val checkedPid: String = mDelegateAdapter.getVipProductAdapter().getSelectedPid()
                    val selectIndex = calculateIndex(mProductList, checkedPid)
                    // When the old pid is absent, the first product drives the button and
                    // description, and -1 is still passed on to setProductData below.
                    val selectedProduct: Products = if (selectIndex == -1) {
                        mProductList[0]
                    } else {
                        mProductList[selectIndex]
                    }
                    updatePayButtonText(selectedProduct.discountPrice)
                    mDelegateAdapter.getVipCardInfoAdapter().setUserAccount(data.vnjoy)
                    mDelegateAdapter.getVipBannerAdapter().setBannerData(data.banners)
                    mDelegateAdapter.getVipProductAdapter().setProductData(mProductList, selectIndex)
                    mDelegateAdapter.getVipExplainAdapter().setDescriptionText(selectedProduct.name, selectedProduct.description)
                    mDelegateAdapter.getVipLevelAdapter().setMultiGradeData(data.grade)
                    mDelegateAdapter.getVipServiceGridAdapter().setPrivilegesData(data.privileges)
                    mDelegateAdapter.getVipAgreementAdapter().setRefLinksData(data.refLinks)

                    mVipLoginAdapter.show(UserSession.isLogin())
                    mVipCardInfoAdapter.show(UserSession.isLogin())
                    // The grade section appears only when the account object exists and its at
                    // field equals 1; login alone is not enough.
                    mVipLevelAdapter.show(data.vnjoy != null && data.vnjoy.at == 1)
                    updateBillVisible()
                }
            }

            override fun onError(bean: SvrVipPayBean?) {
                mProgressDialogCtr?.dismiss()
                ToastUtils2.show(R.string.try_again)
            }

        })
        mDelegateAdapter.getVipProductAdapter().setProductItemClickCallback(object : VipProductAdapter.ProductItemClickCallback {

            // Selecting a product changes only the description text and button price; the chosen
            // pid is read back from the adapter later by startPay and by the next reload.
            override fun onItemSelected(title: String, description: String, discountPrice: String) {
                mDelegateAdapter.getVipExplainAdapter().setDescriptionText(title, description)
                updatePayButtonText(discountPrice)
            }
        })
    }

    private fun setView() {
        mRecyclerView = findViewById(R.id.vip_recycler)
        mLayoutManager = VirtualLayoutManager(this)
        mDelegateAdapter = VipDelegateAdapter(mLayoutManager)
        mRecyclerView.setLayoutManager(mLayoutManager)
        mRecyclerView.setAdapter(mDelegateAdapter)

        // Cached references to child adapters owned by the delegate adapter, so they are the same
        // instances the observer fills.
        mVipLoginAdapter = mDelegateAdapter.getVipLoginAdapter()
        mVipCardInfoAdapter = mDelegateAdapter.getVipCardInfoAdapter()
        mVipLevelAdapter = mDelegateAdapter.getVipLevelAdapter()
        mVipAgreementAdapter = mDelegateAdapter.getVipAgreementAdapter()

        mVipAgreementAdapter.setExchangeClickListener(object : ItemClickListener<Any>{
            override fun onItemClicked(bean: Any?) {
                mScope.launch {
                    val loginHelper = LoginHelper(this@VipPayActivity)
                    // Users who are logged in and VIP go straight to the exchange-code screen;
                    // everyone else must log in and bind a phone first.
                    if (UserSession.isLogin() && UserSession.isVip()) {
                        val exchangeCodeIntent = Intent(this@VipPayActivity, VipExchangeCodeActivity::class.java)
                        startActivity(exchangeCodeIntent)
                        return@launch
                    }
                    val bundle = Bundle()
                    bundle.putString("from", "V享服务")
                    // Suspends until the login flow finishes; a false result ends the coroutine
                    // with no further steps.
                    val isLogin = loginHelper.loginWithAli(this@VipPayActivity, bundle, mDialogCenter, true, false)
                    if (!isLogin) {
                        return@launch
                    }
                    // Reloads display data right after login so the sections reflect the new
                    // account while phone binding runs.
                    mVipViewModel.loadVipPayDisplayData()

                    val bindPhoneBundle = Bundle()
                    bindPhoneBundle.putString("title", DimenUtils.getString(R.string.vip_bind_phone_tip_text))
                    bindPhoneBundle.putString("bindEntry", "V享兑换码")
                    // The exchange-code screen opens only if binding reports success.
                    val bindResult = loginHelper.bindPhone(bindPhoneBundle, mDialogCenter, true)
                    if (!bindResult) {
                        return@launch
                    }

                    val exchangeCodeIntent = Intent(this@VipPayActivity, VipExchangeCodeActivity::class.java)
                    startActivity(exchangeCodeIntent)
                }
            }

        })

        mVipLoginAdapter.setVipLoginClickListener(object : VipLoginAdapter.VipLoginClickListener {
            override fun onLoginClick() {
                // This login path uses the callback form instead of suspending; data is reloaded
                // only on success.
                mLoginScopeCoroutines.loginWithAli(this@VipPayActivity, "V享服务", mDialogCenter, true, object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(success: Boolean) {
                        if (success) {
                            mVipViewModel.loadVipPayDisplayData()
                        }
                    }
                })
            }
        })

        mBackBtn = findViewById<RelativeLayout>(R.id.vip_back_rl)
        mBackBtn.setOnClickListener {
            finish()
        }

        mBillBtn = findViewById<RelativeLayout>(R.id.history_bill_button)
        mBillBtn.setOnClickListener {
            var intent = Intent(this, TransactionRecordActivity::class.java)
            startActivity(intent)
        }

        mPayButton = findViewById<TextView>(R.id.pay_text_view)
        // Tap handling goes through ThrottledClickListener with a 1000 ms interval, limiting how
        // often startPay can be triggered by repeated taps.
        mPayButton.setOnClickListener(object : ThrottledClickListener("VipPayActivity", 1000L) {
            override fun onThrottledClick(view: View?) {
                startPay()
            }
        })
    }

    private fun startPay() {
        // Pay way and pid are captured when the tap happens, before the coroutine starts, so later
        // selection changes do not affect this attempt.
        val payWay = mDelegateAdapter.getVipPayAdapter().getPayWay()
        val checkedPid = mDelegateAdapter.getVipProductAdapter().getSelectedPid()
        val loginHelper = LoginHelper(this)
        mScope.launch {
            if (UserSession.isLogin() && UserSession.isVip()) {
                EventTracker.track(this@VipPayActivity, "vnjoy_buy_button_clicked", mOriginFrom)

                val orderRequestProgress = ProgressDialogController(this@VipPayActivity, DimenUtils.getString(R.string.vip_pay_request_order_loading_text), false)
                // PayManager receives its own progress dialog controller and the origin tag for
                // this order request.
                PayManager.createOrder(mOriginFrom, this@VipPayActivity, checkedPid, payWay, orderRequestProgress)
                return@launch
            }
            // For users not yet logged in or not VIP, the coroutine runs login, a data reload and
            // phone binding, then ends without creating an order; a later tap reaches createOrder
            // only once the session reports both login and VIP.
            val bundle = Bundle()
            bundle.putString("from", "V享服务")
            val isLogin = loginHelper.loginWithAli(this@VipPayActivity, bundle, mDialogCenter, true, false)
            if (!isLogin) {
                return@launch
            }
            mVipViewModel.loadVipPayDisplayData()

            val bundle2 = Bundle()
            bundle2.putString("title", DimenUtils.getString(R.string.vip_bind_phone_tip_text))
            bundle2.putString("bindEntry", "开通v享")
            loginHelper.bindPhone(bundle2, mDialogCenter, true)
        }
    }

    /**
     * The transaction-history button is shown only for logged-in users; it is refreshed after each
     * successful load.
     */
    private fun updateBillVisible() = when (UserSession.isLogin()) {
        true -> mBillBtn.setVisibility(View.VISIBLE)
        false -> mBillBtn.setVisibility(View.GONE)
    }

    /**
     * Vip type 0 gets the purchase wording, any other value the renew wording, each formatted with
     * the discount price, e.g. price "30" fills the %s of the chosen string.
     */
    private fun updatePayButtonText(price: String) {
        if (UserSession.getVipType() == 0) {
            mPayButton.setText(getString(R.string.vip_pay_button_amount_text, price))
        } else {
            mPayButton.setText(getString(R.string.vip_renew_button_amount_text, price))
        }
    }

    /**
     * Returns the index of the product whose pid matches, or -1 if none; with duplicate pids the
     * loop keeps overwriting, so the last match wins, e.g. pids [a, b, a] with "a" give 2.
     */
    private fun calculateIndex(productList: List<Products>, currentPid: String): Int {
        var result = -1
        productList.forEachIndexed { index, products ->
            run {
                if (StringUtils.isEqual(products.pid, currentPid)) {
                    result = index
                }
            }
        }
        return result
    }

    /**
     * A second launch while this activity is reused scrolls to the top and reloads instead of
     * creating a new screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val originFrom = intent.getStringExtra(IntentExtraVar_OriginFrom)
        if (originFrom != null) {
            // The new source is stored on the activity's current intent with an "onNewIntent:"
            // prefix, so a launch from "home" is later reported as "onNewIntent:home" by
            // mOriginFrom.
            this.intent.putExtra(IntentExtraVar_OriginFrom, "onNewIntent:$originFrom")
        }
        mRecyclerView.scrollToPosition(0)
        mVipViewModel.loadVipPayDisplayData()
    }

    /**
     * Source tag sent with tracking events and orders; falls back to "PayPage-fromUnknown" when
     * the intent or its extra is missing.
     */
    private val mOriginFrom: String
        get() {
            if (intent != null) {
                val stringExtra = intent.getStringExtra(IntentExtraVar_OriginFrom)
                if (stringExtra != null) {
                    return stringExtra
                }
            }
            return "PayPage-fromUnknown"

        }

    companion object {

        private const val IntentExtraVar_OriginFrom = "origin_from"

        @JvmStatic
        fun startJump(context: Context?, originFrom: String?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, VipPayActivity::class.java)
                    .putExtra(IntentExtraVar_OriginFrom, originFrom)
            context.startActivity(intent)
        }
    }
}
