package com.brirenix.hanju.search.helper

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.model.net.bean.Works
import com.brirenix.hanju.model2.data.bean.SeriesDetail
import com.brirenix.hanju.ui.activity.browser.BrowserActivity

/**
 * Opens a star's work once its series detail has loaded: the series page when the detail names a
 * series, else the work's page on the web.
 */
object SearchRouter {

    @JvmStatic
    fun openSeries(context: Context, detail: SeriesDetail?, works: Works?) {
        val series = detail?.series
        // A missing detail, series or sid falls back to the work's referUrl. With no URL either,
        // nothing opens.
        if (series == null || TextUtils.isEmpty(series.sid)) {
            openUrl(context, works?.referUrl)
            return
        }
        val intent = VideoJumpHelper.createIntent(context)
        intent.putExtra("seriesId", series.sid)
        intent.putExtra("series_name", series.name)
        intent.putExtra("refer", "search")
        VideoJumpHelper.start(context, intent)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent(context, BrowserActivity::class.java)
        intent.putExtra("url", url)
        // No new-task flag is added, so the context should be an activity.
        context.startActivity(intent)
    }
}
