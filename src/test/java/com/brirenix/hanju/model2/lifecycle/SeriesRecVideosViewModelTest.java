/*
 * Checks that SeriesRecVideosViewModel pages an album's recommended videos and merges its kept
 * pages when page 1 is asked for again. setUp clears the companion cache, writes one rec_videos
 * answer of three videos with danmu 1, and points ServiceFactory at an ApiStandIn over it. With
 * the _page and _pageSize keys, the tests expect the videos split two per page: page 1 holds a and
 * b with more to come, page 2 holds c with none. tearDown clears the cache again so kept pages do
 * not carry into another test.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.data.bean.SeriesRecVideosPageItem;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An album's recommended short videos on the series page: pages come with the album's
 * danmaku switch on each video, and once pages are kept, asking for the first page again gives all
 * kept videos at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesRecVideosViewModelTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The cache sits on the companion and is shared by every instance, so it is emptied before
        // each test as well as after.
        SeriesRecVideosViewModel.Companion.clearCache();
        File data = mFolder.newFolder();
        File videos = new File(data, "api/series/rec_videos.json");
        videos.getParentFile().mkdirs();
        Files.write(videos.toPath(), ("{\"_page\":\"videos\",\"_pageSize\":2,\"danmu\":1,"
                + "\"videos\":[{\"gvid\":\"a\"},{\"gvid\":\"b\"},{\"gvid\":\"c\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
        SeriesRecVideosViewModel.Companion.clearCache();
    }

    @Test
    public void aPageBringsItsVideosWithTheAlbumsDanmakuSwitch() throws Exception {
        SeriesRecVideosViewModel viewModel = new SeriesRecVideosViewModel();

        viewModel.loadSeriesVideos(9, 1);

        SeriesRecVideosPageItem page = await(viewModel, 1);
        // A page-1 answer is marked as a refresh, and the album's danmu 1 appears on each video's
        // getDanmu.
        assertTrue(page.isRefresh());
        assertEquals(2, page.getItems().size());
        assertEquals(1, page.getItems().get(0).getDanmu());
        assertTrue(page.getHasMore());
    }

    @Test
    public void theFirstPageAgainGivesAllKeptVideos() throws Exception {
        SeriesRecVideosViewModel viewModel = new SeriesRecVideosViewModel();
        // Pages 1 and 2 are loaded in order and each one awaited, so both are kept before the
        // repeat request.
        viewModel.loadSeriesVideosWithCache(9, 1);
        await(viewModel, 1);
        viewModel.loadSeriesVideosWithCache(9, 2);
        assertFalse(await(viewModel, 2).getHasMore());

        // The repeat page-1 request yields all three kept videos, reports page 2 (the last kept
        // page), and is not marked as a refresh.
        viewModel.loadSeriesVideosWithCache(9, 1);

        // The value is read at once and the looper drained up to 20 times without sleeping, so the
        // loop only covers work already posted to the main looper, not a new network round.
        SeriesRecVideosPageItem merged = viewModel.getSeriesVideosData().getValue();
        for (int i = 0; i < 20 && merged.getItems().size() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            merged = viewModel.getSeriesVideosData().getValue();
        }
        assertEquals(3, merged.getItems().size());
        assertEquals(2, merged.getPage());
        assertFalse(merged.isRefresh());
    }

    /**
     * Waits for the value whose getPage equals page: up to 60 rounds of a 50 ms sleep then a
     * looper drain, about 3 s. After that it returns the current value, which may be another page
     * or null.
     */
    private static SeriesRecVideosPageItem await(SeriesRecVideosViewModel viewModel, int page)
            throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            SeriesRecVideosPageItem item = viewModel.getSeriesVideosData().getValue();
            if (item != null && item.getPage() == page) {
                return item;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.getSeriesVideosData().getValue();
    }
}
