/*
 * Places a V享 order and hands it to the chosen pay channel. createOrder shows the progress dialog,
 * asks VipApi for the order on the IO scheduler and dismisses the dialog on the main thread before
 * anything else. Only an order with rescode 0 and a trade number goes on to pay. pay turns the
 * channel into a Flowable<Boolean> that says whether the result page may open, then passes it the
 * trade number, channel code, pid and origin.
 */
package com.brirenix.hanju.pay

import android.app.Activity
import android.content.Intent
import com.alipay.sdk.app.PayTask
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.parse.SvrVipOrderBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VipApi
import com.brirenix.hanju.tools.ProgressDialogController
import com.brirenix.hanju.ui.adapters.VipPayAdapter
import com.bsy.hz.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * V享下单并支付：向服务器下单（/api/vip/pay_order），把订单交给所选渠道的 App 支付，再打开支付结果页，
 * 由结果页向服务器查询订单是否已付。
 */
object PayManager {

    private const val WECHAT_PACKAGE = "com.tencent.mm"

    @JvmStatic
    fun createOrder(originFrom: String, activity: Activity, pid: String, payWay: Int, progress: ProgressDialogController) {
        progress.show()
        ServiceFactory.create(VipApi::class.java).createOrder(pid, payWay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ order ->
                    progress.dismiss()
                    // A reply with rescode 0 but a null or empty tradeNo is also treated as
                    // failed, because pay hands tradeNo to the result page.
                    if (order.rescode != 0 || order.tradeNo.isNullOrEmpty()) {
                        // Shows the server's message when it sent one, and the generic try-again
                        // text otherwise.
                        ToastUtils2.show(order.message ?: activity.getString(R.string.try_again))
                    } else {
                        pay(originFrom, activity, pid, payWay, order)
                    }
                }, {
                    // A network or parse failure lands here, and the dialog has to be dismissed
                    // here too.
                    progress.dismiss()
                    ToastUtils2.show(R.string.try_again)
                })
    }

    /**
     * Alipay runs its own pay screen (PayTask blocks, so off the main thread). WeChat Pay needs the
     * WeChat app (its SDK isn't part of this build): without it the user is told so. Then the
     * result page asks the server for the order's state.
     */
    private fun pay(originFrom: String, activity: Activity, pid: String, payWay: Int, order: SvrVipOrderBean) {
        // Here true means the result page should open. Only the WeChat branch can give false, when
        // the app is missing.
        val paid: Flowable<Boolean> = if (payWay == VipPayAdapter.ALI_PAY) {
            Flowable.fromCallable {
                // The payV2 result is not read: true is emitted whatever it returns, and the
                // result page asks the server. A null payInfo is sent as an empty string.
                PayTask(activity).payV2(order.payInfo ?: "", true)
                true
            }.subscribeOn(Schedulers.io())
        } else {
            // Every channel other than ALI_PAY takes this branch, and the check runs at once on
            // the calling thread.
            Flowable.just(isWeChatInstalled(activity))
        }
        paid.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ started ->
                    if (!started) {
                        ToastUtils2.show(R.string.vip_pay_wechat_not_installed)
                        return@subscribe
                    }
                    val intent = Intent(activity, PaymentRealResultActivity::class.java)
                            .putExtra("product_trade_number", order.tradeNo)
                            .putExtra("pay_channel_code", payWay)
                            .putExtra("pay_pid", pid)
                            .putExtra(PaymentRealResultActivity.IntentExtraVar_OriginFrom, originFrom)
                    activity.startActivity(intent)
                }, {
                    // Reached when PayTask throws, and then the result page is not opened.
                    ToastUtils2.show(R.string.try_again)
                })
    }

    private fun isWeChatInstalled(activity: Activity): Boolean {
        return try {
            // getPackageInfo throws when the package is not installed, and any exception here
            // counts as not installed.
            activity.packageManager.getPackageInfo(WECHAT_PACKAGE, 0)
            true
        } catch (e: Exception) {
            false
        }
    }
}
