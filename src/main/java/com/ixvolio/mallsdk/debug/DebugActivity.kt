/*
 * Lets a user edit, at runtime, the live API, shop API and H5 hosts held by HostUtils. On creation
 * the three fields show the current hosts. Reset fills the fields with HostUtils defaults without
 * saving anything. Save writes all three fields back to HostUtils and ends the process two seconds
 * later.
 */
package com.ixvolio.mallsdk.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.EditText
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.common.ui.BaseActivity
import com.ixvolio.mallsdk.common.view.TopToolbar
import com.ixvolio.mallsdk.immersionbar.ImmersionBar

class DebugActivity : BaseActivity() {

    /**
     * Each getter calls findViewById on every access rather than caching the view, so these
     * resolve only after setContentView has run in onCreate.
     */
    private val topToolbar get() = findViewById<TopToolbar>(R.id.topToolbar)
    private val api_live_host_edt get() = findViewById<EditText>(R.id.api_live_host_edt)
    private val api_shop_host_edt get() = findViewById<EditText>(R.id.api_shop_host_edt)
    private val h5_host_edt get() = findViewById<EditText>(R.id.h5_host_edt)
    private val reset_btn get() = findViewById<View>(R.id.reset_btn)
    private val save_btn get() = findViewById<View>(R.id.save_btn)

    private var TAG = DebugActivity::class.java.simpleName

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DebugActivity::class.java))
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(topToolbar)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .autoDarkModeEnable(true)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        topToolbar.setMiddleTitle("Debug")

        api_live_host_edt.setText(HostUtils.API_LIVE_HOST)
        api_shop_host_edt.setText(HostUtils.API_SHOP_HOST)
        h5_host_edt.setText(HostUtils.H5_HOST)

        reset_btn.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // This only refills the fields; nothing is stored until save is tapped.
                api_live_host_edt.setText(HostUtils.getDefaultApiLiveHost())
                api_shop_host_edt.setText(HostUtils.getDefaultApiShopHost())
                h5_host_edt.setText(HostUtils.getDefaultH5Host())
            }
        })

        save_btn.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The blocking progress is never dismissed here, because the process is killed
                // afterwards.
                showBlockProgress("切换服务器中...")
                // The field text is passed exactly as typed, with no trimming or checking in this
                // activity.
                HostUtils.setApiLiveHost(api_live_host_edt.text.toString())
                HostUtils.setApiShopHost(api_shop_host_edt.text.toString())
                HostUtils.setH5Host(h5_host_edt.text.toString())
                // Restart the process after a short delay so the new hosts take effect
                v!!.postDelayed(object : Runnable {
                    override fun run() {
                        // This kills this app's own process; no activity is finished or relaunched
                        // in this code.
                        Process.killProcess(Process.myPid())
                    }
                }, 2000)
            }
        })
    }
}
