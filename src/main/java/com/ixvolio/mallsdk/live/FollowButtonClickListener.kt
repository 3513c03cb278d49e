package com.ixvolio.mallsdk.live

import android.view.View
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.mall.data.PointLogOption

/**
 * The replay's follow button: needs a login; once followed, the button goes.
 */
internal class FollowButtonClickListener(private val activity: ReplayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A guest tap does nothing: no report is sent and no follow request is made.
        if (!MallContext.isLogin()) return
        val viewModel = activity.mViewModel ?: return
        viewModel.sendAnalyWeb("back_clickFocus", PointLogOption(viewModel.liveRoomId))
        // followStatus becomes 1 only in the follow callback, so the button goes only after the
        // request completes.
        viewModel.follow {
            viewModel.followStatus.value = 1
        }
    }
}
