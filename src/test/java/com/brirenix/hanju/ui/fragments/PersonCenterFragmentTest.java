/*
 * Starts the app to home with AppStarter, switches to the 我的 tab and lets it settle for 40 turns.
 * It then taps each entry by its text through tap, which climbs to the clickable ancestor, clicks
 * it, moves the looper clock forward and returns the class name of the activity started, or null.
 * The entries are tapped in a fixed order, and the settings button is clicked by id. For my
 * collections no activity starts; instead the test checks that a FullScreenBindFragment was added
 * among the child fragments of the fragment in history_fragment.
 */
package com.brirenix.hanju.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.login.ui.FullScreenBindFragment;
import com.brirenix.hanju.ui.activity.MyChaseDramaActivity;
import com.brirenix.hanju.ui.activity.MySettingActivity;
import com.brirenix.hanju.ui.activity.OfflineCacheActivity;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The way in to the person centre's pages: from the app's start, the 我的 tab's entries (from
 * the server's list) open the watch history, 追剧 and offline cache pages and the settings; my
 * collections asks a signed-out user to sign in first.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    /** Taps the entry showing the text (its clickable row) and gives the screen it opens. */
    private static String tap(Activity home, String text) throws InterruptedException {
        View view = AppStarter.findText(home.getWindow().getDecorView(), text);
        // Climbs from the text view to its first clickable ancestor, which is the row that takes
        // the tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Ten steps of 100 ms move the clock 1 s in all, twice the 500 ms gap, so the next call to
        // tap is not ignored.
        for (int i = 0; i < 10; i++) {
            // the clock moves on as between a user's taps (the grid takes one tap in 500 ms)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // getNextStartedActivity removes the start it returns, so each tap sees only what it
        // started itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theMineTabOpensHistoryChaseAndCacheAndAsksSignInForCollections() throws Exception {
        Activity home = mStarter.startToHome(60_000);
        home.findViewById(R.id.mine_ll).performClick();
        // 40 idles with 50 ms sleeps (about 2 s) let the tab's list load before any entry is
        // looked up.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(MyChaseDramaActivity.class.getName(), tap(home, "追剧"));
        assertEquals(PlayHistoryActivity2.class.getName(), tap(home, "观看历史"));
        assertEquals(OfflineCacheActivity.class.getName(), tap(home, "我的缓存"));
        // The settings button is clicked without tap's clock step, and the activity it starts is
        // read at once.
        home.findViewById(R.id.setting_personal_btn_rl).performClick();
        assertEquals(MySettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Null means no activity was started for the collections entry.
        assertNull(tap(home, "我的收藏"));
        Fragment mine = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.history_fragment);
        // The sign-in prompt is found under its class name as tag, in the child fragment manager
        // of the fragment in history_fragment.
        assertTrue(mine.getChildFragmentManager().findFragmentByTag(FullScreenBindFragment.class.getName()).isAdded());
    }
}
