/*
 * Checks ThrottledClickListener's windowing through a counting subclass that counts only the
 * clicks let through to onThrottledClick. One test drives a view's clicks across Robolectric's
 * clock. The other calls onClick directly on two listeners with different keys.
 */
package com.brirenix.hanju.view.click;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One handled click per key and window; the clicks in between are dropped. */
@RunWith(RobolectricTestRunner.class)
public class ThrottledClickListenerTest {

    private static class Counting extends ThrottledClickListener {
        int clicks;

        Counting(String key, long interval) {
            super(key, interval);
        }

        @Override
        public void onThrottledClick(View v) {
            clicks++;
        }
    }

    @Test
    public void clicksWithinTheWindowAreDroppedAndTheNextWindowLetsOneThrough() {
        View view = new View(RuntimeEnvironment.getApplication());
        Counting listener = new Counting("post_click_like", 1000L);
        view.setOnClickListener(listener);

        view.performClick();
        // Robolectric's SystemClock.sleep advances its clock: 999 ms is still inside the 1000 ms
        // window, so the second click is dropped.
        SystemClock.sleep(999);
        view.performClick();
        assertEquals(1, listener.clicks);

        // One more millisecond makes 1000 ms since the first handled click, which must be let
        // through, so the window counts as over at exactly the interval.
        SystemClock.sleep(1);
        view.performClick();
        assertEquals(2, listener.clicks);
    }

    @Test
    public void keysAreThrottledIndependently() {
        View view = new View(RuntimeEnvironment.getApplication());
        Counting like = new Counting("secondary_comment_click", 1000L);
        Counting task = new Counting("expandedTask", 1000L);

        // No clock advance between these calls: like's second call falls in its own window and is
        // dropped, while task, under its own key, still counts its first.
        like.onClick(view);
        task.onClick(view);
        like.onClick(view);

        assertEquals(1, like.clicks);
        assertEquals(1, task.clicks);
    }
}
