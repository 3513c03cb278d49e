package com.brirenix.hanju.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.module.config.UpdateInfo;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.bsy.hz.server.ApiStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page's update check: the server's latest build is kept for the update banner and
 * handed to the home page (event bus); an answer with an error code changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * Events delivered to onUpdate; an empty list means the check posted nothing.
     */
    private final List<ApkUpdateResult> mPosted = new ArrayList<>();

    @After
    public void tearDown() {
        // Unregisters so this instance does not keep receiving events in later tests on the shared
        // default bus.
        EventBus.getDefault().unregister(this);
        mStandIn.stop();
    }

    @Subscribe
    public void onUpdate(ApkUpdateResult result) {
        mPosted.add(result);
    }

    @Test
    public void aNewerBuildIsKeptAndHandedToTheHomePage() throws Exception {
        check("{\"versionCode\":99,\"currentVersion\":\"9.9\",\"downloadUrl\":\"http://127.0.0.1/hz.apk\"}");

        assertEquals(1, mPosted.size());
        assertEquals(99, mPosted.get(0).getVersionCode());
        // Each field the answer carried is expected to be stored in UpdateInfo, not only posted.
        assertEquals(99, UpdateInfo.getLatestVersionCode());
        assertEquals("9.9", UpdateInfo.getCurrentVersion());
        assertEquals("http://127.0.0.1/hz.apk", UpdateInfo.getDownloadUrl());
    }

    @Test
    public void anAnswerWithAnErrorCodeChangesNothing() throws Exception {
        check("{\"rescode\":1,\"versionCode\":99}");

        assertTrue(mPosted.isEmpty());
        // Although the answer carries versionCode 99, the error-code case expects no event and a
        // latest version code still at 0.
        assertEquals(0, UpdateInfo.getLatestVersionCode());
    }

    private void check(String answer) throws Exception {
        File data = mFolder.newFolder();
        File file = new File(data, "api/app/update.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), answer.getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        // Both the domain setting and the network factory's base URL are repointed before
        // checkUpdate builds its request.
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        // Registered before the check, so an event delivered during the polling below is not
        // missed.
        EventBus.getDefault().register(this);

        ApkUpdater.checkUpdate();
        // Polls up to 60 rounds of 50 ms, about 3 s, sleeping so the background answer can arrive
        // and then idling the main looper so queued deliveries run. It stops early once an event
        // came; in the error-code case nothing comes, so it waits the full 3 s.
        for (int i = 0; i < 60 && mPosted.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
