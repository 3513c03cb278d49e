/*
 * Walks the contribution flow from the video picker to the uploaded submission. A content provider
 * registered under the media store authority lists one file from the temporary folder, and the
 * local server answers the category and upload paths. The picker's first row starts the submit
 * page, where a title is typed and a sub-category is chosen from the server's list. Pressing
 * submit asks for the upload service, which the test builds and starts itself from that intent.
 * The run ends when the server has received a submit body carrying the upload's draft_id, the
 * title and the category label.
 */
package com.brirenix.hanju.contribute.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.VideoDraftService;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.AppStarter;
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

/**
 * Contributing a video: the user picks a video of the device, gives it a title and a
 * category, submits, and the video is uploaded and submitted as a draft with them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDraftSelectActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Static because Robolectric creates DeviceVideos itself, so the provider can reach the file
     * path only through a class field. It is set before the provider is registered.
     */
    private static String sVideo;

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        // One parent category with two subs. The test later picks the sub named 花絮.
        answer("api/draft/types.json", "{\"cates\":[{\"name\":\"韩剧\",\"subs\":[{\"id\":31,\"name\":\"剪辑\"},{\"id\":32,\"name\":\"花絮\"}]}]}");
        // The draft_id 88 given here is the value the submit body must carry at the end.
        answer("api/draft/upload.json", "{\"draft_id\":88,\"cover\":\"c88.jpg\"}");
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        // Clears stored drafts so that rows from another test are not in the database when this
        // flow uploads.
        DraftDbHelper.clear();
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aPickedVideoIsUploadedAndSubmittedWithItsTitleAndCategory() throws Exception {
        File video = mFolder.newFile("clip.mp4");
        Files.write(video.toPath(), "video bytes".getBytes(StandardCharsets.UTF_8));
        sVideo = video.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to
        // DeviceVideos.
        Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);

        VideoDraftSelectActivity select = Robolectric.buildActivity(VideoDraftSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDraftSelectActivity.class).putExtra("from", "我的"))
                .setup().get();
        RecyclerView videos = select.findViewById(R.id.video_rv);
        // Tapping the first row starts the submit page. Robolectric only records the intent, so
        // the next lines fetch it and build that activity by hand.
        videos.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoDraftSubmitActivity submit = Robolectric.buildActivity(VideoDraftSubmitActivity.class, next).setup().get();
        ((EditText) submit.findViewById(R.id.draft_title_et)).setText("我的剪辑");
        submit.findViewById(R.id.draft_category_rl).performClick();
        View sub = null;
        // The sub-category list fills only after the category answer arrives, so this polls for up
        // to about 5 seconds for a view showing 花絮 under son_category.
        for (int i = 0; i < 100 && sub == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            sub = AppStarter.findText(submit.findViewById(R.id.son_category), "花絮");
        }
        // The match is the text view itself. The walk climbs to the row that is a direct child of
        // the RecyclerView, since that row is what gets clicked.
        while (!(sub.getParent() instanceof RecyclerView)) {
            sub = (View) sub.getParent();
        }
        sub.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The label joins the parent and sub names with 一, so 韩剧 and 花絮 give 韩剧一花絮.
        assertEquals("韩剧一花絮", ((TextView) submit.findViewById(R.id.draft_category_tv)).getText().toString());
        submit.findViewById(R.id.draft_submit_tv).performClick();
        // The system starts the upload service the page asks for.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services, so the service is built from the recorded
        // intent and given flags 0 and start id 1.
        Robolectric.buildService(VideoDraftService.class, upload).create().startCommand(0, 1);

        File posted = new File(mData, "posted/api/draft/submit_video.json");
        // Polls only the file, up to about 5 seconds, without idling the main looper. The submit
        // post therefore has to happen without queued main-thread work running.
        for (int i = 0; i < 100 && !posted.exists(); i++) {
            Thread.sleep(50);
        }
        String body = new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("\"draft_id\":\"88\""));
        assertTrue(body, body.contains("我的剪辑"));
        assertTrue(body, body.contains("韩剧一花絮"));
        // The submit page must be finishing by now, having handed the upload to the service.
        assertTrue(submit.isFinishing());
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(mData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The device's one video, as the media store lists it. */
    public static class DeviceVideos extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Every query gets the same single row, whatever its selection. The row has two values
            // with sVideo first, so MatrixCursor.addRow throws IllegalArgumentException unless the
            // projection asked for exactly two columns.
            cursor.addRow(new Object[]{sVideo, 65_000L});
            return cursor;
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
}
