/*
 * Fills each room card from a RoomInfo; a missing name or anchor name is shown as empty text.
 */
package com.ixvolio.mallsdk.live.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.countFormatTenThousand
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.live.model.RoomInfo

/**
 * The room list's cards: cover, name, anchor, audience, and whether the room is live.
 */
class RoomListAdapter : BaseQuickAdapter<RoomInfo, BaseViewHolder>(R.layout.item_live_room) {
    override fun convert(holder: BaseViewHolder, item: RoomInfo) {
        GlideUtils.load(holder.getView<ImageView>(R.id.live_room_iv), item.roomIcon, R.drawable.ic_default_placeholder, 8f)
        holder.setText(R.id.live_room_tv, item.roomName ?: "")
        holder.setText(R.id.anchor_name_tv, item.anchorName ?: "")
        // The audience count is formatted by countFormatTenThousand before 人看过 is appended.
        holder.setText(R.id.online_count_tv, "${item.onlineCount.countFormatTenThousand()}人看过")
        // Only an isOnLive of true reads as live; false or null shows the replay label.
        holder.setText(R.id.live_status_tv, if (item.isOnLive == true) "直播中" else "回放")
    }
}
