/*
 * Spreads the replay's room info. The name and icon go straight to views, while the audience
 * count, likes and stickers are republished through the view model's LiveData for their own
 * observers. The strategy popup's once-only flag lives on the activity, so a second delivery of
 * room info does not reopen it.
 */
package com.ixvolio.mallsdk.live

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.utils.glide.GlideUtils
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible
import com.ixvolio.mallsdk.live.model.RoomInfo

/**
 * Shows the replayed room: its name, icon, audience, likes and stickers; the strategy (desc) pops
 * up once when there is one.
 */
internal class RoomInfoObserver(
    private val viewModel: ReplayViewModel,
    private val activity: ReplayActivity
) : Observer<RoomInfo> {
    override fun onChanged(info: RoomInfo?) {
        info ?: return
        activity.findViewById<TextView>(R.id.live_room_tv).text = info.roomName
        GlideUtils.load(activity.findViewById<ImageView>(R.id.live_room_iv), info.roomIcon)
        viewModel.onlineCount.value = info.onlineCount
        viewModel.likeNum.value = info.likeNum
        // Sticker slots are keyed by the strings "0" for the top and "1" for the bottom. A missing
        // map or key sets the slot to null.
        viewModel.topStickerItem.value = info.decalsInfoMap?.get("0")
        viewModel.bottomStickerItem.value = info.decalsInfoMap?.get("1")
        if (info.desc.isNullOrEmpty()) {
            activity.grass_skills_img.gone()
        } else {
            activity.grass_skills_img.visible()
            if (activity.isFistShowGrassSkillsPopup) {
                activity.isFistShowGrassSkillsPopup = false
                activity.grass_skills_img.post { activity.showGrassSkills() }
            }
        }
    }
}
