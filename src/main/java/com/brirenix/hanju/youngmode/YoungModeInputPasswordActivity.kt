/*
 * Reads the mode from the intent once, and each confirm tap hands the typed password to
 * YoungModeManager according to that mode. Mode 3 takes two taps and keeps the verified old
 * password in a field between them.
 */
package com.brirenix.hanju.youngmode

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.youngmode.manager.YoungModeManager
import com.bsy.hz.R

/**
 * Password entry of young mode. "input_password_type": 1 sets the password and turns the mode on,
 * 4 turns it off when the password is right, 3 asks for the old password and then the new one.
 */
class YoungModeInputPasswordActivity : BaseHJFragmentActivity() {

    private lateinit var mTitleTV: TextView
    private lateinit var mPasswordET: EditText
    private var mType = 1
    /**
     * Null until the first step of mode 3 passes; once set, the next confirm changes the password
     * from this old one to the new input.
     */
    private var mOldPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_young_mode_input_password)
        // Without the extra the page sets a password, as mode 1.
        mType = intent.getIntExtra("input_password_type", 1)
        mTitleTV = findViewById(R.id.title_tv)
        mPasswordET = findViewById(R.id.password_et)
        mTitleTV.text = if (mType == 1) "设置密码" else "输入密码"
        findViewById<TextView>(R.id.back_view).setOnClickListener { finish() }
        findViewById<TextView>(R.id.confirm_tv).setOnClickListener { onConfirm(mPasswordET.text.toString()) }
    }

    private fun onConfirm(password: String) {
        // An empty input is ignored without a message.
        if (TextUtils.isEmpty(password)) {
            return
        }
        // Modes other than 1, 3 and 4 do nothing on confirm.
        when (mType) {
            1 -> {
                YoungModeManager.enable(password)
                finish()
            }
            // A wrong password keeps the page open with a toast, so the user can try again.
            4 -> if (YoungModeManager.disable(password)) finish() else ToastUtils2.show("密码错误")
            3 -> if (mOldPassword == null) {
                if (YoungModeManager.checkPassword(password)) {
                    mOldPassword = password
                    // The same field is cleared and reused for the new password.
                    mPasswordET.setText("")
                    mTitleTV.text = "设置新密码"
                } else {
                    ToastUtils2.show("密码错误")
                }
            } else {
                YoungModeManager.changePassword(mOldPassword, password)
                finish()
            }
        }
    }
}
