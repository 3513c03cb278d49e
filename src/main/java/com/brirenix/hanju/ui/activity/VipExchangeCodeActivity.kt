/*
 * Lets the user redeem a VIP code. exchange() trims the typed code, rejects an empty one with a
 * toast, and sends it through VipApi.exchangeCode. On rescode 0 it asks UserInfoViewModel to
 * reload the user info, toasts success and finishes. On any other code it shows the server
 * message, or a default text, in the result view. On a request error it toasts a retry hint. The
 * single Disposable in mRequest is replaced on each submit and disposed in onDestroy.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.network.api.VipApi
import com.brirenix.hanju.network.rx.RxHelper
import com.bsy.hz.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * V享兑换码：输入兑换码交给服务器兑换。兑换成功后重新读取用户信息（V享状态以服务器为准）并关闭；
 * 失败时显示服务器给的原因。
 */
class VipExchangeCodeActivity : BaseHJFragmentActivity() {

    private lateinit var mCodeET: EditText
    private lateinit var mResultTV: TextView
    private lateinit var mUserInfoViewModel: UserInfoViewModel
    private var mRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_exchange_code)
        setImmerseLayout(findViewById(R.id.top_fl), R.color.vip_action_bar_color)
        mUserInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        mCodeET = findViewById(R.id.exchange_code_et)
        mResultTV = findViewById(R.id.exchange_result_tv)
        findViewById<View>(R.id.back_rl).setOnClickListener { finish() }
        findViewById<View>(R.id.exchange_submit_tv).setOnClickListener { exchange() }
    }

    private fun exchange() {
        val code = mCodeET.text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils2.show(R.string.vip_exchange_code_empty)
            return
        }
        // Hides the reason left by an earlier failed attempt before the new request goes out.
        mResultTV.visibility = View.GONE
        // Disposes a request still in flight, so only the reply to the latest submit updates the
        // screen.
        mRequest?.dispose()
        mRequest = RxHelper.subscribe(ServiceFactory.create(VipApi::class.java).exchangeCode(code), Consumer { result ->
            if (result.rescode == 0) {
                mUserInfoViewModel.getUserInfo()
                ToastUtils2.show(R.string.vip_exchange_code_success)
                finish()
            } else {
                mResultTV.visibility = View.VISIBLE
                // A reply without a message falls back to the generic failure text.
                mResultTV.text = result.message ?: getString(R.string.vip_exchange_code_fail)
            }
        }, Consumer {
            ToastUtils2.show(R.string.try_again)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending reply so its callbacks do not toast or touch the views of a destroyed
        // activity.
        mRequest?.dispose()
    }
}
