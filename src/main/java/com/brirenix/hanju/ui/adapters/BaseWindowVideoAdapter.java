/*
 * Extends the short-video base with a view holder for video cards showing a cover, title,
 * duration, and collect and nice icons. setViews binds an item and reads its collected state from
 * CollectActionProvider; collectVideo then flips that state through the same provider. The
 * holder's view fields must be filled by a subclass before any of these methods run.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.network.repository.CollectActionProvider;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public abstract class BaseWindowVideoAdapter extends BaseShortVideoAdapter {
    /**
     * Hides the field of the same name in BaseShortVideoAdapter. The override below assigns this
     * field, so code in this class and its subclasses that refers to mDialogFragmentCenter sees
     * the value set here.
     */
    protected DialogFragmentCenter mDialogFragmentCenter;

    @Override
    public void setDialogFragmentCenter(DialogFragmentCenter center) {
        this.mDialogFragmentCenter = center;
    }

    /**
     * The constructor looks up no views; every view field must be assigned by a subclass before
     * setViews, setLike or setNice is called.
     */
    public static class BaseWindowVideoViewHolder extends RecyclerView.ViewHolder {
        protected ImageView mCoverIV;
        protected TextView mDurationTV;
        protected ImageView mLikeIV;
        protected HotVideoItem mVideo;
        protected TextView mTitleTV;
        protected TextView mInfoTV;
        protected View mMaskView;
        protected TextView mCommentTV;
        protected ImageView mNiceIV;
        protected TextView mNiceTV;

        protected RelativeLayout mLikeRL;
        protected RelativeLayout mNiceRL;
        protected RelativeLayout mInfoRL;

        public BaseWindowVideoViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Local copy of the collected state, seeded by setViews and flipped by collectVideo.
         */
        boolean isLike = false;

        /**
         * Sends uncollect or collect (with the source "list") for the bound video, then flips the
         * local flag and the icon without waiting for any result. setViews must have run first so
         * that mVideo is set.
         */
        protected void collectVideo() {
            if (isLike) {
                CollectActionProvider.uncollect(mVideo);
            } else {
                CollectActionProvider.collect(mVideo, "list");
            }
            isLike = !isLike;
            setLike(isLike);
        }

        protected void setLike(boolean like) {
            if (like) {
                mLikeIV.setImageResource(R.mipmap.cate_video_collect_highlight);
            } else {
                mLikeIV.setImageResource(R.mipmap.cate_video_collect_normal);
            }
        }

        /**
         * Swaps the nice icon and tints its count with the selected theme color or the unliked
         * color.
         */
        protected void setNice(boolean nice) {
            if (nice) {
                mNiceIV.setImageResource(R.mipmap.cate_video_nice);
                mNiceTV.setTextColor(ColorUtils2.getColor(mNiceTV.getContext(), R.color.selected_theme_color));
            } else {
                mNiceIV.setImageResource(R.mipmap.cate_video_not_nice);
                mNiceTV.setTextColor(ColorUtils2.getColor(mNiceTV.getContext(), R.color.post_unlike_color));
            }
        }

        protected void setViews(HotVideoItem item) {
            // A null item returns early and leaves the previous binding on screen.
            if(item == null) return;

            mVideo = item;
            // Looks up the collected state by the video's gvid, so rebinding a recycled holder
            // shows the right icon.
            isLike = CollectActionProvider.isCollected(mVideo.getGvid());
            setLike(isLike);
            mTitleTV.setText(item.getTitle());
            // Formats the paragraph's pd value as the duration; with no paragraph the text is
            // empty.
            mDurationTV.setText(item.getParagraph() != null ? NumberFormatter.formatDuration(item.getParagraph().getPd()) : "");
            // Black placeholder with no fade animation, so a recycled card shows no old cover
            // fading out.
            Glide.with(mCoverIV.getContext())
                    .load(item.getThumb())
                    .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.color.black))
                    .into(mCoverIV);
        }
    }
}
