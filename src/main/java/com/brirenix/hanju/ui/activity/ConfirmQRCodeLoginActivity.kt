/*
 * Asks the user to confirm a login started by scanning a QR code, and sends the confirmation
 * through QrLoginApi when the confirm button is tapped. The intent's "message" extra is what gets
 * passed to confirmLogin, while the "action" extra picks web or TV wording for the tips and the
 * failure reason. A response with rescode 0 closes the screen, and any other response reveals the
 * failure layout. Network errors go to ErrorConsumer and leave the screen unchanged. Cancel, close
 * and back all end the activity through onClick.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.network.ServiceFactory
import com.brirenix.hanju.model2.api.QrLoginApi
import com.bsy.hz.R
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConfirmQRCodeLoginActivity : BaseHJFragmentActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_login)
        setImmerseLayout(findViewById(R.id.my_qrcode_title_fl), R.color.replace_immerse_status_bar_color)

        val message = intent.getStringExtra("message")
        // Defaults to 1, so a missing extra gets the TV wording; values other than 1 and 2 keep
        // whatever text the layout already holds.
        val action = intent.getIntExtra("action", 1)
        val confirm = findViewById<Button>(R.id.confirm_button)
        val fail = findViewById<View>(R.id.layout_qrcode_login_fail)
        val cancel = findViewById<TextView>(R.id.qrcode_cancel)
        val closeRL = findViewById<View>(R.id.close_rl)
        val backRL = findViewById<View>(R.id.back_rl)
        cancel.setOnClickListener(this)
        closeRL.setOnClickListener(this)
        backRL.setOnClickListener(this)
        val tipsText = findViewById<TextView>(R.id.qrcode_tips)
        val failReason = findViewById<TextView>(R.id.fail_reason3)
        if (action == 2) {
            tipsText.setText(R.string.qrcode_confirm_web_tips)
            failReason.setText(R.string.qrcode_login_fail_web_reason3)
        } else if (action == 1) {
            tipsText.setText(R.string.qrcode_confirm_tv_tips)
            failReason.setText(R.string.qrcode_login_fail_tv_reason3)
        }
        confirm.setOnClickListener {
            val loginApi = ServiceFactory.create(QrLoginApi::class.java)
            // The request runs on the io scheduler and its result arrives on the main thread,
            // which lets the callback touch views; the "message" extra must be present, since !!
            // throws when it is null.
            loginApi.confirmLogin(message!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe (Consumer<SvrBaseBean> {
                        // A null bean and a nonzero rescode are treated alike, both showing the
                        // failure layout.
                        if (it != null && it.rescode == 0) {
                            finish()
                        } else {
                            fail.visibility = View.VISIBLE
                        }
                    }, ErrorConsumer())
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null) {
            when (id) {
                R.id.qrcode_cancel, R.id.close_rl, R.id.back_rl -> finish()
            }
        }
    }


}
