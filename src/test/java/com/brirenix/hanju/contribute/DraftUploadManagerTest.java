/*
 * Checks the draft upload path when the server refuses the upload. One draft row backed by a real
 * video file is saved at state 0, and the server answers the upload path with rescode -1. The
 * manager is then started, and the test polls the database until that row leaves state 0. No
 * submit body may be posted afterwards. DraftDbHelper is cleared in setUp so that rows from
 * another test don't join this upload.
 */
package com.brirenix.hanju.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.contribute.model.DraftUploadManager;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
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
 * A contribution whose upload the server refuses is marked failed and not submitted (the
 * upload that goes through: VideoDraftSelectActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DraftUploadManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        DraftDbHelper.clear();
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aRefusedUploadIsMarkedFailed() throws Exception {
        answer("api/draft/upload.json", "{\"rescode\":-1}");
        draft(1002L, "另一个");

        DraftUploadManager.getInstance().startUpload(RuntimeEnvironment.getApplication(), -1L);

        // 2 is the state this refusal must leave the draft in. A timeout in waitForState returns 0
        // and fails here.
        assertEquals(2, waitForState(1002L));
        assertTrue(!new File(mData, "posted/api/draft/submit_video.json").exists());
    }

    private VideoDraftEntity draft(long id, String title) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so each draft id can be used
        // only once per test.
        File video = mFolder.newFile("v" + id + ".mp4");
        Files.write(video.toPath(), "video bytes".getBytes(StandardCharsets.UTF_8));
        VideoDraftEntity entity = new VideoDraftEntity();
        entity.setDraftId(id);
        entity.setPath(video.getAbsolutePath());
        entity.setTitle(title);
        entity.setState(0);
        // The id doubles as the update time, so drafts saved through this helper get distinct,
        // ordered timestamps.
        entity.setLastUpdateTime(id);
        entity.save();
        return entity;
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(mData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static int waitForState(long draftId) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Reads the row fresh from the database every 50 ms, for up to 100 rounds. It never
            // idles the main looper, so the state change has to be written without queued
            // main-thread work running.
            int state = DraftDbHelper.get(draftId).getState();
            if (state != 0) {
                return state;
            }
            Thread.sleep(50);
        }
        return 0;
    }
}
