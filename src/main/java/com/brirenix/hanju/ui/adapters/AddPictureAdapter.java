/*
 * Shows a grid of chosen photos followed by an add tile, with at most nine cells. The photos come
 * from the list held by the PhotoSelectModel given to setSelectedModule; until that is called the
 * list is empty and only the add tile shows. Taps on the add tile call onAddClick, and taps on a
 * photo call onPictureClick with that photo's position, in both cases only when a listener has
 * been set.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.utils.PhotoSelectModel;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AddPictureAdapter extends RecyclerView.Adapter<AddPictureAdapter.PictureViewHolder> {

    private Context context;
    private PhotoSelectModel photoSelectModle = new PhotoSelectModel();
    /**
     * Indexes in this list match the adapter positions of the photo cells; the cell after the last
     * photo is the add tile.
     */
    private List<PhotoInfo> selectedList = new ArrayList<>();
    private PictureActionListener listener;

    public interface PictureActionListener {
        void onAddClick();
        void onPictureClick(int position);
    }

    public AddPictureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Below nine photos one extra cell is kept for the add tile; at exactly nine the tile is
        // dropped. For example, 3 photos give 4 cells and 9 photos give 9 cells.
        return selectedList.size() == 9 ? 9 : selectedList.size() + 1;
    }

    public void setListener(PictureActionListener listener) {
        this.listener = listener;
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView pictureView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            pictureView = (ImageView) itemView.findViewById(R.id.pic_iv);
        }
    }

    public void setSelectedModule(PhotoSelectModel photoSelectModle) {
        this.photoSelectModle = photoSelectModle;
        // The list is read from the model again and a full refresh recomputes the item count and
        // where the add tile sits.
        selectedList = this.photoSelectModle.getSelectedList();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, final int position) {
        // Only the position equal to the photo count is the add tile. With nine photos no position
        // reaches that index, so the tile is never bound.
        if (position == selectedList.size()) {
            Glide.with(context)
                    .load(Integer.valueOf(R.mipmap.add_more_pic))
                    .into(holder.pictureView);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (listener != null)
                        listener.onAddClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            Glide.with(context)
                    .load(selectedList.get(position).getPath())
                    .apply(RequestOptions.centerCropTransform())
                    .into(holder.pictureView);
            // The click reports the position passed to this bind call, which is the photo's index
            // in selectedList.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (listener != null)
                        listener.onPictureClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Returning true consumes the long press, so releasing the finger after it does not
            // also fire the click listener above.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the layout params apply while
        // RecyclerView does the attaching itself.
        return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_picture_item, parent, false));
    }

}
