/*
 * Checks StationViewModel and StarLiveViewModel against ApiStandIn. setUp writes a station
 * reference and a three-room list before the server starts, and each test calls its view model and
 * waits for a SUCCESS value. The rooms answer carries _page and _pageSize 2, so the three rooms
 * come as one page of two and then a page of one.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model.net.bean.StationRefResult;
import com.brirenix.hanju.model2.data.bean.RoomListResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.server.ApiStandIn;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;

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
 * Live TV stations: a station's reference gives the page its live picture is read from.
 * Stars' live rooms: the rooms come a page at a time, and the list knows its first page
 * and whether more follow.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListsViewModelTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        write(data, "api/live/station_ref.json",
                "{\"station\":{\"stid\":3,\"name\":\"韩剧台\",\"sources\":[{\"page\":\"http://127.0.0.1/live/3\",\"src\":\"web\",\"offset\":0}]}}");
        // With _pageSize 2 over three rooms, page 1 holds rids 1 and 2 with more to follow, and
        // page 2 holds rid 3 alone with nothing after it.
        write(data, "api/live/rooms.json", "{\"_page\":\"rooms\",\"_pageSize\":2,\"rooms\":["
                + "{\"rid\":1,\"title\":\"a\",\"screen\":1},{\"rid\":2,\"title\":\"b\",\"screen\":2},{\"rid\":3,\"title\":\"c\",\"screen\":1}]}");
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aStationsReferenceGivesItsLivePage() throws Exception {
        StationViewModel viewModel = new StationViewModel();

        viewModel.fetchStationRef(3);
        StationRefResult result = await(viewModel.getStationRef()).data;

        assertEquals("韩剧台", result.getStation().getName());
        assertEquals("http://127.0.0.1/live/3", result.getStation().getSources().get(0).getPage());
    }

    @Test
    public void starLiveRoomsComeAPageAtATime() throws Exception {
        StarLiveViewModel viewModel = new StarLiveViewModel();

        // Asks for page 1; the second call below asks for page 2, and both answers arrive on the
        // same LiveData.
        viewModel.getLiveRoom(1);
        RoomListResult first = await(viewModel.getRooms()).data;
        assertTrue(first.isFirstPage());
        assertTrue(first.getHasMore());
        assertEquals(2, first.getList().size());

        viewModel.getLiveRoom(2);
        RoomListResult second = await(viewModel.getRooms()).data;
        assertFalse(second.isFirstPage());
        assertFalse(second.getHasMore());
        // The only room on page 2 is the third room, rid 3.
        assertEquals(3, second.getList().get(0).getRid());
    }

    private static void write(File dir, String path, String json) throws Exception {
        // Creates any missing folders and writes the answer under the path given, which includes
        // .json.
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static <T> NetworkResponse<T> await(androidx.lifecycle.LiveData<NetworkResponse<T>> liveData)
            throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            NetworkResponse<T> response = liveData.getValue();
            // Only SUCCESS ends the wait. An error or loading value keeps it polling until, after
            // 100 rounds (about 5 s), AssertionError.
            if (response != null && response.status == ResponseStatus.SUCCESS) {
                return response;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }
}
