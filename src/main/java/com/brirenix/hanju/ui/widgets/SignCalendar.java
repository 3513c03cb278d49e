/*
 * Shows a swipeable month calendar that marks signed-in days. A ViewFlipper holds two identical
 * pages, each a weekday header, a divider and a 6×7 grid of cells. refreshDays writes the shown
 * month into whichever page currentPage points at, along with the tail of the previous month and
 * the head of the next, and stores each cell's yyyy-MM-dd string in dateGrid. nextMonth and
 * prevMonth first switch currentPage to the hidden page, refill it, then flip to it with a slide
 * animation and report the new month. Sign marks come from signDates and are drawn per cell by
 * drawSignIcon; a horizontal fling changes the month, and a cell tap reports its row, column and
 * date.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own gesture listener; only onFling does any work, the other callbacks return false
 * or do nothing.
 */
public class SignCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {

    /**
     * 6 rows of 7 cells give 42 cells, which always hold a month: at most 6 leading days plus 31
     * days is 37.
     */
    private int rowCount = 6; // 行数，6行
    private int columnCount = 7;  // 列数，7列

    // 存放方格里日期的字符串
    private String[][] dateGrid = new String[rowCount][columnCount];
    /**
     * Index 0 is Sunday, matching Date.getDay(), so a weekday number is also its column.
     */
    private String[] weekdayNames = {  // 星期名称，星期天是第一天，周六是第7天。
            "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
    };

    // 今天的日期
    private Date today = new Date();

    // 属性声明
    private Resources resources;
    /**
     * cellWidth and cellHeight size the sign icon in drawSignIcon; the grid cells themselves are
     * sized by layout weights.
     */
    private float cellWidth;  // 方格的宽度
    private float cellHeight; // 方格的高度
    private float weekdayTextSize; // 字体的大小
    private float dayTextSize;
    private float dividerHeight;   // 分割线的高度
    /**
     * Used both as the header's top and bottom padding and as the divider's bottom margin.
     */
    private int padding; // 方格内字体距离上下的距离

    // 颜色属性
    private int weekdayTextColor; // 星期的字体颜色
    private int todayTextColor;
    private int dividerColor;        // 分割线的颜色
    private int dayTextColor;
    private int backgroundColor;

    private LinearLayout pageOne;    // 一页
    private LinearLayout pageTwo;    // 另一页
    private LinearLayout currentPage;// 当前页面
    /**
     * May stay null; the click handler checks before calling it.
     */
    private DayClickListener clickListener; // 日期点击监听


    private DateChangedListener dateChangedListener;
    private GestureDetector gestureDetector;

    /**
     * Keys are yyyy-MM-dd strings from formatDate; only a key's presence decides whether a cell
     * gets an icon, and its value is passed to setImageResource.
     */
    private Map<String, Integer> signDates = new HashMap<String, Integer>();// 记录签过到的方格
    /**
     * Read by refreshDays with the same date keys; a non-null value becomes the day label's
     * background resource.
     */
    private Map<String, Integer> signIconResources = new HashMap<String, Integer>();
    /**
     * year is the full calendar year and month is 0-based (0 = January); displayedMonth holds the
     * same month as a Date on day 1, whose year counts from 1900.
     */
    private int year;
    private int month;
    private Date displayedMonth;// 显示的月份

    // 动画部分
    private Animation inLeftAnim;
    /**
     * nextMonth pairs inRightAnim with outLeftAnim, and prevMonth pairs inLeftAnim with
     * outRightAnim.
     */
    private Animation outLeftAnim;
    private Animation inRightAnim;
    private Animation outRightAnim;


