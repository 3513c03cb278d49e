/*
 * Keeps the selection in mCurrentTab, which pager scrolls, tab clicks and setCurrentTab all write.
 * updateTabStyles then recolours the tabs and scrolls the selected one toward the middle, and
 * onDraw draws the underline from that tab and mCurrentOffset. notifyDataSetChanged rebuilds every
 * tab TextView from scratch, so each setter that changes titles, icons or infos calls it. Bind the
 * pager before relying on its page titles.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A scrollable row of tab titles over a ViewPager, the selected one in the accent colour and
 * underlined. Titles come from setTitles, else from the pager adapter's page titles. A click on a
 * tab selects its page (the tab click listener hears it); a click on the selected tab within
 * DOUBLE_CLICK_MS of the one before is a double click. A tab may carry an icon after its title
 * (setTabImgRes) or a small text at its top right (setRightTopInfo), both keyed by title.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    static final long DOUBLE_CLICK_MS = 300;

    private static final int COLOR_SELECTED = Color.parseColor("#FF5593");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mIndicatorHeight;
    private final float mIndicatorWidth;

    private ViewPager mViewPager;
    private List<String> mTitles;
    private final Map<String, Integer> mTabImgRes = new HashMap<>();
    private final Map<String, String> mRightTopInfo = new HashMap<>();
    private int mCurrentTab;
    /**
     * Fraction, from 0 up to 1, of the way from mCurrentTab to the next tab during a pager scroll;
     * 0 once settled.
     */
    private float mCurrentOffset;
    private float mTabPadding;
    /**
     * Time of the last click on any tab, which the double-click test compares against.
     */
    private long mLastClickTime;
    private OnTabClickListener mTabClickListener;
    private DoubleClickListener mDoubleClickListener;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the left one of the two pages in view, so the underline slides
            // from that tab toward the next.
            mCurrentTab = position;
            mCurrentOffset = positionOffset;
            scrollToCurrentTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentTab = position;
            updateTabStyles();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // Needed for onDraw to run at all, and the underline is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(2);
        mIndicatorWidth = dp(16);
        mTabPadding = dp(12);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager viewPager) {
        // The old pager's listener is removed so that only the newly bound pager moves the tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        mCurrentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setTitles(List<String> titles) {
        // Copied, so later edits to the caller's list change nothing until setTitles runs again;
        // null falls back to the pager's page titles.
        mTitles = titles == null ? null : new ArrayList<>(titles);
        notifyDataSetChanged();
    }

    public void setTabImgRes(Map<String, Integer> tabImgRes) {
        // Replaces rather than merges. Lookup is by plain title, so equal titles share an icon.
        mTabImgRes.clear();
        mTabImgRes.putAll(tabImgRes);
        notifyDataSetChanged();
    }

    public void setRightTopInfo(Map<String, String> rightTopInfo) {
        mRightTopInfo.clear();
        mRightTopInfo.putAll(rightTopInfo);
        notifyDataSetChanged();
    }

    public void setTabPadding(float padding) {
        mTabPadding = padding;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            mTabsContainer.getChildAt(i).setPadding((int) padding, 0, (int) padding, 0);
        }
    }

    public void setTabClickListener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    public void setDoubleClickCallback(DoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    /** Rebuilds the tabs from the titles (or the pager's page titles) and the icons and infos. */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            String title = getTitle(i);
            TextView tab = new TextView(getContext());
            String info = mRightTopInfo.get(title);
            // The info is looked up by the plain title and joined with a space, e.g. title
            // "Comments" with info "12" shows "Comments 12".
            tab.setText(info == null || info.isEmpty() ? title : title + " " + info);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding((int) mTabPadding, 0, (int) mTabPadding, 0);
            Integer img = mTabImgRes.get(title);
            if (img != null) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, img, 0);
            }
            final int position = i;
            tab.setOnClickListener(v -> onTabClicked(position));
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection inside the new tab count: 3 tabs with mCurrentTab 5 give 2, and no
        // tabs give 0.
        if (mCurrentTab >= count) {
            mCurrentTab = Math.max(0, count - 1);
        }
        updateTabStyles();
    }

    private void onTabClicked(int position) {
        long now = System.currentTimeMillis();
        if (position == mCurrentTab) {
            // The limit is inclusive. Example: a click on another tab at 1000 ms selects it, and a
            // click on it at 1250 ms comes 250 ms later, within 300, so it is a double click.
            if (now - mLastClickTime <= DOUBLE_CLICK_MS && mDoubleClickListener != null) {
                mDoubleClickListener.onDoubleClick();
            }
        } else {
            setCurrentTab(position);
        }
        // Updated on every click, so the click that switched tabs can start a double click on the
        // new tab.
        mLastClickTime = now;
        // Heard on every click, repeats on the selected tab included, after any page change or
        // double-click call.
        if (mTabClickListener != null) {
            mTabClickListener.onTabClick(position);
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int position) {
        setCurrentTab(position, false);
    }

    public void setCurrentTab(int position, boolean smoothScroll) {
        mCurrentTab = position;
        // Drops any scroll fraction, so the underline sits wholly under the new tab until the
        // pager reports again.
        mCurrentOffset = 0;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, smoothScroll);
        }
        updateTabStyles();
    }

    /** The tab selected before the pager is bound (or before its pages are known). */
    public void setDefaultTab(int position) {
        // Leaves the pager alone; a later setViewPager replaces this with the pager's current
        // item.
        mCurrentTab = position;
        updateTabStyles();
    }

    public int getTabCount() {
        // Titles from setTitles win over the pager's, even when the list is empty.
        if (mTitles != null) {
            return mTitles.size();
        }
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private String getTitle(int position) {
        if (mTitles != null) {
            return mTitles.get(position);
        }
        // Reached only after getTabCount found an adapter, so the adapter is there; a null page
        // title gives an empty tab.
        CharSequence title = mViewPager.getAdapter().getPageTitle(position);
        return title == null ? "" : title.toString();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        scrollToCurrentTab();
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            // Centres the tab: left 300 and width 100 in a view 400 wide give 300 + 50 - 200 =
            // 150.
            smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        // Example of the slide: centre 100, next centre 200 and offset 0.25 put the underline at
        // 125.
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        if (next != null && mCurrentOffset > 0) {
            center += ((next.getLeft() + next.getRight()) / 2f - center) * mCurrentOffset;
        }
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(center - mIndicatorWidth / 2, bottom - mIndicatorHeight, center + mIndicatorWidth / 2,
                bottom, mIndicatorPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public interface DoubleClickListener {
        void onDoubleClick();
    }
}
