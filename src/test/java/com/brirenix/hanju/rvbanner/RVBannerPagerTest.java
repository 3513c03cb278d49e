/*
 * Drives an RVBannerPager holding three blank banners in a Robolectric activity and advances the
 * main looper's clock to check automatic turning. showPager sets a 1000 ms display time and an
 * adapter whose getDuration gives banner 1 5000 ms and the others 0. It also records each
 * onPageSelected position in mSelected. One test checks when each turn happens; the other checks
 * that a finger held on the pager stops turning until it is lifted.
 */
package com.brirenix.hanju.rvbanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The banners of the star page and the product ads turn on their own, each for its own time. */
@RunWith(RobolectricTestRunner.class)
public class RVBannerPagerTest {

    /**
     * Three full-size plain views; binding does nothing, since only timing and selection are
     * checked.
     */
    private static class Banners extends RVBannerAdapter<RVBannerViewHolder> {
        @Override
        public RVBannerViewHolder onCreateView(@NonNull ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RVBannerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RVBannerViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public long getDuration(int pos) {
            // the second banner stays longer
            return pos == 1 ? 5000 : 0;
        }
    }

    /**
     * Positions passed to onPageSelected, in order; the banner shown at start is not recorded, so
     * the first entry is the first turn.
     */
    private final List<Integer> mSelected = new ArrayList<>();

    private RVBannerPager showPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RVBannerPager pager = new RVBannerPager(activity);
        pager.setLayoutManager(new RVBannerLayoutManager(activity, RecyclerView.HORIZONTAL));
        // 1000 ms display time; the tests allow 2000 ms for the first turn away from banner 0,
        // whose own duration is 0.
        pager.setDisplayTime(1000);
        pager.setBannerAdapter(new Banners());
        pager.addOnPageChangeListener(new RVBannerPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelected.add(position);
            }

            @Override
            public void onPageScrolled(int position) {
            }

            @Override
            public void onPageUnselected(int position) {
            }
        });
        // Attaches the pager at 300 x 100 px, then idles the looper so pending work runs before a
        // test switches on auto-run.
        activity.setContentView(pager, new FrameLayout.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due in that span, so
     * timed posts fire without real waiting.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void eachBannerStaysForItsOwnTimeThenTheNextSlidesIn() {
        RVBannerPager pager = showPager();
        pager.setAutoRun(true);

        // After 2000 ms the first turn, to position 1, has happened, and getCurrentItem agrees.
        idleFor(1000 + 1000);
        assertEquals("[1]", mSelected.toString());
        assertEquals(1, pager.getCurrentItem());

        // banner 1 asks for 5 s
        idleFor(3000);
        // 3000 ms into banner 1 nothing has turned yet; after 6000 ms, past its 5000 ms, position
        // 2 has been selected.
        assertEquals("[1]", mSelected.toString());
        idleFor(3000);
        assertEquals("[1, 2]", mSelected.toString());
    }

    @Test
    public void aFingerOnTheBannerHoldsIt() {
        RVBannerPager pager = showPager();
        pager.setAutoRun(true);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN with no matching up or cancel keeps the banner held, so 3000 ms later,
        // longer than the first turn normally takes, nothing has been selected.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        idleFor(3000);
        assertEquals("[]", mSelected.toString());

        // ACTION_CANCEL releases the hold, and the first turn then lands within 2000 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        idleFor(2000);
        assertEquals("[1]", mSelected.toString());
    }
}
