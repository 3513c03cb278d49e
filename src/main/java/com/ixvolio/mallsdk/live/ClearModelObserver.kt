package com.ixvolio.mallsdk.live

import androidx.lifecycle.Observer
import com.ixvolio.mallsdk.common.utils.gone
import com.ixvolio.mallsdk.common.utils.visible

/**
 * Clear mode of the replay: hides the chat and the banner (the switch shows its other state);
 * leaving it brings them back.
 */
internal class ClearModelObserver(private val activity: ReplayActivity) : Observer<Boolean> {
    /**
     * Clear mode shows the on button and hides the off button, chat and banner; leaving it swaps
     * all four back.
     */
    override fun onChanged(isClear: Boolean) {
        if (isClear) {
            activity.live_clear_on_btn.visible()
            activity.live_clear_off_btn.gone()
            activity.msg_list_container.gone()
            activity.live_banner_view.gone()
        } else {
            activity.live_clear_on_btn.gone()
            activity.live_clear_off_btn.visible()
            activity.msg_list_container.visible()
            activity.live_banner_view.visible()
        }
    }
}
