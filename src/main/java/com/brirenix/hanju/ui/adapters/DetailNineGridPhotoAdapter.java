/*
 * Shows a grid of photos whose cell size, column split, margins and image source depend on how
 * many photos there are. A list of 2 or 4 photos uses a two-column split and full images, and any
 * other count uses three columns and thumbnails. onCreateViewHolder records the parent's width
 * before building each holder, because the holder's constructor sizes its image from that width.
 * Tapping a photo opens a preview screen with the whole list and the tapped position.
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

public class DetailNineGridPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PictureSource> mPhotoList = new ArrayList<>();
    /**
     * Written in onCreateViewHolder just before each holder is built, so it is the parent's width
     * at the moment the holder was created.
     */
    private int mParentWidth = 0;

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DetailPhotoViewHolder viewHolder = (DetailPhotoViewHolder) holder;
        viewHolder.setViews(mPhotoList.get(position), position, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must be set before the holder is constructed, since the constructor reads it. If the
        // parent has not been laid out yet, getWidth returns 0.
        mParentWidth = parent.getWidth();
        View itemView = View.inflate(parent.getContext(), R.layout.nine_grid_item_layout, null);
        return new DetailPhotoViewHolder(itemView);
    }

    public void setPhotoList(List<PictureSource> photoList) {
        mPhotoList.clear();
        if (photoList != null && !photoList.isEmpty()) {
            mPhotoList.addAll(photoList);
        }
        notifyDataSetChanged();
    }

    public class DetailPhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoIV;

        public DetailPhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoIV = (ImageView) itemView.findViewById(R.id.photo_iv);
            // The image is first sized with the height 2*px24 + 2*px6 and the argument 3. For 2 or
            // 4 photos it is then sized again with 2*px24 + px6 and the argument 2. The photo
            // count is read when the holder is built, so it reflects the list at that time.
            int itemWidth = mParentWidth;
            int dima24 = (int) DimenUtils.getDimension(R.dimen.px24_750) * 2;
            int dima6 = (int) DimenUtils.getDimension(R.dimen.px6_750) * 2;
            int itemHeight = dima24 + dima6;
            DisplayUtils.adjustImageSize(itemWidth, 1f, itemHeight, 3, photoIV, photoIV.getContext());

            if (mPhotoList.size()  == 2 || mPhotoList.size() == 4) {
                int adaptHeight = (int) DimenUtils.getDimension(R.dimen.px24_750) * 2
                        + (int) DimenUtils.getDimension(R.dimen.px6_750);
                DisplayUtils.adjustImageSize(mParentWidth, 1f, adaptHeight, 2, photoIV, photoIV.getContext());
            }
        }

        /**
         * The position is used both as the index in the list and as the grid child index.
         */
        public void setViews(PictureSource photo, final int position, int childIndex) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoIV.getLayoutParams();
            // Left margin follows the column. With 2 or 4 photos, even indexes get 0 and odd
            // indexes get px3. Otherwise the index mod 3 picks 0, px2 or px4; for example, index 4
            // in a list of 9 is in column 1 and gets px2.
            if (mPhotoList.size() == 2 || mPhotoList.size() == 4) {
                switch (childIndex % 2) {
                    case 0:
                        params.leftMargin = 0;
                        break;
                    case 1:
                        params.leftMargin = (int) DimenUtils.getDimension(R.dimen.px3_750);
                        break;
                }
            } else {
                switch (childIndex % 3) {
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
            }
            photoIV.setLayoutParams(params);

            int placeHolderRes = R.mipmap.topic_detail_2_4_placeholder_icon;
            if (mPhotoList.size() != 2 && mPhotoList.size() != 4) {
                placeHolderRes = R.mipmap.topic_placeholder_9_icon;
            }
            // The two-or-four layout loads the full image, while other counts load the thumbnail,
            // each with its own placeholder.
            String url = mPhotoList.size() ==  2 || mPhotoList.size() == 4 ?
                    photo.getImage() : photo.getThumb();

            // A referer header set to the photo's thumb URL is attached to the image request,
            // whichever URL is loaded.
            LazyHeaders headers = new LazyHeaders.Builder()
                    .addHeader("referer", photo.getThumb())
                    .build();
            GlideUrl mImageUrl = new GlideUrl(url, headers);
            Glide.with(photoIV.getContext())
                    .load(mImageUrl)
                    .apply(new RequestOptions().placeholder(placeHolderRes).centerCrop())
                    .into(photoIV);
            photoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(photoIV.getContext(), SimplePreViewPictureActivity.class);
                    // The whole list is passed, so the preview can start at the tapped photo and
                    // page through the rest.
                    intent.putExtra("photos",  mPhotoList);
                    intent.putExtra("start_position", position);
                    photoIV.getContext().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

}
