/*
 * Renders a list of Cates as tabs in a RecyclerView and keeps one position marked as selected.
 * setData copies the given items into the adapter's own list and setSelectedIndex moves the
 * highlight; both redraw every row. Each bound row compares its position with mSelectedIndex to
 * style itself. A click on a different row updates the index, redraws, then calls the
 * TabClickListener; a click on the already selected row is only reported to
 * SensorsDataAutoTrackHelper.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.db.Cates;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RecommendTabAdapter extends RecyclerView.Adapter<RecommendTabAdapter.TabViewHolder> {

    /**
     * The adapter owns this list; setData clears and refills it rather than keeping the caller's
     * list, so later edits to the caller's list have no effect until setData runs again.
     */
    private List<Cates> mTabList = new ArrayList<>();
    /**
     * Starts at 0, so the first tab is drawn as selected before setSelectedIndex is called; a
     * value outside 0..size-1 highlights no row.
     */
    private int mSelectedIndex;
    private TabClickListener mTabClickListener;


    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    public void setData(List<Cates> tabList) {
        mTabList.clear();
        if(tabList != null && !tabList.isEmpty()) {
            mTabList.addAll(tabList);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }


    public void setTabClickListener(TabClickListener tabClickListener) {
        this.mTabClickListener = tabClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        holder.setViews(position);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item XML's root are not applied
        // against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_recommend_tab, null);
        return new TabViewHolder(view);
    }


     class TabViewHolder extends RecyclerView.ViewHolder {
        private TextView tabText;
        private View selectedView;

        TabViewHolder(@NonNull View itemView) {
            super(itemView);
            tabText = (TextView) itemView.findViewById(R.id.tab_tv);
            selectedView = itemView.findViewById(R.id.tab_selected_v);
        }

        /**
         * The click listener captures this bind-time position; every selection change calls
         * notifyDataSetChanged, so rows are rebound and the captured values are refreshed.
         */
        public void setViews(final int position) {
            tabText.setText(mTabList.get(position).getName());
            boolean isSelected = mSelectedIndex == position;
            tabText.setTextColor(isSelected ? 0xffffffff : 0xccffffff);
            tabText.getPaint().setFakeBoldText(isSelected);
            selectedView.setVisibility(isSelected? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tapping the tab that is already selected skips the redraw and the callback,
                    // but the click is still reported to analytics.
                    if(position == mSelectedIndex) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The index is updated before the redraw so the rebind highlights the new tab.
                    // For example, tapping row 2 while row 0 is selected restyles both rows, then
                    // calls onTabClick(2).
                    mSelectedIndex = position;
                    notifyDataSetChanged();
                    if(mTabClickListener != null) {
                        mTabClickListener.onTabClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }
}
