package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bsy.hz.AppStarter;
import com.bsy.hz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A first start from the launcher (splash, guide) ends on the home page, on its recommend tab,
 * with the tabs a user without the V享 layout has: 推荐, 热门, 我的 (社区 hidden), the recommend
 * page's sub-tabs from the navigation config and its feed, filled from the API stand-in; each
 * series tapped in the feed opens its own detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuHomeStartTest {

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

    @Test
    public void aFirstStartEndsOnTheHomePageWithItsTabs() throws Exception {
        // Goes through splash and guide to the home page, allowing up to 60 s.
        Activity screen = mStarter.startToHome(60_000);

        assertEquals(AppStarter.HOME, screen.getClass().getName());
        assertTrue(screen.findViewById(R.id.recommend_ll).isShown());
        assertTrue(screen.findViewById(R.id.hot_rl).isShown());
        assertTrue(screen.findViewById(R.id.mine_ll).isShown());
        // The 社区 tab is gone for a user without the V享 layout.
        assertEquals(View.GONE, screen.findViewById(R.id.community_ll).getVisibility());
        FragmentManager fm = ((FragmentActivity) screen).getSupportFragmentManager();
        // Only the recommend page shows; the hot and history pages are hidden.
        assertFalse(fm.findFragmentById(R.id.recommend_fragment).isHidden());
        assertTrue(fm.findFragmentById(R.id.hot_fragment).isHidden());
        assertTrue(fm.findFragmentById(R.id.history_fragment).isHidden());
        assertTrue(AppStarter.visibleTexts(screen).containsAll(java.util.List.of("推荐", "热门", "我的", "韩剧", "示例剧 1")));
    }

    @Test
    public void twoSeriesTappedInTheFeedShowTheirOwnDetails() throws Exception {
        Activity home = mStarter.startToHome(60_000);
        List<String> shown = new ArrayList<>();
        for (String name : List.of("示例剧 1", "示例剧 2")) {
            // A while after the last tap, so the click throttle lets this one through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The first view showing this series name in the home window.
            View view = AppStarter.findText(home.getWindow().getDecorView(), name);
            Intent intent = null;
            // Clicks the view, then each ancestor in turn, until one starts an activity, because
            // the click handler may sit on a parent. The intent is read from the application's
            // shadow.
            for (; view != null && intent == null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            HanjuDetailActivity detail = Robolectric.buildActivity(HanjuDetailActivity.class, intent).setup().get();
            TextView title = detail.findViewById(R.id.hanju_title_tv);
            for (int i = 0; i < 100 && !detail.findViewById(R.id.play_rl).isEnabled(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shown.add(title.getText() + " " + ((TextView) detail.findViewById(R.id.hanju_size_tv)).getText());
        }
        // Each tap must show its own series, with its own name and episode count, not the first
        // one again.
        assertEquals("[示例剧 1 全2集, 示例剧 2 全3集]", shown.toString());
    }

}
