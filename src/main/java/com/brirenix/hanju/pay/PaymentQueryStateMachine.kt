package com.brirenix.hanju.pay

import android.app.Activity
import com.brirenix.hanju.model2.data.parse.SvrBoughtDetailBean
import com.brirenix.hanju.model2.data.parse.SvrPayStateBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VipApi
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog
import com.ralmeza.common.base.network.NetworkUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Asks the server for the state of one order (/api/vip/pay_state) every few seconds until the
 * membership it bought is granted or the tries run out, and tells the result page how it ended:
 * granted, not paid in time, paid but not granted in time, or no network. A manual query shows the
 * loading dialog while it runs; a new query replaces the one running.
 */
class PaymentQueryStateMachine(private val activity: Activity, private val tradeNo: String,
                               private val channelCode: Int, private val dialog: LoadingDialog) {

    interface PaymentResultCallback {
        fun onRechargeSuccess(rechargeResult: SvrBoughtDetailBean?)
        fun onPayTimeOut()
        fun onRechargeTimeOut()
        fun onInternetError()
    }

    private var mCallback: PaymentResultCallback? = null
    private var mQuery: Disposable? = null

    fun setResultCallback(callback: PaymentResultCallback) {
        mCallback = callback
    }

    /**
     * Disposing first gives a refresh the full try count, and the older query never reports.
     */
    fun handleEvent(event: PaymentQueryEvent) {
        mQuery?.dispose()
        // With no network it reports at once without querying. runOnUiThread keeps the callback on
        // the main thread.
        if (!NetworkUtil.isNetworkAvailable()) {
            activity.runOnUiThread { mCallback?.onInternetError() }
            return
        }
        if (event == PaymentQueryEvent.EVENT_MANUAL_QUERY) {
            dialog.show()
        }
        val api = ServiceFactory.create(VipApi::class.java)
        // The first query is at once, then one every 2 s, at most 5 tries (ticks at 0, 2, 4, 6, 8
        // s). concatMap keeps one request at a time, and the last reply decides the outcome.
        mQuery = Flowable.interval(0, QUERY_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .take(QUERY_TIMES)
                .concatMap { api.getPayState(tradeNo, channelCode) }
                .takeUntil { it.rescode == 0 && it.isRecharged }
                .lastOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state: SvrPayStateBean ->
                    dialog.dismiss()
                    when {
                        state.rescode == 0 && state.isRecharged -> mCallback?.onRechargeSuccess(state.detail)
                        // Paid but not granted by the last try. Any other reply, including a
                        // non-zero rescode, counts as not paid in time.
                        state.rescode == 0 && state.isPaid -> mCallback?.onRechargeTimeOut()
                        else -> mCallback?.onPayTimeOut()
                    }
                }, {
                    // Any request error, not only lost network, is reported as a network error.
                    dialog.dismiss()
                    mCallback?.onInternetError()
                })
    }

    companion object {
        private const val QUERY_INTERVAL_SECONDS = 2L
        private const val QUERY_TIMES = 5L
    }
}
