/*
 * Lists live programs followed by qxk programs in one vlayout linear section. Adapter positions
 * below the live count map to live rows, and the rest map to qxk rows offset by that count. Each
 * qxk row derives its look from ProgramHelper (whether it has started, whether it has segments)
 * and shows a flow of segments, with mQxkFragNo marking the current one. Clicks reach the
 * SeriesViewClickListener with a code: 7 for a live program, 8 for a qxk program, 9 for a chosen
 * segment. setData and setQxkFragNo both rebind every row.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.bean.helper.ProgramHelper;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.tools.click.ClickThrottle;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.SeriesViewClickListener;
import com.brirenix.hanju.ui.view.CustomWaveView;
import com.brirenix.hanju.ui.widgets.QxkSegmentsFlowLayout;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 直播和qxk节目适配器
 */
public class SeriesLiveAndQxkAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. A row's type depends only on where its position falls relative to the live
     * list.
     */
    private static final int TYPE_LIVE = 0;
    private static final int TYPE_QXK = 1;
    private List<Program> mLivePrograms = new ArrayList<>();
    private List<SvrQxkProgram> mQxkPrograms = new ArrayList<>();
    /**
     * Starts at -1, so until a number is set, any segment whose fragment number differs from -1
     * counts as selectable.
     */
    private int mQxkFragNo = -1;
    private SeriesViewClickListener mListener;

    @Override
    public int getItemCount() {
        // Example: 2 live and 3 qxk programs give 5 rows, with positions 0–1 live and 2–4 qxk.
        return mLivePrograms.size() + mQxkPrograms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The split point is the live list's current size, so both lists must change only through
        // setData, which notifies afterwards.
        return position < mLivePrograms.size() ? TYPE_LIVE : TYPE_QXK;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_LIVE) {
            LiveProgramViewHolder liveHolder = (LiveProgramViewHolder) holder;
            liveHolder.setView(mLivePrograms.get(position));
        } else {
            QxkProgramViewHolder qxkHolder = (QxkProgramViewHolder) holder;
            // Converts the position to an index in the qxk list. With 2 live programs, position 3
            // binds qxk item 1.
            qxkHolder.setView(position - mLivePrograms.size());
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The top margin separates this section from the one above it.
        MarginLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setMarginTop((int) DimenUtils.getDimension(R.dimen.px10_750));
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LIVE) {
            return new LiveProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_live_program_item, parent, false));
        } else {
            return new QxkProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_qxk_program_item, parent, false));
        }
    }

    /**
     * A null argument keeps the previous list of that kind, so a caller can update one kind
     * without clearing the other.
     */
    public void setData(List<Program> livePrograms, List<SvrQxkProgram> qxkPrograms) {
        if (livePrograms != null) {
            mLivePrograms = livePrograms;
        }
        if (qxkPrograms != null) {
            mQxkPrograms = qxkPrograms;
        }
        notifyDataSetChanged();
    }

    public void setListener(SeriesViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Rebinds all rows so the flow layouts redraw which segment is current and the click checks
     * use the new number.
     */
    public void setQxkFragNo(int mQxkFragNo) {
        this.mQxkFragNo = mQxkFragNo;
        notifyDataSetChanged();
    }

    private class LiveProgramViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV;
        private RelativeLayout programRL;

        private LiveProgramViewHolder(View itemView) {
            super(itemView);
            programRL = (RelativeLayout) itemView.findViewById(R.id.live_program_rl);
            titleTV = (TextView) itemView.findViewById(R.id.program_title_tv);
        }

        private void setView(Program program) {
            // Live programs get the highlight background and title color; other programs get the
            // herald style.
            boolean isPlaying = ProgramHelper.isLive(program);
            programRL.setBackgroundResource(isPlaying ? R.drawable.series_live_program_bg : R.drawable.series_herald_bg);
            titleTV.setText(ProgramHelper.getDisplayTitle(program));
            titleTV.setTextColor(ProgramHelper.isLive(program) ? ColorUtils2.getColor(R.color.title3_color_ff87b4_dark_80_ff87b4) : ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on all live rows pass through one throttle key with a 1000 ms window.
                    // Without a listener, the tap does nothing beyond tracking.
                    if (ClickThrottle.getInstance().isAllowed("hanju_series_live", 1000L) && mListener != null) {
                        // Code 7 marks a live-program click; the last argument is always 0 here.
                        mListener.onItemViewClick(7, program, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private class QxkProgramViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTV;
        private CustomWaveView waveView;
        private TextView sloganTV;
        private RelativeLayout programRL;
        private QxkSegmentsFlowLayout segmentsFlowLayout;
        private LinearLayout segmentsLayout;

        private QxkProgramViewHolder(View itemView) {
            super(itemView);
            programRL = (RelativeLayout) itemView.findViewById(R.id.qxk_program_rl);
            titleTV = (TextView) itemView.findViewById(R.id.qxk_program_title_tv);
            sloganTV = (TextView) itemView.findViewById(R.id.qxk_program_slogan_tv);
            segmentsFlowLayout = (QxkSegmentsFlowLayout) itemView.findViewById(R.id.qxk_program_flowlayout);
            waveView = (CustomWaveView) itemView.findViewById(R.id.wave_v);
            segmentsLayout = (LinearLayout) itemView.findViewById(R.id.qxk_segment_ll);
        }

        private void setView(int positon) {
            SvrQxkProgram program = mQxkPrograms.get(positon);
            boolean isUpdate = ProgramHelper.hasSegments(program);
            boolean isPlaying = ProgramHelper.isStarted(program);
            // Playable means started and isTranDone false. Example: a program that has started but
            // is done gets the plain background and a hidden wave.
            final boolean isPlayable = isPlaying && !program.isTranDone();
            programRL.setBackgroundResource(isPlayable ? R.drawable.series_live_program_bg : R.drawable.series_herald_bg);
            waveView.setVisibility(isPlayable ? View.VISIBLE : View.GONE);
            titleTV.setTextColor(isPlayable ? ColorUtils2.getColor(R.color.title3_color_ff87b4_dark_80_ff87b4) : ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            // The segment strip is shown only when ProgramHelper reports that the program has
            // segments.
            segmentsLayout.setVisibility(isUpdate ? View.VISIBLE : View.GONE);
            String title = "【" + program.getTitle() + "】" + DimenUtils.getString(R.string.qxk_title);
            titleTV.setText(title);
            // The slogan is chosen in two steps. First, with segments and a non-empty progress, it
            // is the slogan text plus the progress, otherwise the no-fragment text. Then any
            // program that has not started overrides it with the not-started text.
            String slogan = isUpdate && !TextUtils.isEmpty(program.getProgress()) ? DimenUtils.getString(R.string.qxk_slogan) + program.getProgress() : DimenUtils.getString(R.string.qxk_slogan_no_fragment);
            slogan = isPlaying ? slogan : DimenUtils.getString(R.string.qxk_not_start);
            sloganTV.setText(slogan);
            // Segments are bound again on every bind because holders are reused across programs.
            bindSegments(program, positon);
            programRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without segments, the click passes a null segment, which isSegmentSelectable
                    // accepts whenever a listener exists. With segments, only the latest segment
                    // is compared against mQxkFragNo.
                    final SvrQxkSegment segment = isUpdate ? ProgramHelper.getLatestSegment(program) : null;
                    if (isSegmentSelectable(segment)) {
                        // Code 8 reports the program itself with its index in the qxk list, not
                        // its adapter position.
                        mListener.onItemViewClick(8, program, positon);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        private void bindSegments(SvrQxkProgram program, int position) {
            // The flow layout receives mQxkFragNo along with the segments so it can mark the
            // current one.
            segmentsFlowLayout.showSegments(program.getSegments(), mQxkFragNo);
            // The listener is replaced on each bind and captures this program's qxk index.
            segmentsFlowLayout.setSegmentListener(segment -> {
                if (isSegmentSelectable(segment)) {
                    // Code 9 reports the tapped segment, together with the qxk index of its
                    // program.
                    mListener.onItemViewClick(9, segment, position);
                }
            });
        }

        private boolean isSegmentSelectable(SvrQxkSegment segment) {
            // Example: with mQxkFragNo 3, a segment whose getFragNo is 3 is rejected and one whose
            // getFragNo is 4 is accepted. A null listener rejects everything, which keeps both
            // click paths from calling it.
            return mListener != null && (segment == null || mQxkFragNo != segment.getFragNo());
        }
    }
}
