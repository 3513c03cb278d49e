package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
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

import java.io.File;

/**
 * Job 73, picture picking: the device's pictures fill the grid, and the one ticked goes back to
 * the caller when the user finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectPictureActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private static Object[][] sRows;

    /** The media store holding sRows (test helper): path, folder, date added. */
    public static class Pictures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            for (Object[] row : sRows) {
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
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
    public void theTickedPictureGoesBackToTheCaller() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File first = mFolder.newFile("a.jpg");
        File second = mFolder.newFile("b.jpg");
        sRows = new Object[][]{{first.getPath(), "Camera", 100L}, {second.getPath(), "Camera", 200L},
                {new File(mFolder.getRoot(), "gone.jpg").getPath(), "Camera", 300L}};
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSelectPictureActivity.class);
        intent.putExtra("data", new PhotoSelectModel());
        MultiSelectPictureActivity activity = Robolectric.buildActivity(MultiSelectPictureActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.image_recycler);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // newest first: b.jpg, a.jpg (gone.jpg is left out)
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_index_tv).performClick();
        TextView finish = activity.findViewById(R.id.select_finish_btn);
        assertEquals("完成1", finish.getText().toString());
        finish.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        PhotoSelectModel picked = (PhotoSelectModel) shadow.getResultIntent().getSerializableExtra("data");
        assertEquals(1, picked.getSelectCount());
        assertEquals(first.getPath(), picked.selectedPaths().get(0));
    }
}
