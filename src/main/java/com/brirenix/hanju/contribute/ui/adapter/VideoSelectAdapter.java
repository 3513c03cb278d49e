/*
 * Shows local videos in a three-column grid for picking one. notifyData swaps in the list, each
 * row sizes its thumbnail height to one column's width, loads it with Glide and shows the
 * duration, and a tap passes that PhotoInfo to the registered VideoSelectListener.
 */
package com.brirenix.hanju.contribute.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.ralmeza.common.base.utils.ScreenUtils2;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class VideoSelectAdapter extends RecyclerView.Adapter<VideoSelectAdapter.VideoSelectViewHolder> {

    private List<PhotoInfo> mVideoList;
    private VideoSelectListener mCallback;

    @Override
    public int getItemCount() {
        // Before the first notifyData the list is null, and the grid shows no rows.
        return mVideoList != null ? mVideoList.size() : 0;
    }

    public void notifyData(List<PhotoInfo> videoList) {
        // Stores the given list itself, not a copy, and redraws every row.
        mVideoList = videoList;
        notifyDataSetChanged();
    }

    public void setCallback(VideoSelectListener callback) {
        // Optional; with no callback, taps are only tracked.
        mCallback = callback;
    }

    @Override
    public void onBindViewHolder(VideoSelectViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public VideoSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.video_draft_select_item, null);
        return new VideoSelectViewHolder(view);
    }

    public interface VideoSelectListener {
        void onClickItem(PhotoInfo videoInfo);
    }

    class VideoSelectViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnailView;
        private TextView durationView;

        VideoSelectViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.draft_thumb_iv);
            durationView = itemView.findViewById(R.id.video_duration_tv);
        }

        public void bind(int position) {
            // 一行三列
            int imageWidth = (int)((ScreenUtils2.getScreenWidth() -
                    DimenUtils.getDimension(R.dimen.px6_750)) / 3.0F -
                    DimenUtils.getDimension(R.dimen.px6_750));
            // One column's size: the screen width minus one px6_750 gap, divided by 3, minus
            // another gap; for example, a 1080 screen with a 6 gap gives 1074 / 3 − 6 = 352.
            ViewGroup.LayoutParams layoutParams = thumbnailView.getLayoutParams();
            // Only the height is set, so each thumbnail is as tall as the computed column width.
            layoutParams.height = imageWidth;
            thumbnailView.setLayoutParams(layoutParams);
            final PhotoInfo entity = mVideoList.get(position);
            Glide.with(thumbnailView.getContext()).load(entity.getPath()).apply(RequestOptions.centerCropTransform()).into(thumbnailView);
            durationView.setText(NumberFormatter.formatDuration(entity.duration));

            // The listener is replaced on every bind, so a recycled holder reports the item it
            // currently shows.
            itemView.setOnClickListener(v -> {
               if (mCallback != null) {
                   mCallback.onClickItem(entity);
               }
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
