package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.data.bean.GalleryPageItem;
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
 * A series' galleries: posters, stills and plot images go to their own galleries, and a
 * gallery with images left loads the rest from the images it has.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesGalleryViewModelTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        // The poster entry's total of 3 against its single image is what the test relies on for
        // getHasMore to be true and for the gallery to have more to load.
        write(data, "api/series/galleries", "{\"data\":{\"galleries\":["
                + "{\"type\":1,\"gid\":\"p\",\"title\":\"海报\",\"total\":3,\"images\":[{\"url\":\"p1\"}]},"
                + "{\"type\":2,\"gid\":\"s\",\"title\":\"剧照\",\"total\":1,\"images\":[{\"url\":\"s1\"}]}]}}");
        write(data, "api/series/gallery", "{\"data\":{\"type\":1,\"gid\":\"p\",\"title\":\"海报\",\"total\":3,"
                + "\"images\":[{\"url\":\"p1\"},{\"url\":\"p2\"},{\"url\":\"p3\"}]}}");
        // Port 0 is passed and the address is read back from getUrl rather than built;
        // resetBaseUrl then sends every ServiceFactory service to it.
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void eachKindGoesToItsGalleryAndTheRestLoadsOnDemand() throws Exception {
        SeriesGalleryViewModel viewModel = new SeriesGalleryViewModel();

        viewModel.loadSeriesGallery("100");

        GalleryPageItem posters = await(viewModel, 1);
        assertEquals("海报", posters.getGallery().getTitle());
        assertEquals("剧照", viewModel.getStillGallery().getValue().getGallery().getTitle());
        assertTrue(posters.getHasMore());
        // The id is "1", matching the gallery's type field rather than its gid "p".
        assertEquals("1", posters.getId());

        // The item is handed back so the view model can load the rest of that gallery; the
        // three-image answer replaces the value of getPosterGallery, and hasMore turns false.
        viewModel.loadGalleryDetail(posters);

        GalleryPageItem loaded = await(viewModel, 3);
        assertFalse(loaded.getHasMore());
        assertEquals("p3", loaded.getGallery().getImages().get(2).getUrl());
    }

    /**
     * Polls up to 60 times, 50 ms apart (about 3 s), draining the main looper each round so posted
     * LiveData values land; returns the poster item once its image count equals images, otherwise
     * the last value, which may be null.
     */
    private static GalleryPageItem await(SeriesGalleryViewModel viewModel, int images) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            GalleryPageItem item = viewModel.getPosterGallery().getValue();
            if (item != null && item.getGallery() != null && item.getGallery().getImages().size() == images) {
                return item;
            }
            Thread.sleep(50);
        }
        return viewModel.getPosterGallery().getValue();
    }

    private static void write(File data, String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
