/*
 * Starts the whole app to its home screen with AppStarter on a temporary api folder and saves
 * draft 31, which points at a three-byte video file. It then reports an active Wi-Fi network and
 * sends CONNECTIVITY_ACTION. The test waits for a service start, runs VideoDraftService with that
 * intent by hand, and polls the draft table until the draft's state leaves 0. It expects state 1
 * and a posted submit_video body. Robolectric records started services without running them, which
 * is why the service is created and started explicitly.
 */
package com.brirenix.hanju.ui.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brirenix.hanju.contribute.model.VideoDraftService;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.bsy.hz.AppStarter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * With the app started, Wi-Fi coming back resumes a draft waiting to upload (NetWorkReceive
 * hands it to VideoDraftService, which uploads and submits it).
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkReceiveTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;
    private File mData;

    @Before
    public void setUp() throws Exception {
        // mData is kept so the test can check what was posted under it.
        mData = mFolder.newFolder("api");
        mStarter = new AppStarter(mData);
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void wifiComingBackResumesAWaitingDraft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app is started before the draft is saved and before the network change is reported.
        mStarter.startToHome(60_000);
        File video = mFolder.newFile("draft.mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        VideoDraftEntity draft = new VideoDraftEntity();
        draft.setDraftId(31L);
        draft.setPath(video.getAbsolutePath());
        draft.setTitle("等网的投稿");
        // The state is left at its default, which the later poll treats as waiting, value 0.
        draft.save();

        // Connected Wi-Fi is made the active network before the broadcast, so that network state
        // is already in place when the receiver runs.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Services started while the app was starting up are cleared, so the first one found
        // afterwards comes from the broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = null;
        for (int i = 0; i < 100 && service == null; i++) {
            Thread.sleep(50);
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        // Runs onCreate and then onStartCommand with the recorded intent.
        Robolectric.buildService(VideoDraftService.class, service).create().startCommand(0, 1);
        // Polls the stored draft, up to about 5 s, until its state moves off 0.
        for (int i = 0; i < 100 && DraftDbHelper.get(31L).getState() == 0; i++) {
            Thread.sleep(50);
        }

        assertEquals(1, DraftDbHelper.get(31L).getState());
        assertTrue(new File(mData, "posted/api/draft/submit_video.json").exists());
    }
}
