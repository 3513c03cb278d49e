/*
 * Shows the user's bound phone number with a prompt to verify identity before changing it, and
 * runs that verification when the change button is pressed. The activity is itself a
 * CoroutineScope backed by a MainScope. A click launches AccountSecurityHelper.verify in that
 * scope, passing mDialogCenter and a bundle with the phone number and an origin tag. onDestroy
 * cancels the scope, so coroutines still pending stop together with the screen.
 */
package com.brirenix.hanju.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.AccountSecurityHelper
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.bsy.hz.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class ChangePhoneActivity : BaseHJFragmentActivity(), CoroutineScope {
    /**
     * Owns every coroutine that this activity starts with launch; it is cancelled in onDestroy.
     */
    private val coroutineScope = MainScope()
    /**
     * Delegating to coroutineScope gives plain launch calls on this activity the MainScope job,
     * which is what lets onDestroy cancel them.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private lateinit var mChangeTipsTV: TextView
    private lateinit var mDialogCenter: DialogFragmentCenter

    private fun addChangePhone() {
        val button: Button = findViewById(R.id.change_phone_button)
        // Created once per onCreate and reused for every click of the button.
        mDialogCenter = DialogFragmentCenter(this)
        button.setOnClickListener(
            object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    // AccountSecurityHelper.verify is called inside a coroutine on the Dispatchers.Main
                    // context. The screen closes only when verify returns true.
                    this@ChangePhoneActivity.launch(Dispatchers.Main) {
                        val bundle =
                            Bundle().apply {
                                // The number is read at click time, so it reflects the session at
                                // that moment and not at creation.
                                putString("phoneNumber", UserSession.getPhoneNumber())
                                putString("from", "account_security_center")
                            }
                        val consumed: Boolean = AccountSecurityHelper.verify(mDialogCenter, bundle)
                        if (consumed) {
                            this@ChangePhoneActivity.finish()
                        }
                    }
                    // launch returns at once, so this tracking call runs before the coroutine body
                    // and before verify has a result.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            },
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setText() {
        mChangeTipsTV = findViewById(R.id.change_phone_tips)
        val phone = UserSession.getPhoneNumber()
        // The bound phone number is put straight into the text. If UserSession.getPhoneNumber() returns
        // null, Kotlin string templates show the word "null".
        mChangeTipsTV.text = "您已绑定手机$phone\n更改手机号请先进行安全验证"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        setImmerseLayout(findViewById(R.id.change_phone_fl))
        setText()
        findViewById<RelativeLayout>(R.id.back_rl).setOnClickListener(
            object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            },
        )
        addChangePhone()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any coroutine still pending, so its finish call does not run after the activity
        // is destroyed.
        coroutineScope.cancel()
    }

}
