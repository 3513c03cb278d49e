/*
 * Full-screen preview of one local photo in a picker, with a back button, an index label and a
 * select toggle. Selection state lives in SelectionListener, keyed by the photo's path; the view
 * only asks for it and redraws its icon. Selecting is refused with a toast when ImageCompressCheck
 * rejects the photo, while unselecting is not checked. The image goes to PhotoImageView, and when
 * setLargeImagePath returns false the file is played as a GIF instead.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.upload.check.ImageCompressCheck;
import com.ralmeza.common.photoview.PhotoImageView;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * <pre>
 *     desc   :系统图片扫描view
 * </pre>
 */

public class SystemImageScanView extends LinearLayout {
    private PhotoImageView photoView;
    private ImageView gifView;
    private ImageView backView;
    private ImageView selectView;
    private TextView indexView;

    private SelectionListener listener;
    private String indexText;
    private PhotoInfo item;

    /**
     * The fields are assigned before initViews and loadImage because both read them.
     */
    public SystemImageScanView(Context context, PhotoInfo item, SelectionListener listener, String indexText) {
        super(context);
        this.listener = listener;
        this.item = item;
        this.indexText = indexText;
        initViews();
        loadImage();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added, so this LinearLayout is only a
        // wrapper around it.
        View itemView = View.inflate(getContext(), R.layout.item_photo_img_scan, null);
        photoView = itemView.findViewById(R.id.photoview);
        gifView = itemView.findViewById(R.id.gifIV);
        backView = itemView.findViewById(R.id.back_iv);
        selectView = itemView.findViewById(R.id.select_iv);
        indexView = itemView.findViewById(R.id.index_tv);
        addView(itemView);

        indexView.setText(indexText);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinish();
            }
        });
        // The first icon reflects whatever the listener reports for this path when the page is
        // built.
        Glide.with(getContext())
                .load(listener.isSelect(item.path) ? R.mipmap.multi_photo_seleted : R.mipmap.multi_photo_unselect)
                .into(selectView);
        selectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each change the icon is reloaded by asking the listener again, so it shows
                // the listener's actual state rather than an assumed toggle.
                if (listener.isSelect(item.path)) {
                    listener.unSelect(item.path);
                    Glide.with(getContext())
                            .load(listener.isSelect(item.path) ? R.mipmap.multi_photo_seleted : R.mipmap.multi_photo_unselect)
                            .into(selectView);
                } else {
                    // The size check runs only when selecting; an oversized photo gets a toast and
                    // stays unselected.
                    if (!ImageCompressCheck.isSizeAllowed(item)) {
                        ToastUtils2.show(R.string.image_size_beyond);
                        return;
                    }
                    listener.select(item.path);
                    Glide.with(getContext())
                            .load(listener.isSelect(item.path) ? R.mipmap.multi_photo_seleted : R.mipmap.multi_photo_unselect)
                            .into(selectView);
                }
            }
        });
    }

    private void loadImage() {
        photoView.setShowModle(2);
        photoView.setInsideScreenLockMoveY(true);
        // A false result means PhotoImageView did not take the file, so it is hidden and Glide
        // decodes the same path as a GIF into gifView.
        boolean isLongImage = photoView.setLargeImagePath(item.path);
        if (!isLongImage) {
            photoView.setVisibility(GONE);
            RequestBuilder<GifDrawable> requestBuilder = Glide.with(getContext()).asGif();
            requestBuilder.load(new File(item.getPath()));
            requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(gifView);
        }
    }


    /**
     * Every call passes the photo's path, which is the only key the view uses for selection.
     */
    public interface SelectionListener {
        void onFinish();

        boolean isSelect(String path);

        void select(String path);

        void unSelect(String path);
    }

}
