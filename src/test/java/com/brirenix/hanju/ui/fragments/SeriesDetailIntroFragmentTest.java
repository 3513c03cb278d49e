/*
 * Drives the series intro screen and the big-image gallery under Robolectric, against an
 * ApiStandIn HTTP server that answers from files in a temp folder. setUp writes one gallery JSON
 * at the path the server answers, starts the server and points ServiceFactory at its URL; tearDown
 * stops it. The first test waits for the intro page to render its posters, taps one, then boots
 * the activity from the intent that was started. The second builds the gallery intent by hand and
 * pages through it before any picture has loaded.
 */
package com.brirenix.hanju.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.data.bean.GalleryPageItem;
import com.brirenix.hanju.model2.data.parse.SvrGallery;
import com.brirenix.hanju.model2.data.parse.SvrGalleryImage;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.activity.GalleryBigImageActivity;
import com.bsy.hz.R;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Series gallery: the intro page lists the series' posters, and a tapped poster opens the
 * big-image pager at that poster.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailIntroFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File file = new File(data, "api/series/galleries.json");
        file.getParentFile().mkdirs();
        // The gallery claims a total of 3 but lists two images, so the pager should hold 2 pages
        // while its counter counts out of 3.
        Files.write(file.toPath(), ("{\"data\":{\"galleries\":[{\"type\":1,\"gid\":\"p\",\"title\":\"海报\",\"total\":3,"
                + "\"images\":[{\"url\":\"http://127.0.0.1/p1.png\"},{\"url\":\"http://127.0.0.1/p2.png\"}]}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port; getUrl then gives the address actually bound.
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    /**
     * Collects, depth first in child order, every view whose id is image_view; a matching view's
     * own children are not searched. The order matters because the test taps the entry at index 1.
     */
    private static void images(View view, List<View> out) {
        if (view.getId() == R.id.image_view) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                images(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aTappedPosterOpensTheGalleryAtIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SeriesDetailIntroFragment.getInstance("100", "Series"))
                .commitNow();
        View root = host.getWindow().getDecorView();
        List<View> posters = new ArrayList<>();
        // Up to 100 rounds: idle runs posted main-thread work, the sleep lets the response arrive
        // on its network thread, and a fresh 1080x1920 measure and layout makes the lists bind new
        // rows. The list is rebuilt each round so it never holds stale views; if two posters never
        // show, get(1) throws.
        for (int i = 0; i < 100 && posters.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            posters.clear();
            images(root, posters);
        }

        // The second poster, so the pager should open at position 1 and read "2/3": a one-based
        // index over the gallery's total of 3, while the adapter holds only the 2 listed images.
        posters.get(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        GalleryBigImageActivity gallery = Robolectric.buildActivity(GalleryBigImageActivity.class, intent).setup().get();

        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.index_tv)).getText().toString());
        assertEquals(2, ((RecyclerView) gallery.findViewById(R.id.image_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aReusedPageShowsNoPictureOfTheOneItShowedBefore() throws Exception {
        // The first picture downloads (the stand-in's one picture); the others are not there.
        List<SvrGalleryImage> images = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            SvrGalleryImage image = new SvrGalleryImage();
            // The same number of urls as setTotal(5) below, so here the counter's total and the
            // page count agree.
            image.setUrl(mStandIn.getUrl() + (i == 0 ? "/shop-api/app/user/v1/verifyCode" : "/p" + i + ".png"));
            images.add(image);
        }
        SvrGallery svrGallery = new SvrGallery();
        svrGallery.setType(1);
        svrGallery.setTotal(5);
        svrGallery.setImages(images);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryBigImageActivity.class)
                .putExtra("series_name", "Series")
                .putExtra("pageItem", new GalleryPageItem(svrGallery))
                .putExtra("start_position", 0);
        GalleryBigImageActivity gallery = Robolectric.buildActivity(GalleryBigImageActivity.class, intent).setup().get();
        RecyclerView pager = gallery.findViewById(R.id.image_rv);
        View root = gallery.getWindow().getDecorView();
        // Paged on before the first picture arrives, so its view is taken for the last page.
        for (int i = 0; i < 5; i++) {
            // Each scroll is followed by a full layout so the RecyclerView actually moves and
            // recycles earlier pages; the view that was bound to page 0 can then be bound again to
            // page 4 while page 0's download is still pending.
            pager.scrollToPosition(i);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        // 40 rounds of idle plus a 50 ms sleep give the first download time to finish and deliver
        // its result on the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        View page = pager.getLayoutManager().findViewByPosition(4);
        // Page 4's own url fails, so the test expects its photo_view to stay GONE; a visible one
        // would mean page 0's late picture had landed on the reused view.
        assertEquals(View.GONE, page.findViewById(R.id.photo_view).getVisibility());
    }
}
