/*
 * Overlay that lists the segments of a video vertically, highlights the current one and lets the
 * user pick another. The names, current index, done flag and title visibility come either from the
 * VideoInfo extras in init or from updateSegments, and both refresh the adapter, which reads these
 * fields directly at bind time. While translationDone is false, the list gets one extra dimmed,
 * unclickable row after the real segments. A tap on a different segment hides the overlay and
 * reports it as a callback event, or to the SegmentSelectListener when no callback is set.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QxkSegmentController extends BaseController {

    private RecyclerView segmentList;
    private TextView titleView;

    /**
     * Starts empty rather than null so getItemCount can run before init, and init also swaps a
     * missing array for an empty one.
     */
    private String[] segments = new String[0];
    /**
     * Index of the highlighted row; taps on that row do nothing except tracking.
     */
    private int currentIndex = 0;
    private SegmentSelectListener segmentListener;
    // when false, an extra "translating" item is appended to the list
    private boolean translationDone = false;

    public QxkSegmentController(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.qxk_fragment_select_controller, this);
        segmentList = findViewById(R.id.fragments_rv);
        titleView = findViewById(R.id.title_tv);
        segmentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter keeps no data of its own and reads segments, currentIndex and
        // translationDone from this controller, so changes to those fields show only after
        // notifyDataSetChanged.
        SegmentAdapter adapter = new SegmentAdapter();
        segmentList.setAdapter(adapter);
        titleView.setText(R.string.live_qxk_select_title);
    }

    @Override
    public void init(VideoInfo info) {
        // Expects info.extras to be set, since it is read without a null check.
        currentIndex = info.position;
        segments = info.extras.getStringArray("extra_qxk_segment_list");
        if (segments == null) {
            segments = new String[0];
        }
        // Missing boolean extras read as false, so without the done flag the translating row
        // appears, and without the title flag the title is hidden.
        translationDone = info.extras.getBoolean("extra_tran_done");
        boolean needTitle = info.extras.getBoolean("extra_qxk_show_title");
        titleView.setVisibility(needTitle ? VISIBLE : GONE);
        segmentList.getAdapter().notifyDataSetChanged();

    }

    public void setSegmentListener(SegmentSelectListener segmentListener) {
        this.segmentListener = segmentListener;
    }

    public QxkSegmentController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QxkSegmentController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    /**
     * Lets a caller refresh the list without a VideoInfo; all four values are replaced before the
     * single refresh.
     */
    public void updateSegments(String[] segments, boolean done, boolean needTitle, int index) {
        this.segments = segments;
        this.translationDone = done;
        this.currentIndex = index;
        titleView.setVisibility(needTitle ? VISIBLE : GONE);
        segmentList.getAdapter().notifyDataSetChanged();
    }

    public interface SegmentSelectListener {

        void onSegmentSelected(int index);
    }

    class SegmentAdapter extends RecyclerView.Adapter<SegmentAdapter.SegmentViewHolder> {

        @Override
        public SegmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.qxk_fragment_select_item, null);
            return new SegmentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SegmentViewHolder holder, final int position) {
            // Any position past the real segments is the placeholder row, which exists only while
            // translationDone is false. For example, with 3 segments not done, getItemCount is 4
            // and position 3 lands here.
            if (position >= segments.length) {
                holder.titleTV.setText(R.string.qxk_select_translating);
                // Half-transparent white marks the placeholder, and clearing the listener stops a
                // recycled holder from keeping an earlier segment's click handler.
                holder.titleTV.setTextColor(0x7FFFFFFF);
                holder.titleTV.setOnClickListener(null);
            } else {
                holder.titleTV.setText(segments[position]);
                // The colour is reset to opaque white before the highlight check because a
                // recycled holder may still carry the highlight colour from another row.
                holder.titleTV.setTextColor(0xFFFFFFFF);
                if (position == currentIndex) {
                    holder.titleTV.setTextColor(0xFFFF5593);
                }
                holder.titleTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (position != currentIndex) {
                            // The callback path takes priority: it hides the overlay and sends
                            // event -1 with def 1011 and the tapped position. The listener is used
                            // only when no callback is set.
                            if (mCallback != null) {
                                hide();
                                Bundle bundle = new Bundle();
                                bundle.putInt("def", 1011);
                                bundle.putInt("position", position);
                                mCallback.onEvent(-1, bundle);
                                EventTracker.track(v.getContext(), "short_video_click_count", "抢先看全屏选集");

                            } else if (segmentListener != null) {
                                hide();
                                segmentListener.onSegmentSelected(position);
                                EventTracker.track(v.getContext(), "short_video_click_count", "直播抢先看大屏");
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // For example, 5 segments with translation done give 5 rows; not done, they give 6.
            return segments.length + (translationDone ? 0 : 1);
        }

        public class SegmentViewHolder extends RecyclerView.ViewHolder {

            public TextView titleTV;

            public SegmentViewHolder(View itemView) {
                super(itemView);
                titleTV = itemView.findViewById(R.id.title_tv);
            }
        }
    }
}
