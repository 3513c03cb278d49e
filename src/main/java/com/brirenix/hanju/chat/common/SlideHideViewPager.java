/*
 * Gives a two-page ViewPager whose first page is a full-size RelativeLayout that subclasses fill,
 * and whose second page has no view, so swiping moves the content off screen. Both constructors
 * call init, which builds the container, installs the private adapter, and then calls
 * initSlideContent with the container.
 */
package com.brirenix.hanju.chat.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ralmeza.common.base.ui.view.HackyViewPager;

/**
 * 侧滑显示的抽象容器类
 */
public abstract class SlideHideViewPager extends HackyViewPager {

    private RelativeLayout mContainerRL;

    public SlideHideViewPager(Context context) {
        super(context);
        init();
    }

    /**
     * This runs from the constructors, so when initSlideContent executes, a subclass's own field
     * initializers and constructor body have not run yet.
     */
    protected void init() {
        mContainerRL = new RelativeLayout(getContext());
        mContainerRL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setAdapter(new SlideHidePagerAdapter());
        initSlideContent(mContainerRL);
    }

    public SlideHideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected abstract void initSlideContent(RelativeLayout containerLayout);


    private class SlideHidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page 0 holds the content container and page 1 is the blank page swiped to in order
            // to hide it.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(mContainerRL);
                return mContainerRL;
            } else {
                // Page 1 adds no view and returns null. destroyItem's instanceof check then skips
                // it, so only the container is ever removed.
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }
}
