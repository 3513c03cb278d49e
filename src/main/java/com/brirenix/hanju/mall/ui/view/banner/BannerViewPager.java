/*
 * Makes a ViewPager loop and advance on its own. The adapter, cast to BaseBannerAdapter, has a
 * padding page at each end: settling on position 0 jumps without animation to count-2, and
 * settling on count-1 jumps to 1, so the real pages are 1 to count-2. A Handler reposts
 * mAutoPlayRunnable after each item's duration from the adapter, touches pause it, and
 * BannerPageListener receives zero-based real indexes.
 */
package com.brirenix.hanju.mall.ui.view.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.ui.adapters.BaseBannerAdapter;

public class BannerViewPager extends ViewPager {
    private static final int BANNER_SWITCH_INTERVAL_MILLIS = 5000;

    public static interface BannerPageListener {
        void onBannerPageSelected(int index);
    }

    private BannerPageListener mBannerPageListener;

    private Handler mHandler = new Handler();

    private boolean mAutoPlayEnabled;

    private Runnable mAutoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            BaseBannerAdapter adapter = (BaseBannerAdapter) getAdapter();
            if (adapter != null) {
                int count = adapter.getCount();
                if (count <= 1) {
                    return;
                }

                // 判断banner当前是否可见
                Rect rect = new Rect();
                boolean localVisibleRect = getGlobalVisibleRect(rect);
                // When the banner is off screen or hidden, the page stays where it is and the
                // check is retried after the current item's duration.
                if (!localVisibleRect || !isShown()) {
                    int currentItem = getCurrentItem();
                    int durationMillis = adapter.getDuration(adapter.getItem(currentItem));
                    mHandler.postDelayed(mAutoPlayRunnable, durationMillis > 0 ? durationMillis : BANNER_SWITCH_INTERVAL_MILLIS);
                    return;
                }

                // Steps forward and wraps past the last position back to 1. From the padding
                // position count-1, the result is (count-1) % (count-1) + 1, which is 1.
                int nextItem = getCurrentItem() % (count - 1) + 1;
                // Landing on 1 is done without animation and the runnable is posted again at once,
                // so no interval is spent there and the next run animates to 2. With count 5 the
                // runs go 1 to 2, 2 to 3 and 3 to padding page 4.
                if (nextItem == 1) {
                    setCurrentItem(1, false);
                    mHandler.post(mAutoPlayRunnable);
                } else {
                    setCurrentItem(nextItem);
                    int durationMillis = adapter.getDuration(adapter.getItem(nextItem));
                    // A duration of 0 or less from the adapter falls back to the 5000 ms default.
                    mHandler.postDelayed(mAutoPlayRunnable, durationMillis > 0 ? durationMillis : BANNER_SWITCH_INTERVAL_MILLIS);
                }
            }
        }
    };

    private OnPageChangeListener mPageChangeListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE) {
                int count = getAdapter().getCount();
                if (count <= 1) {
                    return;
                }
                int currentPosition = getCurrentItem();
                // Moving off a padding page to its matching real page means the pager never rests
                // at either end; startRunGif then gets the page actually shown.
                if (currentPosition == 0) {
                    setCurrentItem(count - 2, false);
                    ((BaseBannerAdapter)getAdapter()).startRunGif(count - 2);
                } else if (currentPosition == count - 1) {
                    setCurrentItem(1, false);
                    ((BaseBannerAdapter)getAdapter()).startRunGif(1);
                } else {
                    ((BaseBannerAdapter)getAdapter()).startRunGif(getCurrentItem());
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mBannerPageListener != null) {
                int count = getAdapter().getCount();
                if (count <= 1) {
                    // With count 1 this reports the raw position. (position - 1) % 1 is then 0,
                    // which meets 0 >= -1 below, so no second call follows.
                    mBannerPageListener.onBannerPageSelected(position);
                }
                // Maps position 1 to 0. Padding positions 0 and count-1 become count-1 and
                // count-2, and the check below drops them.
                int realIndex = (position - 1) % count;
                if (realIndex < 0) {
                    realIndex += count;
                }
                if (realIndex >= count - 2) {
                    return;
                }
                mBannerPageListener.onBannerPageSelected(realIndex);
            }
        }
    };

    public BannerViewPager(Context context) {
        super(context);
        addOnPageChangeListener(mPageChangeListener);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(mPageChangeListener);
    }

    private void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is the same padding-to-real jump, applied on attach. getAdapter() is used without a
        // null check, so the adapter must already be set.
        int count = getAdapter().getCount();
        int currentPosition = getCurrentItem();
        if (currentPosition == 0) {
            setCurrentItem(count - 2, false);
        } else if (currentPosition == count - 1) {
            setCurrentItem(1, false);
        }
        if (mAutoPlayEnabled) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears every pending post, including the auto-play loop and any delayed restart from a
        // touch. mAutoPlayEnabled stays set, so onAttachedToWindow resumes play.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            stopAutoPlay();
        }
        // Play resumes 100 ms after the finger lifts or the gesture ends. startAutoPlay also sets
        // mAutoPlayEnabled, so this turns auto-play on even if it was never started.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            mHandler.postDelayed(this::startAutoPlay, 100);
        }

        return super.onTouchEvent(ev);
    }

    public void setBannerPageListener(BannerPageListener bannerPageListener) {
        mBannerPageListener = bannerPageListener;
    }

    public void startAutoPlay() {
        mAutoPlayEnabled = true;
        mHandler.removeCallbacks(mAutoPlayRunnable);
        BaseBannerAdapter adapter = (BaseBannerAdapter) getAdapter();
        int durationMillis = BANNER_SWITCH_INTERVAL_MILLIS;
        if (adapter != null) {
            durationMillis = adapter.getDuration(adapter.getItem(getCurrentItem()));
        }
        mHandler.postDelayed(mAutoPlayRunnable, durationMillis > 0 ? durationMillis : BANNER_SWITCH_INTERVAL_MILLIS);
    }

}
