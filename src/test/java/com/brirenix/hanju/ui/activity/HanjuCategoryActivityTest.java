/*
 * Writes a category answer with two filter groups, two sorts, one year and three series into a
 * temporary folder, and serves it through ApiStandIn. It then opens HanjuCategoryActivity with an
 * intent that carries no extras. The test polls until the third series is on screen, then checks
 * that the filters and all the series are shown together.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.AppStarter;
import com.bsy.hz.server.ApiStandIn;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * All series by filters: the category page (opened from the home header as it does, with
 * no extras) shows the server's filter groups, sorts and years above the series, the next page
 * joining the first while the list's end is in view.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuCategoryActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File series = new File(data, "api/category/series.json");
        series.getParentFile().mkdirs();
        // A _pageSize of 2 over three series means 甲剧 and 乙剧 make up the first page, and 丙剧 can
        // only arrive with a second page, which the page asks for while the list's end is visible.
        Files.write(series.toPath(), ("{\"_page\":\"seriesList\",\"_pageSize\":2,"
                + "\"groups\":[{\"name\":\"韩剧\",\"stype\":1,\"cates\":[{\"name\":\"全部\",\"value\":0},{\"name\":\"爱情\",\"value\":5}]},"
                + "{\"name\":\"综艺\",\"stype\":2}],"
                + "\"sorts\":[{\"name\":\"最热\",\"value\":\"hot\"},{\"name\":\"最新\",\"value\":\"new\"}],"
                + "\"years\":[{\"name\":\"2026\",\"value\":\"2026\"}],"
                + "\"seriesList\":[{\"sid\":\"1\",\"name\":\"甲剧\"},{\"sid\":\"2\",\"name\":\"乙剧\"},{\"sid\":\"3\",\"name\":\"丙剧\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        // Set before the activity is built so its first requests already go to ApiStandIn.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theFiltersShowAboveTheFirstPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HanjuCategoryActivity.class);
        HanjuCategoryActivity activity = Robolectric.buildActivity(HanjuCategoryActivity.class, intent).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        // Up to 100 rounds of a 50 ms sleep and an idle, about 5 s. The texts are collected again
        // each round, and the loop ends once 丙剧 shows.
        for (int i = 0; i < 100 && !texts.contains("丙剧"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts = AppStarter.visibleTexts(activity);
        }

        // 爱情 is a cate inside the 韩剧 group and 最新 is the second sort, so the check needs more than
        // the first entry of each list drawn.
        assertTrue(texts.toString(), texts.containsAll(List.of("韩剧", "综艺", "爱情", "最新", "2026", "甲剧", "乙剧", "丙剧")));
    }
}
