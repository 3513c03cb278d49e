/*
 * Checks two picture views. The first is TopicImageScanActivity, opened with a list of
 * PictureSource extras and a start position. The second is the grid span that TopicPhotosAdapter's
 * layout helper ends with after its photo list is replaced.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.ui.adapters.TopicPhotosAdapter;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;
import com.ralmeza.common.base.ui.view.HackyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A topic's pictures full-screen: the pager holds every picture, opens on the one tapped
 * and labels it with its place ("2/3"); the selection bar stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicImageScanActivityTest {

    @Before
    public void setUp() {
        // The holder must point at the test application before any activity or adapter in this
        // class is built.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensOnTheTappedPicture() {
        ArrayList<PictureSource> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PictureSource photo = new PictureSource();
            photo.setImage("http://127.0.0.1/topic/" + i + ".jpg");
            photos.add(photo);
        }
        // start_position counts from zero, so 1 selects the second of three pictures and the
        // expected label is "2/3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicImageScanActivity.class)
                .putExtra("photos", photos)
                .putExtra("start_position", 1);

        TopicImageScanActivity activity = Robolectric.buildActivity(TopicImageScanActivity.class, intent).setup().get();
        // Lets the pager create its page views before they are searched.
        shadowOf(Looper.getMainLooper()).idle();

        HackyViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The pager also keeps neighbouring pages as children, and child order need not follow
        // position, so every child is searched and any one showing "2/3" is enough.
        boolean labelled = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView index = pager.getChildAt(i).findViewById(R.id.index_tv);
            labelled |= "2/3".contentEquals(index.getText());
        }
        assertTrue(labelled);
        // The bottom selection bar is hidden when the activity is opened with photos and a start
        // position only.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_rl).getVisibility());
    }

    @Test
    public void aTopicsThreePicturesAfterTwoTakeThreeColumns() {
        TopicPhotosAdapter adapter = new TopicPhotosAdapter();
        // The helper is fetched once, before any list is set, and the assertion reads that same
        // instance, so setPhotos has to change the span on it in place.
        GridLayoutHelper grid = adapter.onCreateLayoutHelper();
        // Going from two photos to three is the case being checked: the span must end at three
        // columns.
        adapter.setPhotos(photos(2));
        adapter.setPhotos(photos(3));

        assertEquals(3, grid.getSpanCount());
    }

    /**
     * Builds count photos whose image URLs are numbered 0 to count - 1.
     */
    private static ArrayList<PictureSource> photos(int count) {
        ArrayList<PictureSource> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PictureSource photo = new PictureSource();
            photo.setImage("http://127.0.0.1/topic/" + i + ".jpg");
            photos.add(photo);
        }
        return photos;
    }
}
