/*
 * Shows one of two panels under an immersive title bar, chosen by the "message" string extra, and
 * closes the screen when the close icon is tapped.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.bsy.hz.R

class OtherQRcodeActivity: BaseHJFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_qrcode)
        // 适配状态栏和标题栏
        val titleLayout = findViewById<View>(R.id.useless_qrcode_title_fl)
        setImmerseLayout(titleLayout,R.color.replace_immerse_status_bar_color)

        val uselessLayout = findViewById<View>(R.id.useless_layout)
        val updateLayout = findViewById<View>(R.id.upgrade_layout)
        val iconImv = findViewById<View>(R.id.close_icon)


        val message = intent.getStringExtra("message")
        // Only "1" and "2" switch panels. Any other value, or a missing extra read as null, leaves
        // both layouts at their visibility from the layout XML.
        if(message == "1"){
            uselessLayout.visibility = View.VISIBLE
            updateLayout.visibility = View.GONE
        }else if(message == "2"){
            uselessLayout.visibility = View.GONE
            updateLayout.visibility = View.VISIBLE
        }

        // Finishing sets no result, so the caller gets nothing back.
        iconImv.setOnClickListener {
            finish()
        }
    }
}
