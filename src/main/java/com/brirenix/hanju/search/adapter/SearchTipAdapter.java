/*
 * Shows suggestion tips as a plain text list and reports the tapped tip's name to an
 * OnBaiduTipSelectListener. setTipList swaps in a new list and redraws everything. Each bind
 * stores the tip name on the holder. The holder's click listener is set once and reads that field
 * when tapped, so it always reports the tip currently bound to that recycled view.
 */
package com.brirenix.hanju.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.net.bean.BaiduTip;
import com.brirenix.hanju.model.net.bean.BaiduTipItem;
import com.brirenix.hanju.tv_library.common.StringUtils;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SearchTipAdapter extends RecyclerView.Adapter<SearchTipAdapter.TipViewHolder> {

    private List<BaiduTip> tipList;
    private Context context;
    private OnBaiduTipSelectListener onBaiduTipSelectListener;

    public SearchTipAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // No list yet, or a null one passed to setTipList, shows zero rows.
        if(tipList == null) return 0;
        return tipList.size();
    }

    public void setOnBaiduTipSelectListener(OnBaiduTipSelectListener onBaiduTipSelectListener) {
        this.onBaiduTipSelectListener = onBaiduTipSelectListener;
    }

    public void setTipList(List<BaiduTip> tipList) {
        // Keeps the caller's reference and redraws all rows, since no finer change information is
        // available.
        this.tipList = tipList;
        notifyDataSetChanged();
    }

    private BaiduTipItem item;

    private String searchWord;

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        // Saved on the holder so the click listener, created once per holder, sees the name for
        // the row now shown.
        holder.tipName = tipList.get(position).getTipName();
        holder.nameView.setText(holder.tipName + "");
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView's layout manager supplies default layout
        // params when the view is attached.
        View view = View.inflate(context, R.layout.item_search_tip, null);
        TipViewHolder viewHolder = new TipViewHolder(view);
        return viewHolder;
    }


    class TipViewHolder extends RecyclerView.ViewHolder {

        String tipName;
        TextView nameView;

        public TipViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            // Registered once in the constructor rather than per bind; it reads tipName at click
            // time instead of capturing a value.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A null or empty name, or no listener, forwards nothing, but the tap is still
                    // passed to the tracking helper below.
                    if (!StringUtils.isEmpty(tipName)
                            && onBaiduTipSelectListener != null) {
                        onBaiduTipSelectListener.onBaiduTipSelect(tipName);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }


    /**
     * Receives the exact tip name text that was bound to the tapped row.
     */
    public interface OnBaiduTipSelectListener {
        void onBaiduTipSelect(String tipName);
    }
}
