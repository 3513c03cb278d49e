/*
 * A clickable span for message links that draws tinted, non-underlined text. On tap it logs
 * my_message_click with source 5, then opens a screen picked by type and the BizBean's fields. Any
 * type other than 1 to 5 only logs the click, and the analytics auto-track call runs last in every
 * case.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.brirenix.hanju.common.ColorUtils2
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity
import com.brirenix.hanju.model2.data.parse.BizBean
import com.brirenix.hanju.jump.VideoJumpHelper
import com.brirenix.hanju.stats.EventParams
import com.brirenix.hanju.ui.activity.BBSDetailActivity
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.ui.activity.TopicDetailActivity
import com.brirenix.hanju.ui.activity.VideoDraftManagerActivity2
import com.ralmeza.common.base.stat.EventTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class UGCLinkSpan(private val type: Int, private val bean: BizBean, private val color: Int) : ClickableSpan() {


    override fun updateDrawState(ds: TextPaint) {
        ds.color = ColorUtils2.colorInt(color)
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }

    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        // Tracking happens before the switch, so the event is logged even when no screen opens.
        EventTracker.track(widget.context,
                "my_message_click",
                EventParams.sourceParams(5))
        when (type) {
            // 话题
            1 -> {
                // Nothing opens when bizId is null; otherwise it is converted to an Int and passed
                // as tid, with src set to message.
                bean.bizId?.let {
                    val tid = it.toInt()
                    val intent = Intent()
                    intent.setClass(widget.context, TopicDetailActivity::class.java)
                    intent.putExtra("tid", tid)
                    intent.putExtra("src", "message")
                    widget.context.startActivity(intent)
                }
            }
            // 短视频
            2 -> {
                // Unlike case 1, bizId is passed to the player unconverted, under gvid.
                bean.bizId?.let {
                    val intent = Intent()
                    intent.setClass(widget.context, VideoShortTopPlayActivity::class.java)
                    intent.putExtra("gvid", it)
                    widget.context.startActivity(intent)
                }
            }
            // 按板块分类跳转
            3 -> {
                // A null boardCateId, or any value other than 1, 2 or 3, matches no branch and
                // opens nothing.
                when (bean.boardCateId?.toInt()) {
                    1 -> {
                        bean.sid?.let {
                            // The series page is built and started through VideoJumpHelper rather
                            // than a direct startActivity, with page 2.
                            val intent = VideoJumpHelper.createIntent(widget.context)
                            intent.putExtra("seriesId", it)
                            intent.putExtra("page", 2)
                            VideoJumpHelper.start(widget.context, intent)
                        }
                    }
                    // Branches 2 and 3 have no null check, so their activity starts even when sid
                    // or boardId is null.
                    2 -> {
                        val intent = Intent(widget.context, StarDetailActivity::class.java)
                        intent.putExtra("starId", bean.sid?.toInt())
                        intent.putExtra("page", 1)
                        widget.context.startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(widget.context, BBSDetailActivity::class.java)
                        intent.putExtra("bid", bean.boardId?.toInt())
                        widget.context.startActivity(intent)
                    }
                }

            }
            4 -> {
                // Opens the same star page as board category 2, but with page 2 instead of page 1.
                val intent = Intent(widget.context, StarDetailActivity::class.java)
                intent.putExtra("starId", bean.sid?.toInt())
                intent.putExtra("page", 2)
                widget.context.startActivity(intent)
            }
            // 我的视频
            5 -> {
                // Opens VideoDraftManagerActivity2 on target_tab 3; the bean is not read in this
                // case.
                val intent = Intent(widget.context, VideoDraftManagerActivity2::class.java)
                intent.putExtra("target_tab", 3)
                widget.context.startActivity(intent)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }
}
