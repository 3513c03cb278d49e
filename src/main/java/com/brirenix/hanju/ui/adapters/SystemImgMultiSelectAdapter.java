/*
 * Displays device photos in a RecyclerView, each cell with a center-cropped thumbnail and a tick
 * icon. The selection state lives in the OnSelectListener, keyed by the photo's path. Tapping the
 * thumbnail reports the index, and tapping the tick toggles selection after a size check by
 * ImageCompressCheck. Every created holder is kept in holderList, so refreshSelect can repaint all
 * ticks when the selection changes elsewhere.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.upload.check.ImageCompressCheck;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class SystemImgMultiSelectAdapter extends RecyclerView.Adapter<SystemImgMultiSelectAdapter.PhotoViewHolder> {

    private List<PhotoInfo> photoInfoList;
    private Context context;
    private Handler handler;
    private OnSelectListener onSelectListener;

    /**
     * Every holder ever created is added here and none is removed in this class, so refreshSelect
     * can reach holders that are not on screen.
     */
    private ArrayList<PhotoViewHolder> holderList = new ArrayList<>();

    public SystemImgMultiSelectAdapter(Context context, List<PhotoInfo> list) {
        this.photoInfoList = list;
        this.context = context;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.item_photo_multi_select, null);
        final PhotoViewHolder holder = new PhotoViewHolder(view);
        holderList.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        // Set before the bounds check, so refreshSelect knows which row each holder last showed.
        holder.position = position;
        if (position >= photoInfoList.size()) {
            return;
        }
        final PhotoInfo info = photoInfoList.get(position);
        // The selection key; string concatenation turns a null path into the text null.
        final String s = "" + info.path;

        Glide.with(context).load(info.getPath())
                .apply(RequestOptions.centerCropTransform()).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onSelectListener != null) {
                    // Reports the position captured when this holder was bound.
                    onSelectListener.onPhotoClick(position);
                }
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Glide.with(context).load(Integer.valueOf(isSelect(s) ? R.mipmap.multi_photo_seleted : R.mipmap.multi_photo_unselect))
                .into(holder.selectImage);
        holder.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onSelectListener != null) {
                    // The listener decides the state, and the icon is then redrawn from isSelect,
                    // so it shows what the listener actually stored.
                    if (onSelectListener.isSelect(s)) {
                        onSelectListener.unSelect(s);
                        Glide.with(context).load(Integer.valueOf(isSelect(s) ? R.mipmap.multi_photo_seleted : R.mipmap.multi_photo_unselect))
                                .into(holder.selectImage);

                    } else {
                        // Only a new selection is size-checked; a photo that fails shows a toast
                        // and stays unselected.
                        if (!ImageCompressCheck.isSizeAllowed(info)) {
                            ToastUtils2.show(R.string.image_size_beyond);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        onSelectListener.select(s);
                        Glide.with(context).load(Integer.valueOf(isSelect(s) ? R.mipmap.multi_photo_seleted : R.mipmap.multi_photo_unselect))
                                .into(holder.selectImage);
                    }
                }
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoInfoList == null ? 0 : photoInfoList.size();
    }

    public void notifyData(List<PhotoInfo> list) {
        this.photoInfoList = list;
        notifyDataSetChanged();
    }

    private boolean isSelect(String path) {
        // With no listener set, no photo counts as selected.
        if (onSelectListener == null) {
            return false;
        }
        return onSelectListener.isSelect(path);
    }

    public void refreshSelect() {
        // Repaints each remembered holder's tick from the listener's current state without
        // reloading thumbnails.
        int size = holderList.size();
        for (int i = 0; i < size; ++i) {
            PhotoViewHolder h = holderList.get(i);
            // Skips holders bound past the current list, for example after notifyData gave a
            // shorter list, and unbound holders that still keep -1.
            if (h.position >= 0 && h.position < getItemCount()) {
                Glide.with(context).load(Integer.valueOf(isSelect(photoInfoList.get(h.position).path)
                        ? R.mipmap.multi_photo_seleted : R.mipmap.multi_photo_unselect)).into(h.selectImage);
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void select(String path);

        void unSelect(String path);

        boolean isSelect(String path);

        void onPhotoClick(int index);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView selectImage;
        int position = -1;
        private RelativeLayout container;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_rl);
            image = itemView.findViewById(R.id.imageview);
            selectImage = itemView.findViewById(R.id.select_iv);

            // Each cell is a quarter of the screen width minus 1/360 of it, e.g. a 1080 px width
            // gives 270 - 3 = 267 px square. Integer division rounds each part down.
            int imgWidth = MultiWindowUtil.getScreenWidth(LitePalApplication.getContext()) / 4
                    - MultiWindowUtil.getScreenWidth(LitePalApplication.getContext()) / 360;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgWidth;
            container.setLayoutParams(layoutParams);
        }
    }
}
