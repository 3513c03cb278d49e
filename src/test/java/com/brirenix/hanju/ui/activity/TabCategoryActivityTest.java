/*
 * Opens the category page for cid 6, as a short video's category tag would, and waits until the
 * second sample video's title is visible. It then checks the parent category, the 推荐 tab, the
 * sub-category tab, both video titles, and that the pager rests on page 1. AppStarter runs on a
 * temporary folder named "api", and tearDown stops it.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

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
 * A short-video category: a video's category tag opens the category page on that
 * sub-category's tab (after the 推荐 tab the page puts first), which lists its videos.
 */
@RunWith(RobolectricTestRunner.class)
public class TabCategoryActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // AppStarter is given a fresh "api" folder inside the temporary folder.
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void aCategoryTagOpensItsTabWithItsVideos() throws Exception {
        // As a short video's category tag opens it (ShortVideoIntroAdapter).
        Intent intent = new Intent();
        intent.putExtra("cid", Integer.valueOf(6));
        intent.setClass(RuntimeEnvironment.getApplication(), TabCategoryActivity.class);

        TabCategoryActivity activity = Robolectric.buildActivity(TabCategoryActivity.class, intent).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        // Visible texts are read again every round. Each round sleeps 50 ms and advances the clock
        // 100 ms, for at most 100 rounds, and stops once 示例短视频 2 appears.
        for (int i = 0; i < 100 && !texts.contains("示例短视频 2"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            texts = AppStarter.visibleTexts(activity);
        }

        // 美食 is expected as the page's category, 推荐 as its first tab and 家常菜 as the tab opened for
        // cid 6.
        assertTrue(texts.toString(), texts.containsAll(List.of("美食", "推荐", "家常菜", "示例短视频 1", "示例短视频 2")));
        // Page 1 is the tab after 推荐, which shows the opened category came after the tab the page
        // puts first.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.new_category_view_pager)).getCurrentItem());
    }
}
