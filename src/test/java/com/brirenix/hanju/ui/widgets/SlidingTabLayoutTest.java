/*
 * Builds a SlidingTabLayout and a ViewPager with a three-page adapter in a plain activity and
 * links them with setViewPager, after an optional setTitles. The tab views are read as the
 * TextView children of the layout's first child. Each test can therefore tap a tab or check its
 * text and selection. The tests cover moving from tab to page and back, given titles with a
 * right-top info suffix, and a double tap on the selected tab.
 */
package com.brirenix.hanju.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tab rows of the detail, collection and rank pages follow their pager and steer it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    /**
     * Tab-click and double-click callbacks, recorded in order.
     */
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Three empty views titled page0 to page2; each view is its own page key, so isViewFromObject
     * compares identity.
     */
    private static class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "page" + position;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = new View(container.getContext());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private SlidingTabLayout mTabs;
    private ViewPager mPager;

    /**
     * Given titles are set before setViewPager; with null, the tabs show the adapter's
     * getPageTitle text, as page1 on tab 1 confirms.
     */
    private void build(List<String> titles) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        mTabs = new SlidingTabLayout(activity);
        mPager = new ViewPager(activity);
        mPager.setAdapter(new Pages());
        root.addView(mTabs);
        root.addView(mPager);
        activity.setContentView(root);
        if (titles != null) {
            mTabs.setTitles(titles);
        }
        mTabs.setViewPager(mPager);
    }

    /**
     * Assumes the tab layout holds one container as child 0, whose children are one TextView per
     * tab in page order.
     */
    private TextView tab(int i) {
        return (TextView) ((ViewGroup) mTabs.getChildAt(0)).getChildAt(i);
    }

    @Test
    public void aTappedTabOpensItsPageAndAPageChangeMovesTheSelection() {
        build(null);
        mTabs.setTabClickListener(position -> mEvents.add("tab" + position));

        assertEquals("page1", tab(1).getText().toString());
        // Tapping tab 2 moves the pager and the layout's current tab to 2, fires the click
        // listener once with 2 and selects that tab's view.
        tab(2).performClick();
        assertEquals(2, mPager.getCurrentItem());
        assertEquals(2, mTabs.getCurrentTab());
        assertEquals("[tab2]", mEvents.toString());
        assertTrue(tab(2).isSelected());

        // Setting the pager's page directly moves the selection back to tab 0 without any tap.
        mPager.setCurrentItem(0);
        assertEquals(0, mTabs.getCurrentTab());
        assertTrue(tab(0).isSelected());
    }

    @Test
    public void givenTitlesWinAndTheInfoOfATitleFollowsIt() {
        build(Arrays.asList("简介", "讨论", "剧照"));
        java.util.HashMap<String, String> info = new java.util.HashMap<>();
        info.put("讨论", "12");
        // setRightTopInfo maps a tab title to extra text; the tab with that title shows the title,
        // a space and the text, and the other tabs are unchanged.
        mTabs.setRightTopInfo(info);

        assertEquals("简介", tab(0).getText().toString());
        assertEquals("讨论 12", tab(1).getText().toString());
    }

    @Test
    public void tappingTheSelectedTabTwiceQuicklyIsADoubleClick() {
        build(null);
        mTabs.setDoubleClickCallback(() -> mEvents.add("double"));

        // Two taps with no looper idling between them count as quick; tab 0 is already selected,
        // so the pair fires the double-click callback once, and no tab click listener is set to
        // add anything else.
        tab(0).performClick();
        tab(0).performClick();
        assertEquals("[double]", mEvents.toString());
    }
}