    public SignCalendar(Context context) {
        super(context);
        init();
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 存放签到日期

    public void setSignDates(List<String> dates) {
        // Adds to the existing marks without clearing them, and a repeated date just overwrites
        // its entry. The strings must match formatDate's output, e.g. 2024-03-05, or they never
        // match a cell.
        for (int i = 0; i < dates.size(); ++i) {
            signDates.put(dates.get(i), -1);
        }
        // Only the page currentPage points at is redrawn; the other page is refilled when the
        // month changes.
        refreshDays();
    }

    public Map<String, Integer> getSignDate() {
        // Returns the live map, so changes the caller makes show up at the next refresh.
        return signDates;
    }

    private void init() {
        resources = getResources();

        // 测量各种长度和颜色
        cellWidth = resources.getDimension(R.dimen.px44_750);
        cellHeight = resources.getDimension(R.dimen.px68_750);
        dividerHeight = resources.getDimension(R.dimen.px1_750);
        weekdayTextSize = resources.getDimension(R.dimen.px30t_750);
        padding = (int) resources.getDimension(R.dimen.px20_750);
        dayTextSize = resources.getDimension(R.dimen.px28t_750);

        weekdayTextColor = resources.getColor(R.color.title2_color_333333_dark_cccccc);
        todayTextColor = resources.getColor(R.color.title2_color_333333_dark_cccccc);
        dividerColor = resources.getColor(R.color.line_color_e8e8e8_dark_10_e8e8e8);
        dayTextColor = resources.getColor(R.color.title3_color_999999_dark_999999);
        backgroundColor = resources.getColor(R.color.bg_color_ffffff_dark_232326);
        setBackgroundColor(backgroundColor);

        //手势
        gestureDetector = new GestureDetector(getContext(), this);

        inLeftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slice_in_left);
        outLeftAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slice_out_left);
        inRightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slice_in_right);
        outRightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slice_out_right);

        pageOne = new LinearLayout(getContext());
        pageOne.setOrientation(LinearLayout.VERTICAL);
        pageOne.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pageTwo = new LinearLayout(getContext());
        pageTwo.setOrientation(LinearLayout.VERTICAL);
        pageTwo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Must be set before the first refreshDays, because getCell reads cells from currentPage.
        currentPage = pageOne;  // 初始化将第一页赋值给当前页

        addView(pageOne);  // 放置两页
        addView(pageTwo);

        // Both pages must exist before refreshDays runs, since cells are found by child index.
        buildPage(pageOne); // 创建不同的部分，建造不同的页面
        buildPage(pageTwo);

        // Converts Date's years-since-1900 to a full year, e.g. getYear() 124 gives 2024.
        year = today.getYear() + 1900;
        month = today.getMonth();
        displayedMonth = new Date(year - 1900, month, 1); // 设置年月日。
        refreshDays();
    }

    private void refreshDays() {
        // This local today hides the field: it is the weekday of the 1st (0 = Sunday), which is
        // also the number of previous-month cells at the start of row 0.
        int today = displayedMonth.getDay();
        int daysInMonth = daysInMonth(displayedMonth.getYear(), displayedMonth.getMonth());
        int dayOfMonth = 1;
        int nextMonthOrder = 1;
        int start = 0;
        if (today != 0) {  // 第一行前面显示上个月的日期
            // The month before January is December of the year before.
            int m = displayedMonth.getMonth() == 0 ? 11 : displayedMonth.getMonth() - 1;
            int y = displayedMonth.getMonth() == 0 ? displayedMonth.getYear() - 1 : displayedMonth.getYear();

            // First leading day number. Example: the 1st falls on Wednesday (3) after a 30-day
            // month, so 30 - 3 + 1 = 28 and the cells show 28, 29, 30.
            int displayDay = daysInMonth(y, m) - today + 1;
            for (int c = 0; c < today; c++) {
                int day = displayDay + c;
                RelativeLayout cell = getCell(0, c);  // 第0行前面是上一个月的日期。
                cell.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams params;
                TextView label;
                // Reuses the label from an earlier refresh. Child 0 is always the text; child 1,
                // if present, is the sign icon.
                if (cell.getChildCount() > 0) {
                    label = (TextView) cell.getChildAt(0);
                } else {
                    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    label = new TextView(getContext());
                    label.setLayoutParams(params);
                    label.setGravity(Gravity.CENTER);
                    cell.addView(label);
                }
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize);
                label.setText(Integer.toString(day));
                label.setTextColor(dayTextColor);

                // y is already in Date's years-since-1900 form, which is what the Date constructor
                // and daysInMonth expect.
                dateGrid[0][c] = formatDate(new Date(y, m, day));

                if (signIconResources.get(dateGrid[0][c]) != null) {
                    label.setBackgroundResource(signIconResources.get(dateGrid[0][c]));
                } else {
                    label.setBackgroundColor(0);
                }

                // Day 0 never equals today's date, so the today check inside drawSignIcon
                // cannot match these previous-month cells.
                drawSignIcon(cell, 0, c, 0);

            }
            // Row 0 of the main loop starts after these leading cells.
            start = today;
        }

        for (int week = 0; week < rowCount; ++week) {
            int startColumn = week == 0 ? start : 0;
            for (int column = startColumn; column < columnCount; ++column) {
                RelativeLayout cell = getCell(week, column);
                cell.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams params;
                TextView label;
                if (cell.getChildCount() > 0) {
                    label = (TextView) cell.getChildAt(0);
                } else {
                    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    label = new TextView(getContext());
                    label.setLayoutParams(params);
                    label.setGravity(Gravity.CENTER);
                    cell.addView(label);
                }
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize);

                // Cells are filled in reading order, so after the month's last day the remaining
                // cells count the next month from 1.
                if (dayOfMonth <= daysInMonth) {
                    dateGrid[week][column] = formatDate(new Date(displayedMonth.getYear(), displayedMonth.getMonth(), dayOfMonth));
                    label.setText(Integer.toString(dayOfMonth));
                    // The colour depends only on whether the shown month is the current month, not
                    // on the cell's day.
                    if (this.today.getMonth() == displayedMonth.getMonth() && this.today.getYear() == displayedMonth.getYear()) {
                        label.setTextColor(todayTextColor);
                    } else {
                        label.setTextColor(dayTextColor);
                    }


                    // 如果signIconResources里有就设置背景
                    if (signIconResources.get(dateGrid[week][column]) != null) {
                        // Text turns white when a background resource is drawn behind it.
                        label.setTextColor(0xffffffff);
                        label.setBackgroundResource(signIconResources.get(dateGrid[week][column]));
                    }
                    drawSignIcon(cell, week, column, dayOfMonth);
                    dayOfMonth++;
                } else {
                    // December rolls over to January of the next year.
                    if (displayedMonth.getMonth() == 11) {
                        dateGrid[week][column] = formatDate(new Date(displayedMonth.getYear() + 1, 0, nextMonthOrder));
                    } else {
                        dateGrid[week][column] = formatDate(new Date(displayedMonth.getYear(), displayedMonth.getMonth() + 1, nextMonthOrder));
                    }
                    label.setText(Integer.toString(nextMonthOrder));
                    label.setTextColor(dayTextColor);

                    if (signIconResources.get(dateGrid[week][column]) == null) {
                        label.setBackgroundColor(0);
                    }

                    // dayOfMonth is now one past the month's last day, so the today check in
                    // drawSignIcon cannot match these cells.
                    drawSignIcon(cell, week, column, dayOfMonth);

                    nextMonthOrder++;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event first. It only swallows one when a callback returns true,
        // and every callback here returns false, so taps still reach the cells.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    //手势监听
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Navigation is bounded by today's month. With months counted as year*12+month, a left
        // swipe (more than 20 px) moves forward only while the shown month is earlier than the
        // current one, and a right swipe moves back only while the shown month is the current one
        // or later. Example: today is March 2024 = 24290. From March a right swipe shows February
        // (24289); there right swipes are refused and a left swipe returns to March.
        Date date = new Date();
        // 按年和月一起比较，避免跨年时出错
        int currentMonth = (date.getYear() + 1900) * 12 + date.getMonth();
        int shownMonth = year * 12 + month;
        int itemCount;
        if (e1.getX() - e2.getX() > 20) {
            itemCount = shownMonth - currentMonth;
            if(itemCount>=0){return false;}
            nextMonth();
        } else if (e1.getX() - e2.getX() < -20) {
            itemCount = currentMonth - shownMonth;
            if(itemCount>0){return false;}
            prevMonth();
        }

        // Returns false in every case, so the fling is never reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    // 设置日期点击监听事件
    public void setOnCalendarClickListener(DayClickListener listener) {
        this.clickListener = listener;
    }

    // 设置日期被改变监听事件
    public void setOnCalendarDateChangedListener(DateChangedListener listener) {
        this.dateChangedListener = listener;
    }

    /**
     * Child order matters: 0 is the header, 1 the divider and 2 the day grid. getCell reads child
     * 2, and the click handler relies on rows being direct children of the grid.
     */
    private void buildPage(LinearLayout page) {
        // 创建星期的布局
        LinearLayout weekdaysLayout = new LinearLayout(getContext());
        weekdaysLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The header keeps its wrapped height and takes a 0.3 share of the leftover height,
        // against the grid's 7.
        LinearLayout.LayoutParams weekdayParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.3f
        );
        weekdaysLayout.setLayoutParams(weekdayParams);
        page.addView(weekdaysLayout);  // 当前页面添加了星期的布局。

        for (int weekday = 0; weekday < columnCount; ++weekday) {

            // 星期中的每一天
            TextView weekdayView = new TextView(getContext());
            weekdayView.setGravity(Gravity.CENTER);
            weekdayView.setPadding(0, padding, 0, padding);
            weekdayView.setText(weekdayNames[weekday]);
            weekdayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekdayTextSize);
            weekdayView.setTextColor(weekdayTextColor);
            weekdayView.setLayoutParams(new LinearLayout.LayoutParams(
                    0, LayoutParams.MATCH_PARENT, 1.0f
            ));
            weekdaysLayout.addView(weekdayView);
        }

        LinearLayout dividerLayout = new LinearLayout(getContext());  // 星期下面的分割线。
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) dividerHeight
        );
        dividerParams.bottomMargin = padding;
        dividerLayout.setLayoutParams(dividerParams);
        dividerLayout.setBackgroundColor(dividerColor);
        page.addView(dividerLayout);  // 当前页面添加星期下面的分割线。

        LinearLayout daysLayout = new LinearLayout(getContext());  // 所有日子的布局
        daysLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams daysParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 7.0f);
        daysLayout.setLayoutParams(daysParams);
        page.addView(daysLayout);    // 当前页面添加所有日子。

        // Each row and each cell has zero size and weight 1, so 6 rows and 7 cells split the grid
        // evenly.
        for (int week = 0; week < rowCount; ++week) {
            LinearLayout weekLayout = new LinearLayout(getContext());
            weekLayout.setOrientation(LinearLayout.HORIZONTAL);
            weekLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 1.0f
            ));
            daysLayout.addView(weekLayout); // 添加了一个星期。

            for (int day = 0; day < columnCount; ++day) {

                // 日子中的每一天
                RelativeLayout dayLayout = new RelativeLayout(getContext());  // 方格
                dayLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1.0f
                ));
                dayLayout.setClickable(false);

                // 方格内的文字根据时间来分配
                weekLayout.addView(dayLayout);  // 这个就是一个方格
                dayLayout.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // Finds the cell's position from the view tree: the column is its index
                        // within its row, and the row is the row's index within the grid.
                        int weekIndex = 0;
                        int dayIndex = 0;
                        View day = v;
                        ViewGroup week = (ViewGroup) day.getParent(); //拿到父层布局

                        for (; dayIndex < week.getChildCount(); dayIndex++) {
                            if (day.equals(week.getChildAt(dayIndex))) {
                                break; // 拿到第几行，第几列。
                            }
                        }
                        // Falls back to column 0 if the cell is not found among its row's
                        // children.
                        if (dayIndex >= week.getChildCount()) {
                            dayIndex = 0;
                        }

                        ViewGroup pageLayout = (ViewGroup) week.getParent();
                        for (int i = 0; i < pageLayout.getChildCount(); ++i) {
                            if (week.equals(pageLayout.getChildAt(i))) {
                                weekIndex = i;
                                break;
                            }
                        }
                        if (clickListener != null) {
                            // dateGrid describes the last refreshed page, which is the page on
                            // screen, so the date belongs to the tapped cell.
                            clickListener.onDayClick(weekIndex, dayIndex, dateGrid[weekIndex][dayIndex]);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });


            }
        }
    }

    // 获取指定月份的天数
    private int daysInMonth(int year, int month) {
        // year is in Date's years-since-1900 form and month is 0-based, e.g. (124, 1) is February
        // 2024 and returns 29. clear() removes the current time fields, so only year and month
        // decide the result.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year + 1900);
        cal.set(Calendar.MONTH, month);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 显示下一页数据
    public synchronized void nextMonth() {
        // Switching to the hidden page before refreshDays means the new month is drawn off screen
        // and then slides in.
        if (currentPage == pageOne) {
            currentPage = pageTwo;
        } else {
            currentPage = pageOne;
        }

        setInAnimation(inRightAnim);
        setOutAnimation(outLeftAnim);

        if (month == 11) {
            year++;
            month = 0;
        } else {
            month++;
        }
        displayedMonth = new Date(year - 1900, month, 1);
        refreshDays();
        // With only two children, showNext and showPrevious both land on the other page, which
        // keeps the visible page equal to currentPage.
        showNext();

        if (dateChangedListener != null) {
            // Listeners receive a 1-based month, e.g. 3 for March.
            dateChangedListener.onDateChanged(year, month + 1);
        }
    }

    // 显示上一页数据
    public synchronized void prevMonth() {
        // Same page swap as nextMonth; the new month is drawn on the hidden page before it is
        // shown.
        if (currentPage == pageOne) {
            currentPage = pageTwo;
        } else {
            currentPage = pageOne;
        }

        setInAnimation(inLeftAnim);
        setOutAnimation(outRightAnim);

        // January steps back to December of the previous year.
        if (month == 0) {
            year--;
            month = 11;
        } else {
            month--;
        }

        displayedMonth = new Date(year - 1900, month, 1);
        refreshDays();
        showPrevious();

        if (dateChangedListener != null) {
            dateChangedListener.onDateChanged(year, month + 1);
        }
    }


    private RelativeLayout getCell(int week, int day) {
        LinearLayout pageLayout = currentPage;
        // Child 2 of a page is the day grid, after the header and the divider.
        LinearLayout daysLayout = (LinearLayout) pageLayout.getChildAt(2); // 拿到方格的布局。页面的整个布局
        LinearLayout weekLayout = (LinearLayout) daysLayout.getChildAt(week); // 其中一行
        RelativeLayout cell = (RelativeLayout) weekLayout.getChildAt(day); // 其中一列

        return cell;
    }

    private void drawSignIcon(RelativeLayout cell, int row, int column, int day) {
        int count = cell.getChildCount();
        // A signed date gets an icon as the cell's second child, and an unsigned date loses any
        // such icon, so reused cells don't keep marks from another month.
        if (signDates.get(dateGrid[row][column]) != null) {
            // A cell that already has an icon keeps it unchanged.
            if (count < 2) {
                // Today's cell gets the signed_today background and other signed days get
                // signed_other_day; a day of 0 never matches today's date.
                if (today.getDate() == day && today.getMonth() == displayedMonth.getMonth() && today.getYear() == displayedMonth.getYear()) {
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams((int) cellWidth, (int) cellHeight);
                    params.setMargins(0, 0, 1, 1);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                    ImageView img = new ImageView(getContext());
                    img.setImageResource(signDates.get(dateGrid[row][column]));
                    img.setLayoutParams(params);
                    img.setBackgroundResource(R.mipmap.signed_today);
                    cell.addView(img);
                } else {
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams((int) cellWidth, (int) cellHeight);
                    params.setMargins(0, 0, 1, 1);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                    ImageView img = new ImageView(getContext());
                    img.setImageResource(signDates.get(dateGrid[row][column]));
                    img.setLayoutParams(params);
                    img.setBackgroundResource(R.mipmap.signed_other_day);
                    cell.addView(img);
                }
            }
        } else {
            if (count > 1) {
                cell.removeView(cell.getChildAt(1));
            }
        }
    }

    // 转化格式
    private String formatDate(Date date) {
        // Builds the yyyy-MM-dd keys shared by dateGrid, signDates and signIconResources, e.g.
        // year 124, month 2, day 5 becomes 2024-03-05.
        return padNumber(date.getYear() + 1900, 4) + "-"
                + padNumber(date.getMonth() + 1, 2) + "-"
                + padNumber(date.getDate(), 2);
    }

    // 填补数字空格
    private static String padNumber(int number, int length) {
        String ret;
        // Two-digit padding: 5 becomes 05, and 12 stays 12.
        if (length == 2) {
            if (number < 10) {
                ret = "0" + number;
            } else {
                ret = "" + number;
            }
        } else if (length == 4) {
            if (number < 10) {
                ret = "000" + number;
            } else if (number < 100 && number > 10) {
                ret = "00" + number;
            } else if (number < 1000 && number > 100) {
                ret = "0" + number;
            } else {
                // Four-digit years, 1000 and up, are returned unchanged; lengths other than 2 and
                // 4 are never padded.
                ret = "" + number;
            }
        } else {
            ret = "" + number;
        }
        return ret;
    }

    // 日期被改变监听事件
    public interface DateChangedListener {
        /**
         * month is 1-based, as passed by nextMonth and prevMonth.
         */
        void onDateChanged(int year, int month);
    }

    public interface DayClickListener {
        /**
         * row and column index the 6×7 grid; date is that cell's yyyy-MM-dd string, which may fall
         * in the previous or next month.
         */
        void onDayClick(int row, int column, String date);
    }
}
