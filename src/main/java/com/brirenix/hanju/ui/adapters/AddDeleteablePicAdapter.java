/*
 * Shows the chosen pictures in a RecyclerView, each with a delete mark, plus an add cell after
 * them while fewer than limit are chosen. setSelectedModule takes the selected list from a
 * PhotoSelectModel and redraws everything. Clicks on the add cell, on a picture or on its delete
 * mark are only forwarded to the AddItemListener; this adapter changes no data itself, so a change
 * shows only after setSelectedModule is called again.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.utils.PhotoSelectModel;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Chosen pictures, each with a delete mark, and a trailing add cell while fewer than the limit
 * are chosen.
 */
public class AddDeleteablePicAdapter extends RecyclerView.Adapter<AddDeleteablePicAdapter.PictureViewHolder> {

    private final Context context;
    private final int limit;
    private List<PhotoInfo> selectedList = new ArrayList<>();
    /**
     * Null until setListener is called. Every click handler checks it, so clicks before then do
     * nothing.
     */
    private AddItemListener listener;

    public interface AddItemListener {
        void onAddClick();

        void onPictureClick(int position);

        void onPictureDrop(int position);
    }

    public AddDeleteablePicAdapter(Context context, int limit) {
        this.context = context;
        this.limit = limit;
    }

    public void setListener(AddItemListener listener) {
        this.listener = listener;
    }

    public void setSelectedModule(PhotoSelectModel photoSelectModel) {
        selectedList = photoSelectModel.getSelectedList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With limit 9, 4 chosen pictures give 5 rows: the 4 pictures plus the add cell. With 9 or
        // more chosen, there are exactly 9 rows and no add cell.
        return selectedList.size() >= limit ? limit : selectedList.size() + 1;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deleteable_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, int position) {
        // The row just after the last picture is the add cell. It exists only when getItemCount
        // added one, so position never equals selectedList.size() once the limit is met.
        if (position == selectedList.size()) {
            // A recycled holder may come from a picture row, so its delete mark is hidden here and
            // shown again for picture rows below.
            holder.deleteView.setVisibility(View.GONE);
            Glide.with(context).load(Integer.valueOf(R.mipmap.add_more_pic)).into(holder.pictureView);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick();
                }
            });
            return;
        }
        holder.deleteView.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(selectedList.get(position).getPath())
                .apply(RequestOptions.centerCropTransform())
                .into(holder.pictureView);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reads the position at click time rather than the bound one, so a click stays
                // correct after rows above it are removed without a rebind. The value is -1
                // (NO_POSITION) while the row is being removed.
                listener.onPictureClick(holder.getAdapterPosition());
            }
        });
        holder.deleteView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPictureDrop(holder.getAdapterPosition());
            }
        });
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        private final ImageView pictureView;
        private final ImageView deleteView;

        PictureViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.pic_iv);
            deleteView = itemView.findViewById(R.id.pic_delete_iv);
        }
    }
}
