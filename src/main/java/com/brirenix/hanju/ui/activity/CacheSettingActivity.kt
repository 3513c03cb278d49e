/*
 * Flips a cache-enabled flag held by CacheFileUtils from a switch icon and, unless the network
 * type is 1, pauses or resumes downloads to match. The flag and the icon change first, so the
 * early return still completes the toggle. Pausing acts on VideoDownloadService's current pid,
 * while resuming uses the "pid" intent extra.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.cache.CacheFileUtils
import com.brirenix.hanju.util.NetworkTypeUtil
import com.brirenix.hanju.ui.services.VideoDownloadService
import com.bsy.hz.R

class CacheSettingActivity : BaseHJFragmentActivity() {
    private lateinit var mSwitch : ImageView
    private lateinit var mBack: RelativeLayout
    private var mPid:String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_setting_layout)

        setImmerseLayout(findViewById<View>(R.id.top_fl),R.color.theme_color_ff5593_dark_2e2d2d)

        // getStringExtra returns null when the extra is absent, which replaces the empty default;
        // that value goes straight to resumeDownloads.
        mPid = intent.getStringExtra("pid")

        mSwitch = findViewById(R.id.cache_switch)
        mBack = findViewById(R.id.back_rl)

        mBack.setOnClickListener {
            finish()
        }

        // The initial icon reflects the stored flag rather than a default.
        if (CacheFileUtils.isCacheEnabled()) {
            mSwitch.setImageResource(R.mipmap.cache_setting_on)
        } else {
            mSwitch.setImageResource(R.mipmap.cache_setting_off)
        }

        mSwitch.setOnClickListener {
            // Branches on the state before the tap, so the first branch turns caching off and the
            // second turns it on.
            if (CacheFileUtils.isCacheEnabled()) {
                mSwitch.setImageResource(R.mipmap.cache_setting_off)
                CacheFileUtils.setCacheEnabled(false)

                // network type 1 leaves the running downloads untouched
                if (NetworkTypeUtil.getNetworkType(this) == 1) {
                    return@setOnClickListener

                }
                // Pauses the service's current pid and downloader, not the pid passed to this
                // screen.
                CacheFileUtils.pauseDownloads(this, VideoDownloadService.getCurrentPid(), VideoDownloadService.downloader)
            } else {
                mSwitch.setImageResource(R.mipmap.cache_setting_on)
                CacheFileUtils.setCacheEnabled(true)
                if (NetworkTypeUtil.getNetworkType(this) == 1) {
                    return@setOnClickListener
                }

                // Resumes using this screen's pid, which may be null when no extra was supplied.
                CacheFileUtils.resumeDownloads(this, mPid)

            }
        }
    }
}
