/*
 * Shows each banner item as a full-size image page. onCreateHolder inflates banner_image as an
 * ImageView and wraps it in an ImageHolder. onBindView then loads the item's banner image into
 * that view with Glide.
 */
package com.ixvolio.mallsdk.live.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvolio.mallsdk.R;
import com.ixvolio.mallsdk.live.model.LiveRoomBannerBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class LiveRoomBannerAdapter extends BannerAdapter<LiveRoomBannerBean, LiveRoomBannerAdapter.ImageHolder> {

    public LiveRoomBannerAdapter(List<LiveRoomBannerBean> mDatas) {
        super(mDatas);
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, LiveRoomBannerBean data, int position, int size) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(holder.itemView).load(data.getBannerImg());
        // The default placeholder drawable is requested as a thumbnail, so something is on screen
        // while the banner image loads.
        requestBuilder.thumbnail(Glide.with(holder.itemView).load(R.drawable.ic_default_placeholder));
        // The memory cache is skipped and disk caching is off, so each bind fetches the image from
        // its source again and nothing is reused from earlier binds.
        requestBuilder.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.imageView);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(@NonNull View view) {
            super(view);
            // The cast relies on onCreateHolder passing the ImageView itself as the item view; any
            // other view type would throw ClassCastException.
            this.imageView = (ImageView) view;
        }
    }
}
