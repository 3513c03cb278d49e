/*
 * Specializes the hot-category video more dialog by supplying its own layout, binding the
 * inherited view fields from that layout's ids, and sending statistics to
 * EventTracker.ClickTracker. Both tracking hooks pass the current video item, the author's uid
 * (null when mAuthorInfo is null) and the series and star tags, adding either the action name or
 * the share platform.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.view.View
import com.brirenix.hanju.tracker.EventTracker
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.bsy.hz.R

class HotVerticalFullScreenVideoMoreDialogFragment : HotCategoryVideoMoreDialogFragment() {

    override fun initView(view: View) {
        // Every inherited view field is reassigned here from ids in the vertical full-screen
        // layout, so each id must exist in the view passed in.
        mSeriesAndStarRV = view.findViewById(R.id.hot_series_star_rv)
        mSeriesStarBottomLine = view.findViewById(R.id.series_star_bottom_line)
        mWeiboShareLL = view.findViewById(R.id.weibo_share_ll)
        mWeChatShareLL = view.findViewById(R.id.wechat_share_ll)
        mWeChatCircleLL = view.findViewById(R.id.wechat_circle_share_ll)
        mQQShareLL = view.findViewById(R.id.qq_share_ll)
        mQQCircleShareLL = view.findViewById(R.id.qq_circle_share_ll)
        mUnInterestLL = view.findViewById(R.id.hot_category_video_uninterest_ll)
        mCollectLL = view.findViewById(R.id.hot_category_video_collect_ll)
        mCollectIV = view.findViewById(R.id.hot_category_video_collect_iv)
        mCollectTV = view.findViewById(R.id.hot_category_video_collect_tv)
        mFollowLL = view.findViewById(R.id.hot_category_video_follow_ll)
        mFollowIV = view.findViewById(R.id.hot_category_video_follow_iv)
        mFollowTV = view.findViewById(R.id.hot_category_video_follow_tv)
        mReportLL = view.findViewById(R.id.hot_category_video_report_ll)
        mExtraBtnLL = view.findViewById(R.id.extra_btn_ll)
        mCancelTV = view.findViewById(R.id.cancel_tv)
    }

    override fun onStart() {
        super.onStart()
        // A dim amount of 0 leaves whatever is behind the dialog undarkened; it is applied on
        // every start, after the base onStart has run.
        DialogWindowHelper.setDimAmount(this, 0.0f)
    }

    override fun getLayoutId() = R.layout.hot_category_vertical_full_screen_video_more_layout

    override fun videoOperatedStat(actionName: String) {
        EventTracker.ClickTracker.trackVideoAction(mVideoItem, mAuthorInfo?.uid, mSeriesAndStarTags, actionName)
    }

    override fun videoShareStat(platform: Int) {
        EventTracker.ClickTracker.trackVideoShare(platform, mVideoItem, mAuthorInfo?.uid, mSeriesAndStarTags)
    }
}
