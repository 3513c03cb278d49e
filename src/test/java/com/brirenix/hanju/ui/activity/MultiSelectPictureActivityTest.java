/*
 * Registers a ContentProvider under MediaStore.AUTHORITY that returns the rows in sRows, so the
 * picker reads three image entries, one of them a missing file. The test ticks one picture in the
 * grid, then opens the other in PreViewPictureActivity from the recorded startActivityForResult
 * intent. It ticks and finishes there, then hands the preview's result back with receiveResult.
 * The picker must finish with RESULT_OK and finish=true, and return both paths in the order they
 * were picked.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.utils.PhotoSelectModel;
import com.bsy.hz.R;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Picture picking: the device's pictures fill the grid; one is ticked there, another in
 * its large preview, and finishing in the preview hands both back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectPictureActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Static because Robolectric creates the provider itself; the test fills it before registering
     * the provider.
     */
    private static Object[][] sRows;

    /** The media store holding sRows (test helper): path, folder, date added. */
    public static class Pictures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns. MatrixCursor.addRow throws
            // if a row's length differs, so each row must match the picker's projection of path,
            // folder and date added.
            MatrixCursor rows = new MatrixCursor(projection);
            // Selection and order are ignored, so any sorting or filtering shown in the grid is
            // done by the picker.
            for (Object[] row : sRows) {
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picturesTickedInGridAndPreviewGoBackToTheCaller() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File first = picture("a.png");
        File second = picture("b.png");
        // Dates 100, 200 and 300: gone.png is newest but never written, so the grid holds two
        // pictures, b.png (200) at position 0 and a.png (100) at position 1.
        sRows = new Object[][]{{first.getPath(), "Camera", 100L}, {second.getPath(), "Camera", 200L},
                {new File(mFolder.getRoot(), "gone.png").getPath(), "Camera", 300L}};
        // Registered before the activity is built, since the picker queries the media store as it
        // starts.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSelectPictureActivity.class);
        // A fresh PhotoSelectModel: nothing picked yet.
        intent.putExtra("data", new PhotoSelectModel());
        MultiSelectPictureActivity activity = Robolectric.buildActivity(MultiSelectPictureActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.image_recycler);
        // Polls up to 100 rounds until the grid has items.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, grid.getAdapter().getItemCount());
        // Measuring and laying out at 1080x1920 binds the holders, so
        // findViewHolderForAdapterPosition returns them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // newest first: b.png, a.png (gone.png is left out)
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_index_tv).performClick();
        TextView finish = activity.findViewById(R.id.select_finish_btn);
        // The finish button appends the pick count: one pick gives "完成1".
        assertEquals("完成1", finish.getText().toString());

        // b.png is opened large and ticked there; finishing there finishes the picking
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_iv).performClick();
        // The photo opens the preview with startActivityForResult; its recorded intent is used to
        // build the preview.
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        PreViewPictureActivity large = Robolectric.buildActivity(PreViewPictureActivity.class, preview.intent).setup().get();
        large.findViewById(R.id.select_rl).performClick();
        // The preview shows "2", since b.png is picked after a.png.
        assertEquals("2", ((TextView) large.findViewById(R.id.select_index)).getText().toString());
        large.findViewById(R.id.select_finish_btn).performClick();
        // Separately built activities do not pass results to each other here, so the preview's
        // result is handed back by hand.
        shadowOf(activity).receiveResult(preview.intent, shadowOf(large).getResultCode(), shadowOf(large).getResultIntent());

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("finish", false));
        PhotoSelectModel picked = (PhotoSelectModel) shadow.getResultIntent().getSerializableExtra("data");
        // a.png comes before b.png: the paths follow pick order, not grid order.
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), picked.selectedPaths());
    }

    /**
     * Writes a real 40x30 PNG, so the file exists and decodes, unlike gone.png.
     */
    private File picture(String name) throws Exception {
        File file = mFolder.newFile(name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
