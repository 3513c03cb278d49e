/*
 * Stacks three section adapters and a trailing spacer into one DelegateAdapter. Data and listeners
 * reach the sections only through this class's setters. The isVariety flag decides both the
 * section order and the mode SeriesAdapter runs in.
 */
package com.brirenix.hanju.ui.adapters.hanju;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter;
import com.bsy.hz.R;

import java.util.List;

public class SeriesDetailAdapter extends DelegateAdapter {
    private ProgramAdapter mProgramAdapter;
    private SeriesAdapter mSeriesAdapter;
    private QxkProgramAdapter mQxkProgramAdapter;

    public SeriesDetailAdapter(VirtualLayoutManager layoutManager, boolean isVariety) {
        super(layoutManager);
        mSeriesAdapter = new SeriesAdapter(isVariety);
        mProgramAdapter = new ProgramAdapter();
        mQxkProgramAdapter = new QxkProgramAdapter();
        // Variety pages put the program and QXK sections above the episode list, while series
        // pages put the episode grid first. A section with no data reports a count of 0 and adds
        // no rows.
        if (isVariety) {
            addAdapter(mProgramAdapter);
            addAdapter(mQxkProgramAdapter);
            addAdapter(mSeriesAdapter);
        } else {
            addAdapter(mSeriesAdapter);
            addAdapter(mProgramAdapter);
            addAdapter(mQxkProgramAdapter);
        }
        // The spacer built from R.layout.item_space is added last, so it follows all three
        // sections in either order.
        addAdapter(new BlandAdapter(R.layout.item_space));
    }

    /**
     * Each child applies its own null rules. A null or empty program list keeps the old programs,
     * while an empty qxk list empties that section.
     */
    public void setProgramData(List<Program> programs, List<SvrQxkProgram> qxkPrograms) {
        mProgramAdapter.setPrograms(programs);
        mQxkProgramAdapter.setQxkPrograms(qxkPrograms);
    }

    public void setProgramListener(ItemClickListener<Program> listener) {
        mProgramAdapter.setListener(listener);
    }

    public void setQxkListener(ItemClickListener<SvrQxkProgram> listener, ItemClickListener<SvrQxkSegment> segmentListsner) {
        mQxkProgramAdapter.setQxkListener(listener);
        mQxkProgramAdapter.setSegmentListener(segmentListsner);
    }

    public void setSeriesData(List<JumpTarget> data, List<SvrForecast> forecasts, int record) {
        mSeriesAdapter.setData(data, forecasts, record);
    }

    public void setSeriesListener(ItemClickListener<JumpTarget> listener) {
        mSeriesAdapter.setListener(listener);
    }
}
