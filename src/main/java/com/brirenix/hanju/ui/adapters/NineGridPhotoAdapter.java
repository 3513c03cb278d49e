/*
 * Lays out a post's pictures in a three-column grid and opens a full-screen preview when one is
 * tapped. With exactly four pictures the adapter reports five cells and makes position 2 an empty
 * spacer, so the pictures sit two per row. Cells 0,1 | blank | 3,4 show pictures 0,1 | 2,3, and
 * onBindViewHolder maps cell positions back to picture indexes around the spacer. setParentWidth
 * must be called before view holders are created, because each holder sizes its image from that
 * width once, in its constructor. An optional ShowingChecker can block the preview while it
 * reports that something is showing.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.DisplayUtils;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.activity.SimplePreViewPictureActivity;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : nine grid photo content adapter
 */
public class NineGridPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int PHOTO_TYPE = 1;
    private static final int BLANK_TYPE = 2;

    private ArrayList<PictureSource> mPhotoList = new ArrayList<>();
    private int mParentWidth = 0;
    private ShowingChecker mListener;

    @Override
    public int getItemCount() {
        // Four pictures need one extra cell for the spacer; any other count maps one cell to each
        // picture.
        return this.mPhotoList.size() == 4 ? 5 : mPhotoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the third cell of a four-picture grid is blank, which ends the first row after two
        // pictures.
        if (this.mPhotoList.size() == 4 && position == 2) {
            return BLANK_TYPE;
        }
        return PHOTO_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            // Shifts cells after the spacer back by one, e.g. cell 3 shows picture 2 and cell 4
            // shows picture 3. The picture index is passed first and the cell position second.
            int realPos = this.mPhotoList.size() == 4 && (position >= 3) ? (position - 1) : position;
            ((PhotoViewHolder) holder).setViews(this.mPhotoList.get(realPos), realPos, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == PHOTO_TYPE) {
            View view = View.inflate(parent.getContext(), R.layout.nine_grid_item_layout, null);
            return new PhotoViewHolder(view);
        }

        // The spacer is a bare View with no content and no click handling.
        return new BlankViewHolder(new View(parent.getContext()));
    }

    public void setParentWidth(int parentWidth) {
        this.mParentWidth = parentWidth;
    }

    public void setPhotoList(List<PictureSource> data) {
        this.mPhotoList.clear();
        if (data != null && !data.isEmpty()) {
            this.mPhotoList.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void setShowListener(ShowingChecker listener) {
        mListener = listener;
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoIV;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoIV = (ImageView) itemView.findViewById(R.id.photo_iv);
            // 更新布局的尺寸
            int parentPaddingSum = (int) DimenUtils.getDimension(R.dimen.px6_750) * 2;
            int itemMarginSum = (int) DimenUtils.getDimension(R.dimen.px24_750) * 2;
            // Passes the stored parent width, a 1f factor, the summed padding and margins and a
            // column count of 3 to resizeGridItem for photoIV; this runs only when a holder is
            // built, so holders that already exist are not resized by a later setParentWidth.
            DisplayUtils.resizeGridItem(mParentWidth,
                    1f, itemMarginSum +  parentPaddingSum,
                    3,
                    photoIV, photoIV.getContext());
        }

        public void setViews(PictureSource photo, int pos, int realPos) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.photoIV.getLayoutParams();
            // 更新每个子view的左边距
            switch (realPos % 3) {
                case 0:
                    params.leftMargin = 0;
                    break;
                case 1:
                    params.leftMargin = (int) DimenUtils.getDimension(R.dimen.px2_750);
                    break;
                case 2:
                    params.leftMargin = (int) DimenUtils.getDimension(R.dimen.px4_750);
                    break;
            }
            this.photoIV.setLayoutParams(params);

            String originUrl = photo.getThumb();
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            // The referer header carries the thumbnail URL itself.
            builder.addHeader("referer", photo.getThumb());
            LazyHeaders lazyHeader = builder.build();
            GlideUrl url = new GlideUrl(originUrl, lazyHeader);
            Glide.with(this.photoIV.getContext())
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.mipmap.topic_placeholder_9_icon).centerCrop())
                    .into(this.photoIV);
            // The listener is set again on each bind so it holds the picture index of the current
            // item.
            this.photoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 正在显示时不响应点击
                    if (mListener != null && mListener.isShowing()) {
                        // A blocked tap is still passed to the click tracker.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent(photoIV.getContext(), SimplePreViewPictureActivity.class);
                    // Sends the whole list with start_position as the picture index, so the
                    // preview opens on the tapped picture and can still reach all the others.
                    intent.putExtra("photos", mPhotoList);
                    intent.putExtra("start_position", pos);
                    photoIV.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Supplied through setShowListener; when it is null, taps always open the preview.
     */
    public interface ShowingChecker {
        boolean isShowing();
    }
}
