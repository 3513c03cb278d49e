/*
 * Shows a horizontal row of text tabs with a single selected index. The selected tab is drawn with
 * a selected background, a highlight colour and fake bold text; the others are transparent with
 * normal text. A click on a tab other than the selected one, when ClickThrottle allows it, moves
 * the selection, redraws all tabs and reports the position to TabClickCallback. setData keeps the
 * current index, while setSeriesTypeOrSubTypeTabData also sets it.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HanjuCateTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String CLICK_TAG = "hanju_cate_tab";
    private List<String> mTabList = new ArrayList<>();
    /**
     * Starts at 0 and is never checked against the list size. If it points past the last tab, no
     * tab is highlighted.
     */
    private int mCurrentIndex = 0;

    private TabClickCallback mClickCallback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_hanju_cate_tab, null);
        return new TabViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabViewHolder seriesTypeTabViewHolder = (TabViewHolder) holder;
        seriesTypeTabViewHolder.setViews(position);
    }

    @Override
    public int getItemCount() {
        return mTabList.size();
    }

    /**
     * A null list becomes an empty one. The selected index is left as is.
     */
    public void setData(List<String> data) {
        if (data == null) {
            mTabList = new ArrayList<>();
        } else {
            mTabList = data;
        }
        notifyDataSetChanged();
    }

    public void setSeriesTypeOrSubTypeTabData(List<String> data, int currentPos) {
        mCurrentIndex = currentPos;
        if (data == null) {
            mTabList = new ArrayList<>();
        } else {
            mTabList = data;
        }
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Resets the selection to the first tab and redraws.
     */
    public void resetCurrentIndex() {
        mCurrentIndex = 0;
        notifyDataSetChanged();
    }

    public void setTabClickedCallback(TabClickCallback callback) {
        mClickCallback = callback;
    }

    public interface TabClickCallback {
        void onTabClicked(int tabPosition);
    }

    class TabViewHolder extends RecyclerView.ViewHolder {

        private TextView tabNameTv;

        TabViewHolder(View itemView) {
            super(itemView);
            tabNameTv = itemView.findViewById(R.id.tab_name_tv);
        }

        public void setViews(final int position) {
            tabNameTv.setText(mTabList.get(position));
            if (mCurrentIndex == position) {
                tabNameTv.setBackgroundResource(R.drawable.cate_tab_selected_shape);
                tabNameTv.setTextColor(ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593));
                tabNameTv.getPaint().setFakeBoldText(true);

            } else {
                tabNameTv.setBackgroundColor(ColorUtils2.getColor(R.color.transparent));
                tabNameTv.setTextColor(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
                tabNameTv.getPaint().setFakeBoldText(false);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Every instance passes the same tag with a 500 ms window. A click on the
                    // already selected tab changes nothing and fires no callback. The redraw runs
                    // before the callback, so the new highlight is already queued when the
                    // listener runs.
                    if (ClickThrottle.getInstance().isAllowed(CLICK_TAG, 500L) && mCurrentIndex != position) {
                        mCurrentIndex = position;
                        notifyDataSetChanged();
                        if (mClickCallback != null) {
                            mClickCallback.onTabClicked(position);
                        }
                    }
                    // Runs for every click, including throttled ones and clicks on the selected
                    // tab.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

}
