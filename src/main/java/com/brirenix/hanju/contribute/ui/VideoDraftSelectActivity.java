/*
 * Lists the device's videos in a three-column grid and hands the tapped one to the submit step.
 * onCreate builds the grid and its tap callback, fills it once from queryVideos, and shows the
 * empty text when nothing came back. The "from" extra this page was started with is passed through
 * unchanged to the submit page.
 */
package com.brirenix.hanju.contribute.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.contribute.ui.adapter.VideoSelectAdapter;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contribute, step 1: pick one of the device's videos (newest first); it goes on to
 * VideoDraftSubmitActivity.
 */
public class VideoDraftSelectActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_draft_select);
        setImmerseLayout(findViewById(R.id.title_fl));
        findViewById(R.id.back_rl).setOnClickListener(v -> finish());

        RecyclerView videoRv = findViewById(R.id.video_rv);
        videoRv.setLayoutManager(new GridLayoutManager(this, 3));
        VideoSelectAdapter adapter = new VideoSelectAdapter();
        // The picker finishes itself after starting the submit page, so going back from there
        // skips the grid and returns to whatever opened the picker.
        adapter.setCallback(videoInfo -> {
            Intent intent = new Intent(this, VideoDraftSubmitActivity.class);
            intent.putExtra("video", videoInfo);
            intent.putExtra("from", getIntent().getStringExtra("from"));
            startActivity(intent);
            finish();
        });
        videoRv.setAdapter(adapter);
        // The query runs once, on the main thread, while the page is created; videos added later
        // show only after the page is opened again.
        List<PhotoInfo> videos = queryVideos();
        adapter.notifyData(videos);
        // An empty list, whether no videos were found or access was refused, shows the empty text
        // instead of a blank grid.
        findViewById(R.id.empty_tv).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<PhotoInfo> queryVideos() {
        List<PhotoInfo> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        // Newest first: rows are sorted by DATE_ADDED descending, so the most recently added video
        // fills the top-left cell.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // The query may return a null cursor, which leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                PhotoInfo info = new PhotoInfo();
                info.setPath(cursor.getString(0));
                // MediaStore gives the duration in milliseconds, and integer division turns it
                // into whole seconds: 65400 ms becomes 65.
                info.duration = cursor.getLong(1) / 1000;
                videos.add(info);
            }
        } catch (SecurityException e) {
            // no storage permission: nothing to pick
        }
        return videos;
    }
}
