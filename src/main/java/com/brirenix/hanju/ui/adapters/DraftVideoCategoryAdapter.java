/*
 * Shows a list of category labels in one of two modes chosen at construction: a "father" mode,
 * where one row is highlighted as focused and a click moves the focus, and a "son" mode of plain
 * rows. setData replaces the list for the adapter's mode and redraws every row. Each row click
 * reports its label and position to the registered CategoryClickListener and is passed to the
 * analytics click tracker.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class DraftVideoCategoryAdapter extends RecyclerView.Adapter<DraftVideoCategoryAdapter.CategoryViewHolder> {
    /**
     * Mode values for the constructor. With any other value getItemCount returns 0, so no rows
     * show, although setData and onBindViewHolder would treat the adapter as son mode.
     */
    private static final int FATHER_ADAPTER = 1;
    private static final int SON_ADAPTER = 2;
    private int mType;

    private List<String> mFatherData = new ArrayList<>();
    private List<String> mSonData = new ArrayList<>();

    /**
     * Index of the highlighted father row. It starts at 0, so the first row is highlighted until a
     * click, and setData does not reset it.
     */
    private int mFocus;

    private CategoryClickListener mListener;

    public DraftVideoCategoryAdapter(int type) {
        mType = type;
    }

    @Override
    public int getItemCount() {
        if (mType == FATHER_ADAPTER) {
            return mFatherData.size();
        } else if (mType == SON_ADAPTER) {
            return mSonData.size();
        }
        return 0;
    }

    /**
     * Keeps the given list itself rather than a copy, choosing the father or son field by mode,
     * then redraws all rows.
     */
    public void setData(List<String> data) {
        if (mType == FATHER_ADAPTER) {
            mFatherData = data;
        } else {
            mSonData = data;
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(CategoryClickListener clickListener) {
        mListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder viewHolder, int position) {
        if (mType == FATHER_ADAPTER) {
            viewHolder.bindFatherView(mFatherData.get(position), position);
        } else {
            viewHolder.bindSonView(mSonData.get(position), position);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_item_layout, viewGroup, false);
        return new CategoryViewHolder(itemView);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView contentTv;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.category_content);
        }

        public void bindFatherView(String data, int position) {
            contentTv.setText(data);
            contentTv.setTextColor(itemView.getContext().getResources()
                    .getColor(R.color.title_color_444444_dark_cccccc));

            // The focused row gets the first background colour and every other row gets the
            // second, so focus is shown by background alone.
            if (position == mFocus) {
                itemView.setBackgroundColor(itemView.getContext().getResources()
                        .getColor(R.color.bg_color_ffffff_dark_17171a));
            } else {
                itemView.setBackgroundColor(itemView.getContext().getResources()
                        .getColor(R.color.bg_color_f4f4f4_dark_232326));
            }

            // Position is captured at bind time. The full refresh after the listener call rebinds
            // every row, so the old focus loses its highlight and the new one gains it.
            itemView.setOnClickListener(v -> {
                mFocus = position;
                mListener.fatherClick(data, position);
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Son rows track no focus. They only use a different text colour and forward the click.
         */
        public void bindSonView(String data, int position) {
            contentTv.setText(data);
            contentTv.setTextColor(itemView.getContext().getResources()
                    .getColor(R.color.title3_color_444444_dark_999999));
            itemView.setOnClickListener(v -> {
                mListener.sonClick(data, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Receives clicks from whichever mode the adapter is in, with the row's label and adapter
     * position.
     */
    public interface CategoryClickListener {
        void fatherClick(String data, int position);

        void sonClick(String data, int position);
    }
}
