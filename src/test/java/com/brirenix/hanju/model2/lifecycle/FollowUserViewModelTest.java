/*
 * Checks FollowUserViewModel against ApiStandIn. Each test writes the answer for the follow or
 * unfollow path into the data folder, calls followOrUnfollowUser for uid 42, and polls the view
 * model's follow LiveData. The data folder is kept in a field because the request body the app
 * sent is read back from its posted/ subfolder.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.data.bean.FollowUserResult;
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
 * Following a user from the lists: the request is sent for the user, and the relation the
 * server answers with is what the lists are told (1 = not followed); a refused follow tells nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUserViewModelTest {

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
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aFollowSendsTheUserAndPassesOnTheAnsweredRelation() throws Exception {
        // Relation 2 in the answer, which the test expects to come out as followed.
        answer("api/follow/follow", "{\"relation\":2}");
        FollowUserViewModel viewModel = new FollowUserViewModel();

        // true takes the follow path, whose answer was just written; the next test passes false
        // and answers the unfollow path.
        viewModel.followOrUnfollowUser(42, true);

        FollowUserResult result = await(viewModel);
        assertEquals(Integer.valueOf(42), result.getUid());
        assertTrue(result.isFollowed());
        String posted = new String(Files.readAllBytes(new File(mData, "posted/api/follow/follow.json").toPath()),
                StandardCharsets.UTF_8);
        // Only checks that the sent body contains 42 somewhere, not in which field.
        assertTrue(posted, posted.contains("42"));
    }

    @Test
    public void anUnfollowAnsweredWithRelationOneIsNotFollowed() throws Exception {
        // Relation 1 means not followed, so isFollowed is false.
        answer("api/follow/unfollow", "{\"relation\":1}");
        FollowUserViewModel viewModel = new FollowUserViewModel();

        viewModel.followOrUnfollowUser(42, false);

        assertFalse(await(viewModel).isFollowed());
    }

    @Test
    public void aRefusedFollowTellsTheListsNothing() throws Exception {
        // A refusal with rescode 20001. The LiveData is expected to stay null for the whole wait.
        answer("api/follow/follow", "{\"rescode\":20001,\"message\":\"no\"}");
        FollowUserViewModel viewModel = new FollowUserViewModel();

        viewModel.followOrUnfollowUser(42, true);

        // null here means nothing was set in about 3 s, which is the whole wait.
        assertNull(await(viewModel));
    }

    private void answer(String path, String json) throws Exception {
        // .json is added, so callers pass the request path alone.
        File file = new File(mData, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static FollowUserResult await(FollowUserViewModel viewModel) throws InterruptedException {
        // Stops at the first value that is not null, or after 60 rounds, about 3 s. Sleeping
        // before idling gives the network thread time to answer. For the refused follow, the loop
        // runs to the end and returns null.
        for (int i = 0; i < 60 && viewModel.getMFollowUserLiveData().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.getMFollowUserLiveData().getValue();
    }
}
