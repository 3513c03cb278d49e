/*
 * Adapts the share popup's callback for one draft row. The holder, draft and content are fixed at
 * construction, and a tap on a platform hands the draft's gvid, the content and that platform to
 * ShareManager. Closing the popup does nothing here.
 */
package com.brirenix.hanju.contribute.ui.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.media.share.ShareManager;
import com.brirenix.hanju.ui.widgets.share.SeriesShareListener;
import com.ralmeza.common.share.ShareHelper;
import com.ralmeza.common.share.model.ShareContent;

/**
 * Shares a published draft's video to the platform picked in the share popup of its row.
 */
public class DraftShareListener implements SeriesShareListener {

    private final RecyclerView.ViewHolder mHolder;
    private final SvrVideoDraft mDraft;
    private final ShareContent mShareContent;

    public DraftShareListener(RecyclerView.ViewHolder holder, SvrVideoDraft draft, ShareContent shareContent) {
        mHolder = holder;
        mDraft = draft;
        mShareContent = shareContent;
    }

    @Override
    public void onShareClick(int sharePlatform) {
        // The row view's context is cast to Activity, so the list must sit inside an Activity.
        ShareManager.getInstance().share(ShareHelper.create((Activity) mHolder.itemView.getContext()),
                mDraft.getGvid(), 0, mShareContent, sharePlatform);
    }

    /**
     * Closing the popup needs no cleanup, because nothing was started before a platform is picked.
     */
    @Override
    public void onClose() {
    }
}
