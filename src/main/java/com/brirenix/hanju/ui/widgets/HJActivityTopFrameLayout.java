/*
 * Builds an activity title bar in code. The constructor reads three styled attributes and then
 * lays out an optional back area on the left, a bold centered title and an optional search area on
 * the right. The back area finishes the hosting activity. The search area opens the search screen
 * and reports two analytics events, both tagged with labels derived from the title. Nothing
 * rebuilds the children after construction, so the flags and title only take effect when supplied
 * as XML attributes.
 */
package com.brirenix.hanju.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.search.activity.SearchActivity;
import com.brirenix.hanju.util.res.DimenUtils;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HJActivityTopFrameLayout extends FrameLayout {

    /**
     * Comes from styled attribute index 2. It stays null when the attribute is absent or no
     * AttributeSet is given, which leaves the title text empty and makes mapSourceName fall back
     * to its default label.
     */
    private String title;
    private boolean showBackButton = true;
    private boolean showSearch = false;

    public HJActivityTopFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public HJActivityTopFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJActivityTopFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Construction from code passes a null AttributeSet and keeps the field defaults: back
        // area shown, search hidden, no title.
        if (attrs != null) {
            // The positional indexes read next must match this styleable's attribute order.
            TypedArray a = context.obtainStyledAttributes(attrs, com.brirenix.hanju.R.styleable.HJActivityTopFrameLayout);
            // 0: 显示返回键, 1: 显示搜索, 2: 标题
            title = a.getString(2);
            showSearch = a.getBoolean(1, false);
            showBackButton = a.getBoolean(0, true);
            // Recycling must come after the last read from the TypedArray.
            a.recycle();
        }
        // Runs after attribute parsing because every branch in buildLayout depends on the fields
        // just read.
        buildLayout();
    }

    private void buildLayout() {
        // 左边的返回键
        if (showBackButton) {
            // The touch target spans the full bar height and is wider than the icon, so taps near
            // the icon also go back.
            LayoutParams lpBack = new LayoutParams((int) DimenUtils.getDimension(R.dimen.px84_750), ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout rllBack = new RelativeLayout(getContext());
            addView(rllBack, lpBack);
            // The cast requires this view to be created with an Activity context; any other
            // context throws a ClassCastException on tap.
            rllBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // 返回键本身
            RelativeLayout.LayoutParams backIconLp = new RelativeLayout.LayoutParams((int) DimenUtils.getDimension(R.dimen.px20_750), (int) DimenUtils.getDimension(R.dimen.px40_750));
            backIconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView backIcon = new ImageView(getContext());
            rllBack.addView(backIcon, backIconLp);
            backIcon.setImageResource(R.mipmap.replace_back_icon);
        }
        // 中间的标题
        LayoutParams lpTitle = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the title in the whole bar, so its position does not shift when the back or
        // search area is absent.
        lpTitle.gravity = Gravity.CENTER;
        TextView tvTitle = new TextView(getContext());
        tvTitle.setTextColor(ColorUtils2.getColor(getContext(), R.color.title1_color_ffffff_dark_80_ffffff));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(R.dimen.px32t_750));
        tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // Added after the back area, so in FrameLayout drawing order the title draws above it
        // where they overlap.
        addView(tvTitle, lpTitle);

        if (showSearch) {
            LayoutParams lpSearch = new LayoutParams((int) DimenUtils.getDimension(R.dimen.px84_750), ViewGroup.LayoutParams.MATCH_PARENT);
            // END places the search area at the right edge in left-to-right layouts and at the
            // left edge in right-to-left ones.
            lpSearch.gravity = Gravity.END;
            RelativeLayout rllSearch = new RelativeLayout(getContext());
            addView(rllSearch, lpSearch);
            rllSearch.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // The search screen receives the mapped label, not the raw title.
                intent.putExtra("from",mapSourceName(title));
                getContext().startActivity(intent);
                //统计-搜索响应
                EventTracker.track(getContext(), "search_btn_clicked", TextUtils.isEmpty(title) ? "其它" : title);
                EventBuilder eventBuilder = EventBuilder.create("search_btn_click");
                eventBuilder.put("source", mapSourceName(title));
                eventBuilder.send();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            RelativeLayout.LayoutParams searchIconLp = new RelativeLayout.LayoutParams((int) DimenUtils.getDimension(R.dimen.px40_750), (int) DimenUtils.getDimension(R.dimen.px40_750));
            searchIconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView searchIcon = new ImageView(getContext());
            rllSearch.addView(searchIcon, searchIconLp);
            searchIcon.setImageResource(R.mipmap.home_search_icon);
        }
    }
    /**
     * Compares the title case-insensitively against three string resources. For example, a title
     * equal to the series_rank string yields the ranking label, while null, empty or unmatched
     * titles get the same label as the schedule string.
     */
    private String mapSourceName(String title) {
        if (TextUtils.isEmpty(title)) {
            return "时间表";
        } else if (title.equalsIgnoreCase(DimenUtils.getString(R.string.my_contributions))) {
            return "投稿";
        } else if (title.equalsIgnoreCase(DimenUtils.getString(R.string.series_rank))) {
            return "剧集排行榜";
        } else if (title.equalsIgnoreCase(DimenUtils.getString(R.string.update_schedule))) {
            return "时间表";
        } else {
            return "时间表";
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-resolves and applies the background color on every layout pass, not once at
        // construction.
        setBackgroundColor(ColorUtils2.getColor(getContext(), R.color.bg_color_ff5593_dark_2e2d2d));
    }
}
