/*
 * Shows one row per SvrQxkProgram in a vlayout section, each with a title, a status line and a
 * flow layout of segments. setQxkPrograms stores the list and rebinds it. bind works out three
 * flags: whether the program has segments, whether it has started, and whether it is live. These
 * flags choose the background, the wave view visibility, the title color, whether the segment area
 * shows, and the status text. Row taps go to the program listener and segment taps go to a
 * separate segment listener; either listener may be null.
 */
package com.brirenix.hanju.ui.adapters.hanju;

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
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model2.data.bean.helper.ProgramHelper;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.view.CustomWaveView;
import com.brirenix.hanju.ui.widgets.QxkSegmentsFlowLayout;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class QxkProgramAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Empty until setQxkPrograms is called, after which it holds the caller's own list object.
     */
    private List<SvrQxkProgram> mQxkPrograms = new ArrayList<>();
    private ItemClickListener<SvrQxkProgram> mQxkListener;
    private ItemClickListener<SvrQxkSegment> mSegmentListener;
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qxk_program, parent, false);
        return new QxkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QxkViewHolder qxkViewHolder = (QxkViewHolder) holder;
        qxkViewHolder.bind(mQxkPrograms.get(position));
    }

    @Override
    public int getItemCount() {
        return mQxkPrograms.size();
    }

    public void setQxkListener(ItemClickListener<SvrQxkProgram> listener) {
        mQxkListener = listener;
    }

    /**
     * Unlike ProgramAdapter.setPrograms, only null is ignored here. An empty list is stored and
     * empties this section, making getItemCount return 0.
     */
    public void setQxkPrograms(List<SvrQxkProgram> programs) {
        if (programs == null) {
            return;
        }
        mQxkPrograms = programs;
        notifyDataSetChanged();
    }

    public void setSegmentListener(ItemClickListener<SvrQxkSegment> listener) {
        mSegmentListener = listener;
    }

    private class QxkViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout rootLayout;
        private TextView titleView;
        private TextView sloganView;
        private QxkSegmentsFlowLayout segmentsLayout;
        private CustomWaveView waveView;
        private LinearLayout segmentContainer;
        private QxkViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.qxk_program_rl);
            titleView = itemView.findViewById(R.id.qxk_program_title_tv);
            sloganView = itemView.findViewById(R.id.qxk_program_slogan_tv);
            segmentsLayout = itemView.findViewById(R.id.qxk_program_flowlayout);
            waveView = itemView.findViewById(R.id.wave_v);
            segmentContainer = itemView.findViewById(R.id.qxk_segment_ll);
        }

        /**
         * Example: a started program whose isTranDone() is false is live. It gets the live
         * background, a visible wave view and the live title color. Once transcoding is done, it
         * falls back to the herald styling.
         */
        private void bind(final SvrQxkProgram program) {
            boolean hasSegments = ProgramHelper.hasSegments(program);
            boolean started = ProgramHelper.isStarted(program);
            // live only while started and not yet finished transcoding
            boolean onLive = started && !program.isTranDone();
            rootLayout.setBackgroundResource(onLive ? R.drawable.live_bg : R.drawable.herald_bg);
            waveView.setVisibility(onLive ? View.VISIBLE : View.GONE);
            titleView.setTextColor(onLive ? ColorUtils2.getColor(R.color.title3_color_ff87b4_dark_80_ff87b4)
                    : ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            // The segment container is hidden whenever ProgramHelper reports no segments. This
            // matches the no-fragment status text chosen below.
            segmentContainer.setVisibility(hasSegments ? View.VISIBLE : View.GONE);
            // The program title is wrapped in 【】 and followed by the qxk_title string; for
            // example, a title "A" becomes 【A】 plus that suffix.
            String title = "【" + program.getTitle() + "】" + DimenUtils.getString(R.string.qxk_title);
            titleView.setText(title);
            String sloganText = DimenUtils.getString(R.string.qxk_slogan);
            // The status text is built in three steps. It starts from qxk_slogan. With no segments
            // or an empty progress it is replaced by qxk_slogan_no_fragment; otherwise the
            // progress is appended. Finally, a program that has not started shows qxk_not_start,
            // overriding both earlier results. Example: started, with segments and progress "5",
            // gives qxk_slogan followed by "5".
            if (!hasSegments || TextUtils.isEmpty(program.getProgress())) {
                sloganText = DimenUtils.getString(R.string.qxk_slogan_no_fragment);
            } else {
                sloganText += program.getProgress();
            }
            sloganText = started ? sloganText : DimenUtils.getString(R.string.qxk_not_start);
            sloganView.setText(sloganText);
            setupSegments(program);

            // The listener sits on rootLayout rather than itemView. It is replaced on every bind
            // so it captures the program now shown. The analytics call runs whether or not a
            // program listener is set.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mQxkListener != null) {
                        mQxkListener.onItemClicked(program);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Gives the flow layout this program's segments together with the record that
         * ProgramHelper.getSegmentRecord returns for its qid. The select listener is registered
         * again on every bind.
         */
        private void setupSegments(SvrQxkProgram program) {
            segmentsLayout.showSegments(program.getSegments(), ProgramHelper.getSegmentRecord(program.getQid()));
            segmentsLayout.setSegmentListener(new QxkSegmentsFlowLayout.SegmentSelectListener() {
                @Override
                public void onSegmentSelected(SvrQxkSegment segment) {
                    // The event is tracked before the null check, so segment taps are counted even
                    // when no segment listener is set.
                    EventTracker.track(segmentsLayout.getContext(), "short_video_click_count", "剧集详情抢先看");
                    if (mSegmentListener != null) {
                        mSegmentListener.onItemClicked(segment);
                    }
                }
            });
        }
    }

}
