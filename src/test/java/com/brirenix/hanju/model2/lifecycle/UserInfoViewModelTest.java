/*
 * Checks that UserInfoViewModel.changeUserInfo posts a new nickname and that the profile in the
 * answer ends up in UserSession. setUp keeps the data folder in mData so the test can read what
 * was posted. It also writes an info answer whose user has the new nick. The test passes only the
 * nickname, with every other field null, then polls until UserSession reports it.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.app.UserSession;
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
 * Edit profile: a changed nickname is sent, and the profile the server then gives is what
 * UserSession (and so every page) shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoViewModelTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        File info = new File(mData, "api/user/info.json");
        info.getParentFile().mkdirs();
        // The nickname later read from UserSession comes from this answer, not from the value the
        // test sends.
        Files.write(info.toPath(), "{\"user\":{\"nick\":\"新昵称\",\"gender\":1}}".getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aChangedNicknameIsSentAndShown() throws Exception {
        UserInfoViewModel viewModel = new UserInfoViewModel();

        viewModel.changeUserInfo("新昵称", null, null, null, null, null, null, null);

        // The test expects the body of the update POST to be recorded under posted/ in the data
        // folder.
        File posted = new File(mData, "posted/api/user/update.json");
        // Up to 100 rounds of draining the looper and sleeping 50 ms (about 5 s), stopping once
        // UserSession shows the nickname; the posted file is read only afterwards.
        for (int i = 0; i < 100 && !"新昵称".equals(UserSession.getNickName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("新昵称", UserSession.getNickName());
        assertTrue(new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8).contains("新昵称"));
    }
}
