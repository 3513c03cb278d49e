/*
 * Wraps a youth Banner that fills this frame. The frame stays hidden until setData gets a
 * non-empty list. A tap on a banner with a jump URL opens LiveRoomWebActivity for that URL and the
 * room.
 */
package com.ixvolio.mallsdk.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.live.LiveRoomWebActivity
import com.ixvolio.mallsdk.live.adapter.LiveRoomBannerAdapter
import com.ixvolio.mallsdk.live.model.LiveRoomBannerBean
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * The room's banners, turning by themselves; a tap opens the banner's page over the room.
 * Hidden while there is none.
 */
class LiveRoomBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val banner = Banner<LiveRoomBannerBean, LiveRoomBannerAdapter>(context)

    init {
        addView(banner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Starts hidden; only setData with items shows it.
        gone()
    }

    fun setData(activity: AppCompatActivity, list: List<LiveRoomBannerBean>, roomId: String) {
        // An empty list hides the view and leaves the banner as it was.
        if (list.isEmpty()) {
            gone()
            return
        }
        visible()
        // Each call attaches the banner to the activity's lifecycle again and replaces its
        // adapter, indicator and click listener.
        banner.addBannerLifecycleObserver(activity)
            .setAdapter(LiveRoomBannerAdapter(list))
            .setIndicator(CircleIndicator(context))
            .setOnBannerListener { data, _ ->
                val url = (data as LiveRoomBannerBean).jumpUrl
                // A null or empty jumpUrl makes the tap do nothing.
                if (!url.isNullOrEmpty()) LiveRoomWebActivity.startActivity(activity, url, roomId)
            }
    }
}
