/*
 * Shows segments as wrapping, underlined text labels, highlights the one whose fragment number
 * matches the selected number, and forwards taps to a listener. Each showSegments call rebuilds
 * every label, so changing the selection means calling it again with the new number.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class QxkSegmentsFlowLayout extends FlowLayout {

    /**
     * Read at click time, so a listener set after showSegments still receives taps. While it is
     * null, taps are only tracked.
     */
    private SegmentSelectListener segmentListener;

    public QxkSegmentsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showSegments(List<SvrQxkSegment> segments, int selectedFragNo) {
        // Old labels are removed first, so a null or empty list leaves the layout empty.
        removeAllViews();
        if (segments == null || segments.isEmpty()) {
            return;
        }
        Context context = getContext();
        for (SvrQxkSegment segment : segments) {
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.px24t_750));
            // Any segment whose number matches gets the highlight color, so several labels, or
            // none, may be highlighted.
            tv.setTextColor(segment.getFragNo() == selectedFragNo
                    ? ColorUtils2.getColor(R.color.title_color_ff5593_dark_80_ff5593)
                    : ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc));
            tv.setText(underlineTitle(segment.getTitle()));
            tv.setGravity(Gravity.CENTER);
            // Labels wrap their width, use a fixed height and get equal left and right margins.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.px64_750);
            layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.px20_750);
            layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.px20_750);
            tv.setLayoutParams(layoutParams);
            // The lambda captures this iteration's segment, so each label reports its own segment.
            tv.setOnClickListener(v -> {
                if (segmentListener != null) {
                    segmentListener.onSegmentSelected(segment);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            addView(tv);
        }
    }

    public void setSegmentListener(SegmentSelectListener segmentListener) {
        this.segmentListener = segmentListener;
    }

    private SpannableString underlineTitle(String title) {
        SpannableString spannableString = new SpannableString(title);
        // The underline spans the whole title. Exclusive flags keep text inserted at either end
        // unstyled.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Called from the label's click handler with the segment that label was built from.
     */
    public interface SegmentSelectListener {
        void onSegmentSelected(SvrQxkSegment segment);
    }
}
