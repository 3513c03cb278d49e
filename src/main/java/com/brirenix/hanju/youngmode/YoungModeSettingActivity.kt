/*
 * Shows whether young mode is on and offers matching actions. If it is on, the user can turn it
 * off, change the password or recover it. If it is off, the user can turn it on, and a password
 * tip is shown. The mode is read from YoungModeManager once, when onCreate calls initView. Each
 * action except password recovery opens YoungModeInputPasswordActivity, with an
 * "input_password_type" extra that tells it which flow to run. Password recovery goes through
 * YoungModeManager.retrievePassword.
 */
package com.brirenix.hanju.youngmode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.youngmode.manager.YoungModeManager
import com.bsy.hz.R

class YoungModeSettingActivity : BaseHJFragmentActivity() {

    private lateinit var mBackView: View
    private lateinit var mYoungModeStateTV: TextView
    private lateinit var mChangeModeTV: TextView
    private lateinit var mChangePasswordTV: TextView
    private lateinit var mForgetPassWordTV: TextView
    private lateinit var mLine: View
    private lateinit var mPasswordTipTV: TextView

    /**
     * Holds the state read in initView, and the mode button's click handler relies on it, so the
     * two stay in step only while that state is unchanged.
     */
    private var mYoungModeOpened: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_young_mode_change)
        setImmerseLayout(findViewById(R.id.top_fl))
        initView()
        initListener()
    }

    private fun initView() {
        mBackView = findViewById(R.id.back_view)
        mYoungModeStateTV = findViewById(R.id.young_state_tv)
        mChangeModeTV = findViewById(R.id.change_young_mode_tv)
        mChangePasswordTV = findViewById(R.id.change_password)
        mForgetPassWordTV = findViewById(R.id.forget_password)
        mLine = findViewById(R.id.line2)
        mPasswordTipTV = findViewById(R.id.open_young_mode_tip_tv)

        mYoungModeOpened = YoungModeManager.isYoungMode()
        // The change-password, forget-password and divider views appear only when the mode is on.
        // The open tip appears only when it is off, so each state shows one set.
        if (mYoungModeOpened) {
            mYoungModeStateTV.setText(R.string.young_mode_has_opened)
            mChangeModeTV.setText(R.string.young_mode_close)
            mChangePasswordTV.visibility = View.VISIBLE
            mForgetPassWordTV.visibility = View.VISIBLE
            mLine.visibility = View.VISIBLE
            mPasswordTipTV.visibility = View.GONE
        } else {
            mYoungModeStateTV.setText(R.string.young_mode_closed)
            mChangeModeTV.setText(R.string.young_mode_open)
            mChangePasswordTV.visibility = View.GONE
            mForgetPassWordTV.visibility = View.GONE
            mLine.visibility = View.GONE
            mPasswordTipTV.visibility = View.VISIBLE
        }
    }

    private fun initListener() {
        mBackView.setOnClickListener { finish() }
        mChangeModeTV.setOnClickListener {
            // Mode off sends type 1 to turn it on. Mode on sends type 4 to turn it off.
            if (!mYoungModeOpened) {
                val intent = Intent(this@YoungModeSettingActivity, YoungModeInputPasswordActivity::class.java)
                intent.putExtra("input_password_type", 1)
                startActivity(intent)
            } else {
                val intent = Intent(this@YoungModeSettingActivity, YoungModeInputPasswordActivity::class.java)
                intent.putExtra("input_password_type", 4)
                startActivity(intent)
            }
        }
        mChangePasswordTV.setOnClickListener {
            //  更改密码
            val intent = Intent(this@YoungModeSettingActivity, YoungModeInputPasswordActivity::class.java)
            // Type 3 selects the change-password flow in the target activity.
            intent.putExtra("input_password_type", 3)
            startActivity(intent)
        }
        mForgetPassWordTV.setOnClickListener {
            //  找回密码
            YoungModeManager.retrievePassword(this@YoungModeSettingActivity)
        }
    }

}
