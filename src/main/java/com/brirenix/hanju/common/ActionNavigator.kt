package com.brirenix.hanju.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.brirenix.hanju.model2.data.parse.SvrAction
import com.ralmeza.common.base.stat.EventTracker

/**
 * Opens what a home block's "more" entry points at (its SvrAction; type 0 opens nothing): a web
 * page in the app's browser, a block page (综艺, 电影, 经典专区, 明星作品) by its type name, or
 * else the url as a link.
 */
object ActionNavigator {

    private const val BROWSER_ACTIVITY = "com.brirenix.hanju.ui.activity.browser.BrowserActivity"
    private const val MEDIA_BLOCK_ACTIVITY = "com.brirenix.hanju.ui.activity.MediaBlockActivity"
    private val BLOCK_PAGES = setOf("zy", "movie", "classic", "star_work")

    fun handleAction(context: Context, action: SvrAction?, blocksPos: Int?, source: String?) {
        val url = action?.url
        if (action == null || action.type == 0 || TextUtils.isEmpty(url)) {
            return
        }
        // An http or https url is a web page, one of BLOCK_PAGES is a block type name, and
        // anything else goes to the system as a link.
        val intent = when {
            url!!.startsWith("http://") || url.startsWith("https://") ->
                Intent().setClassName(context, BROWSER_ACTIVITY).putExtra("url", url).putExtra("src", source)
            url in BLOCK_PAGES -> Intent().setClassName(context, MEDIA_BLOCK_ACTIVITY).putExtra("type", url)
            else -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        // A context that is not an Activity needs a new task to start a page.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return
        }
        val params = HashMap<String, String>()
        // A missing position or source is tracked as an empty string.
        params["position"] = blocksPos?.toString() ?: ""
        params["source"] = source ?: ""
        EventTracker.track(context, "block_more_click", params)
    }
}
