/*
 * Year, month and day are kept as numbers, and their label lists are refilled in place under the
 * wheels' adapters. Choosing a year refills the months and days, and choosing a month refills the
 * days, each clamped to the range. For example, with a start of 2020-03-15, months begin at March
 * only in 2020, and days begin at the 15th only in March 2020.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for Android-PickerView's TimePickerView (no registry serves it): a panel at the bottom
 * of the decor view over a dimmed backdrop, with cancel / title / confirm and year, month and day
 * wheels kept within the builder's range (1900-01-01 to 2100-12-31 without one), starting at
 * today. Confirm gives the listener the chosen day at midnight; cancel or a tap on the backdrop
 * closes it with no result.
 */
public class TimePickerView {

    private final TimePickerBuilder mOptions;
    private final ViewGroup mDecorView;
    private final FrameLayout mRoot;
    private final WheelView mYearWheel;
    private final WheelView mMonthWheel;
    private final WheelView mDayWheel;
    private final List<String> mYearLabels = new ArrayList<>();
    private final List<String> mMonthLabels = new ArrayList<>();
    private final List<String> mDayLabels = new ArrayList<>();
    private final Calendar mStart;
    private final Calendar mEnd;
    private int mYear;
    private int mMonth;
    private int mDay;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        Context context = options.context;
        mDecorView = options.decorView != null ? options.decorView
                : (ViewGroup) ((Activity) context).getWindow().getDecorView();
        mStart = options.startDate != null ? options.startDate : date(1900, 1, 1);
        mEnd = options.endDate != null ? options.endDate : date(2100, 12, 31);
        Calendar today = Calendar.getInstance();
        if (today.before(mStart)) {
            today = mStart;
        } else if (today.after(mEnd)) {
            today = mEnd;
        }
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH) + 1;
        mDay = today.get(Calendar.DAY_OF_MONTH);

        mRoot = new FrameLayout(context);
        mRoot.setBackgroundColor(0x60000000);
        mRoot.setOnClickListener(v -> dismiss());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(options.bgColor);
        panel.setClickable(true);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(options.titleBgColor);
        TextView cancel = text(context, "取消", options.cancelColor);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = text(context, options.titleText, options.titleColor);
        TextView submit = text(context, "确定", options.submitColor);
        submit.setOnClickListener(v -> {
            dismiss();
            if (mOptions.listener != null) {
                mOptions.listener.onTimeSelect(date(mYear, mMonth, mDay).getTime(), null);
            }
        });
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        panel.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        mYearWheel = wheel(context, wheels, mYearLabels);
        mMonthWheel = wheel(context, wheels, mMonthLabels);
        mDayWheel = wheel(context, wheels, mDayLabels);
        panel.addView(wheels);
        mRoot.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        for (int y = mStart.get(Calendar.YEAR); y <= mEnd.get(Calendar.YEAR); y++) {
            mYearLabels.add(y + "年");
        }
        mYearWheel.setCurrentItem(mYear - mStart.get(Calendar.YEAR));
        mYearWheel.setOnItemSelectedListener(index -> {
            mYear = mStart.get(Calendar.YEAR) + index;
            refill();
        });
        mMonthWheel.setOnItemSelectedListener(index -> {
            mMonth = first(Calendar.MONTH) + index;
            refill();
        });
        mDayWheel.setOnItemSelectedListener(index -> mDay = first(Calendar.DAY_OF_MONTH) + index);
        refill();
    }

    /**
     * The picker appears and is later removed at once, with no slide in or out, unlike
     * Android-PickerView, whose picker animates up from the bottom.
     */
    public void show() {
        if (mRoot.getParent() == null) {
            mDecorView.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void dismiss() {
        mDecorView.removeView(mRoot);
    }

    /** Month and day lists for the chosen year and month, the chosen values kept within them. */
    private void refill() {
        int firstMonth = first(Calendar.MONTH);
        int lastMonth = mYear == mEnd.get(Calendar.YEAR) ? mEnd.get(Calendar.MONTH) + 1 : 12;
        mMonth = Math.max(firstMonth, Math.min(lastMonth, mMonth));
        mMonthLabels.clear();
        for (int m = firstMonth; m <= lastMonth; m++) {
            mMonthLabels.add(m + "月");
        }
        mMonthWheel.setCurrentItem(mMonth - firstMonth);

        int firstDay = first(Calendar.DAY_OF_MONTH);
        int lastDay = date(mYear, mMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mYear == mEnd.get(Calendar.YEAR) && mMonth == mEnd.get(Calendar.MONTH) + 1) {
            lastDay = mEnd.get(Calendar.DAY_OF_MONTH);
        }
        mDay = Math.max(firstDay, Math.min(lastDay, mDay));
        mDayLabels.clear();
        for (int d = firstDay; d <= lastDay; d++) {
            mDayLabels.add(d + "日");
        }
        mDayWheel.setCurrentItem(mDay - firstDay);
    }

    /** The first month (1-12) or day the range allows in the chosen year / month. */
    private int first(int field) {
        boolean startYear = mYear == mStart.get(Calendar.YEAR);
        if (field == Calendar.MONTH) {
            return startYear ? mStart.get(Calendar.MONTH) + 1 : 1;
        }
        return startYear && mMonth == mStart.get(Calendar.MONTH) + 1 ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private WheelView wheel(Context context, LinearLayout parent, List<String> labels) {
        WheelView wheel = new WheelView(context);
        wheel.setCyclic(false);
        wheel.setTextSize(18);
        wheel.setTextColorCenter(mOptions.textColorCenter);
        wheel.setAdapter(new ArrayWheelAdapter<>(labels));
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static TextView text(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
