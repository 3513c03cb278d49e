/*
 * Shows one ImageViewItemBean, either through a PhotoImageView's large-image mode or, when that
 * mode declines the file, as a Glide gif in a plain ImageView. The constructor inflates the layout
 * and starts loading at once. A local File is handed over synchronously and never reaches
 * LoadCallback. Any other source is first downloaded by Glide to a cache file, then goes through
 * the same large-image check, and reports the path and whether it fell back to the gif view. Taps
 * and long presses from either view go to the ClickListener.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirenix.hanju.model.bean.ImageViewItemBean;
import com.ralmeza.common.photoview.PhotoImageView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

public class LargeImageView extends LinearLayout {

    private PhotoImageView             photoView;
    private ImageView                  gifView;
    private ClickListener              clickListener;
    private LoadCallback               callback;
    private ImageViewItemBean          data;
    /**
     * Kept apart from getContext() and used as the Glide context for the download request.
     */
    private Context                    context;

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public interface LoadCallback {
        void onLoaded(String path, Boolean isAnimate);
    }

    public interface ClickListener {
        void onLongClick();
        void onClick();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public LargeImageView(Context context, ImageViewItemBean data) {
        super(context);
        this.data = data;
        this.context = context;
        initViews();
        loadImage();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added with addView, so its root layout
        // parameters are not applied.
        View view = View.inflate(getContext(), R.layout.large_image_layout, null);
        photoView = view.findViewById(R.id.photo_view);
        gifView = view.findViewById(R.id.gif_iv);
        // The photo view reports touches through its own listener, while the gif view uses the
        // standard click listeners below.
        photoView.setOnPhotoImageViewTouchListener(new PhotoImageView.OnPhotoTouchListener() {
            @Override
            public void onTouch() {
                //长按事件
                if (clickListener != null) {
                    clickListener.onLongClick();
                }
            }
            //点击事件
            @Override
            public void onClick() {
                if (clickListener != null){
                    clickListener.onClick();
                }
            }
        });
        gifView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick();
            }
            // Reports the click to the Sensors Data analytics SDK after the listener has run.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        gifView.setOnLongClickListener(v -> {
            if (clickListener != null) {
                clickListener.onLongClick();
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        addView(view);
    }

    private void loadImage() {
        if (data.getImage() instanceof File) {
            photoView.setShowModle(2);
            photoView.setInsideScreenLockMoveY(true);
            File file = (File) data.getImage();
            // setLargeImagePath returns whether the photo view took the file. On false the photo
            // view is hidden and the same file is loaded as a gif, with only the decoded resource
            // cached on disk.
            boolean isLarge = photoView.setLargeImagePath(file.getAbsolutePath());
            if (!isLarge) {
                photoView.setVisibility(View.GONE);
                com.bumptech.glide.RequestBuilder<GifDrawable> builder = Glide.with(getContext()).asGif();
                builder.load(new File(file.getAbsolutePath()));
                builder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(gifView);
            }
        } else {
            // The placeholder shows in the gif view until the download completes, because the
            // photo view has nothing to show yet.
            gifView.setImageResource(R.mipmap.topic_horizontal_placeholder_icon);
            // download() fetches the source into Glide's cache and hands back the file, so the
            // photo view can read it by path.
            Glide.with(context)
                    .download(data.getImage())
                    .into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File file, com.bumptech.glide.request.transition.Transition<? super File> transition) {
                            String picPath = file.getPath();
                            photoView.setShowModle(2);
                            photoView.setInsideScreenLockMoveY(true);
                            boolean isLarge = photoView.setLargeImagePath(picPath);
                            // The placeholder view is hidden before the check and shown again only
                            // for the gif fallback.
                            gifView.setVisibility(View.GONE);
                            if (callback != null) {
                                // isAnimate is the inverse of isLarge: it is true when the file
                                // fell back to the gif view.
                                callback.onLoaded(picPath, !isLarge);
                            }
                            // not handled as a large image: show it as a gif instead
                            if (!isLarge) {
                                photoView.setVisibility(View.GONE);
                                gifView.setVisibility(View.VISIBLE);
                                com.bumptech.glide.RequestBuilder<GifDrawable> builder = Glide.with(getContext()).asGif();
                                builder.load(file);
                                builder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(gifView);
                            }
                        }
                    });
        }
    }
}
