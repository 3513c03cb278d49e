/*
 * Applies each RoomInfo update to the live-room header and the view model. It stores the info on
 * the manager, then pushes the online count, session, stickers and like count into LiveData. It
 * also fills the logo, name, site and assistant views and queues the notice for the notice view.
 * When a follow coupon has not been received yet, it schedules the coupon popup for ten seconds
 * later.
 */
package com.ixvolio.mallsdk.live.manage

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.glide.CircleImageDrawable
import com.ixvolio.mallsdk.common.utils.postDelayMainExecute
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.live.view.NoticeMessageView

/**
 * 直播间信息观察者
 */
internal class RoomInfoObserver(private val manager: LiveRoomInteractManager) :
    Observer<RoomInfo> {

    override fun onChanged(info: RoomInfo?) {
        manager.roomInfo = info
        // A null info or a null count publishes 0.
        manager.viewModel.onlineCount.value = manager.roomInfo?.onlineCount ?: 0

        // load LiveRoom logo
        Glide.with(manager.containerView.findViewById<ImageView>(R.id.live_room_img))
            .load(manager.roomInfo?.roomIcon)
            .placeholder(
                CircleImageDrawable(
                    BitmapFactory.decodeResource(
                        manager.activity.resources,
                        R.drawable.ic_default_placeholder
                    )
                )
            )
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(manager.containerView.findViewById<ImageView>(R.id.live_room_img))
        manager.containerView.findViewById<TextView>(R.id.room_name_tv).text =
            manager.roomInfo?.roomName.toString()

        // Goods are fetched only when sessionInfo_2 is present, and only after the session has
        // been published.
        if (manager.roomInfo?.sessionInfo_2 != null) {
            manager.viewModel.sessionInfo.value = manager.roomInfo?.sessionInfo_2
            manager.viewModel.fetchLiveSessionGoods()
        }

        // topSticker & bottomSticker
        if (manager.roomInfo?.decalsInfoMap.orEmpty().isNotEmpty()) {
            // Key "0" feeds the top sticker and key "1" the bottom one. A missing key publishes
            // null, while an empty or null map leaves both stickers untouched.
            val topStickerItem = manager.roomInfo?.decalsInfoMap?.get("0")
            val bottomStickerItem = manager.roomInfo?.decalsInfoMap?.get("1")
            manager.viewModel.topStickerItem.value = topStickerItem
            manager.viewModel.bottomStickerItem.value = bottomStickerItem
        }
        if (manager.roomInfo?.liveSite.orEmpty().isNotEmpty()) {
            // A separator follows the site, so a site X is shown as "X | ".
            manager.containerView.findViewById<TextView>(R.id.live_site_tv)
                .text = "${manager.roomInfo?.liveSite} | "
        }
        manager.viewModel.likeNum.value = manager.roomInfo?.likeNum
        manager.roomInfo?.let {
            val notice = it.noticeMsg ?: ""
            if (notice.isNotEmpty()) {
                // Posting through the view sends the EventBus event later, from the view's message
                // queue, not inside this callback.
                manager.containerView.findViewById<NoticeMessageView>(R.id.notice_message_view)
                    .post(PostNoticeRunnable(notice))
            }
        }
        // A null flag counts as false, and the assistant icon is only shown here, never hidden.
        if (manager.roomInfo?.hasLiveQa == true) {
            manager.containerView.findViewById<ImageView>(R.id.assistant_iv).visible()
        }
        manager.roomInfo?.followCoupon?.let {
            if (it.hasReceive) {
                // This return leaves onChanged itself, not just the let block.
                return
            }
            // The delayed action checks its own conditions again before it shows anything.
            postDelayMainExecute(10000L, ShowFollowCouponPopupAction(manager))
        }
    }
}
