/*
 * Shows a vertical list of Program rows as one section of a vlayout DelegateAdapter. setPrograms
 * runs ProgramHelper.preparePrograms on the list, stores it and rebinds. Each row then asks
 * ProgramHelper whether its program is live, which picks the row background and the title color.
 * Taps go, after a click throttle, to the listener given to setListener.
 */
package com.brirenix.hanju.ui.adapters.hanju;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.bean.helper.ProgramHelper;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * to show program info.
 */
public class ProgramAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setPrograms supplies a non-empty list. After
     * that it holds the caller's own list object.
     */
    private List<Program> mPrograms = new ArrayList<>();
    private ItemClickListener<Program> mListener;
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Rows are stacked one per line inside this section.
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_detail_program, parent,false);
        return new ProgramViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgramViewHolder programViewHolder = (ProgramViewHolder) holder;
        programViewHolder.setView(mPrograms.get(position));
    }

    @Override
    public int getItemCount() {
        return mPrograms.size();
    }

    public void setListener(ItemClickListener<Program> listener) {
        mListener = listener;
    }

    /**
     * A null or empty list returns early, so the rows already shown stay as they were. Only a
     * non-empty list is prepared, stored and followed by a full rebind.
     */
    public void setPrograms(List<Program> programs) {
        if (programs == null || programs.isEmpty()) {
            return;
        }
        ProgramHelper.preparePrograms(programs);
        mPrograms = programs;
        notifyDataSetChanged();
    }

    private class ProgramViewHolder extends  RecyclerView.ViewHolder{
        private RelativeLayout rootLayout;
        private TextView titleView;

        private ProgramViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.program_rl);
            titleView = itemView.findViewById(R.id.program_title_tv);
        }

        /**
         * Runs on every bind because RecyclerView reuses holders. The background, title color and
         * click listener are all reset, so a recycled row cannot keep the previous program's look
         * or report the old program. The same isLive result chooses between the live background
         * with the live title color and the herald background with the plain title color.
         */
        private void setView(final Program program) {
            rootLayout.setBackgroundResource(ProgramHelper.isLive(program) ?
                    R.drawable.live_bg : R.drawable.herald_bg);
            titleView.setText(ProgramHelper.getDisplayTitle(program));
            titleView.setTextColor(ProgramHelper.isLive(program) ? ColorUtils2.getColor(R.color.title3_color_ff87b4_dark_80_ff87b4)
                    : ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // throttled so that quick repeated taps open the live page only once
                    if (ClickThrottle.getInstance().isAllowed("hanju_detail_live", 1000) && mListener != null) {
                        mListener.onItemClicked(program);
                    }
                    // The analytics call comes after the check, so a tap blocked by the throttle,
                    // or made while no listener is set, is still recorded.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

}
