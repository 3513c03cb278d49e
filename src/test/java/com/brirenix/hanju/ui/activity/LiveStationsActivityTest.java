/*
 * Starts AppStarter over a fresh api folder and stops it after the test. The test builds
 * LiveStationsActivity and waits until at least two station rows are bound, then taps the first.
 * It polls for the started intent, which must target VideoLiveActivity with the station's stid and
 * title. The station names and stid 3 come from what AppStarter serves.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.media.activity.VideoLiveActivity;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Live TV: the stations page lists the stations, and a tapped station, once its
 * reference has come, opens the live player on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStationsActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void aTappedStationOpensTheLivePlayer() throws Exception {
        LiveStationsActivity activity = Robolectric.buildActivity(LiveStationsActivity.class).setup().get();
        // The fragment tag gives the station list (the fragment's root) the fragment's id.
        RecyclerView stations = activity.findViewById(R.id.stations_fragment);
        // Each round sleeps 50 ms and advances the looper clock 100 ms, so delayed posts also run,
        // for at most 100 rounds, until two rows are bound.
        for (int i = 0; i < 100 && stations.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(AppStarter.visibleTexts(activity).containsAll(List.of("示例电视台", "示例综艺台")));

        // The player does not start on the click itself: the station's reference is fetched first,
        // so the loop polls getNextStartedActivity until an intent appears.
        stations.getChildAt(0).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(VideoLiveActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 makes a missing stid extra fail rather than pass.
        assertEquals(3, next.getIntExtra("stid", 0));
        assertEquals("示例电视台", next.getStringExtra("title"));
    }
}
