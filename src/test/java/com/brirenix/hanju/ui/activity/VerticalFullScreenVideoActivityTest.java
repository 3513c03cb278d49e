/*
 * Opens VerticalFullScreenVideoActivity on one HotVideoItem, against an ApiStandIn serving a
 * checked-in answer directory. The tests wait in rounds that both advance the looper clock and
 * sleep in real time, so that network replies and delayed posts can land. One test looks for the
 * player fragment anywhere in the fragment tree. The other replaces the loaded page with a shorter
 * one and checks that the rows beyond it are gone.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.media.fragment.VerticalFullScreenVideoPlayFragment;
import com.brirenix.hanju.media.implement.shortVideo.VerticalFullScreenVideoView;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.adapters.VerticalFullScreenVideoAdapter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The vertical feed opened on a video loads its page and puts a player on the video. */
@RunWith(RobolectricTestRunner.class)
public class VerticalFullScreenVideoActivityTest {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        // The holder must point at the test application before the activity is built.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The directory path is relative, so it resolves against the working directory the tests
        // run in.
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    /**
     * Depth-first search over each fragment and then its child fragments, returning the first
     * player found, or null if there is none anywhere.
     */
    private static VerticalFullScreenVideoPlayFragment findPlayer(FragmentManager fm) {
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof VerticalFullScreenVideoPlayFragment) {
                return (VerticalFullScreenVideoPlayFragment) fragment;
            }
            VerticalFullScreenVideoPlayFragment child = findPlayer(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The page opened on one short video (gvid g1). */
    private static VerticalFullScreenVideoActivity openVideo() {
        HotVideoItem item = new HotVideoItem();
        item.setGvid("g1");
        item.setTitle("t");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalFullScreenVideoActivity.class);
        intent.putExtra("shortVideo", item);
        return Robolectric.buildActivity(VerticalFullScreenVideoActivity.class, intent)
                .setup().get();
    }

    @Test
    public void theOpenedVideoGetsAPlayer() throws Exception {
        VerticalFullScreenVideoActivity activity = openVideo();

        VerticalFullScreenVideoPlayFragment player = null;
        // Up to 30 rounds, each advancing the clock 500 ms and sleeping 200 ms, which is about six
        // seconds of real time at most.
        for (int i = 0; i < 30 && player == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
            player = findPlayer(activity.getSupportFragmentManager());
        }
        assertNotNull(player);
        // The player's view must be the vertical full-screen video view, not just any view.
        assertTrue(player.getView() instanceof VerticalFullScreenVideoView);
    }

    @Test
    public void aShorterFirstPageLeavesNoStaleRows() throws Exception {
        VerticalFullScreenVideoActivity activity = openVideo();
        RecyclerView list = activity.findViewById(R.id.vertical_full_screen_video_rv);
        VerticalFullScreenVideoAdapter adapter = (VerticalFullScreenVideoAdapter) list.getAdapter();
        // Waits for at least four items so that position 3 exists to scroll to.
        for (int i = 0; i < 30 && adapter.getItemCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
        }
        // Scrolling first gives position 3 a view holder that could go stale.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();

        // a refreshed first page with two videos
        adapter.setPageItems(new ArrayList<>(adapter.getVideoList().subList(0, 2)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second, no holder is left at position 3, so the rows past the new page's end
        // have been removed.
        assertNull(list.findViewHolderForAdapterPosition(3));
    }
}
