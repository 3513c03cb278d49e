/*
 * Opens the moderator menu for one topic on a long press. It keeps the holder, topic and selection
 * from the bind that attached it, fills a Bundle with the moderator flag, the prime value, a false
 * announcement flag and the sticky flag, and shows TopicMenuFragment with a MenuResultListener to
 * collect the choice.
 */
package com.brirenix.hanju.ui.adapters;

import android.os.Bundle;
import android.view.View;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.ui.fragments.TopicMenuFragment;

class TopicLongClickListener implements View.OnLongClickListener {
    final BbsTopicViewHolder holder;
    final TopicInfo info;
    final BbsTopicViewHolder.Selection selection;

    TopicLongClickListener(BbsTopicViewHolder holder, TopicInfo info, BbsTopicViewHolder.Selection selection) {
        this.holder = holder;
        this.info = info;
        this.selection=selection;
    }
    @Override
    public boolean onLongClick(View v) {
        // While the delete area is visible, the long press opens no menu.
        if (holder.isShowDeleteBtn()) { return false; }
        Bundle bundle = new Bundle();
        bundle.putBoolean("moderator",
                holder.mAdapterCallback.getBoard().getModerator() >= 1);
        bundle.putInt("refine", info.getPrime());
        bundle.putBoolean("isAnnouncement", false);
        // Read from the holder when the press happens, so the value reflects the holder's latest
        // bind.
        bundle.putBoolean("isTop", holder.mIsTop);
        holder.mAdapterCallback.getDialogHost().show(
                TopicMenuFragment.class,
                new MenuResultListener(this),
                bundle);
        return false;
    }
}
