package com.brirenix.hanju.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.post.model.data.bean.LikeResponse;
import com.brirenix.hanju.post.model.data.bean.SecondaryPostData;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Job 31: a comment's replies load a page at a time (more pages while the server says so), and a
 * like on a reply comes back with the reply it was for.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryPostViewModelTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File comments = new File(data, "api/post/kind/comments.json");
        comments.getParentFile().mkdirs();
        Files.write(comments.toPath(), ("{\"total\":3,\"authorUid\":9,\"more\":1,\"comments\":["
                + "{\"cid\":31,\"content\":\"第一条\"},{\"cid\":32,\"content\":\"第二条\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void repliesLoadAsPagesAndALikeNamesItsReply() throws Exception {
        SecondaryPostViewModel viewModel = new SecondaryPostViewModel();
        List<SecondaryPostData> pages = new ArrayList<>();
        viewModel.getSecondaryPostResult().observeForever(new ResultObserver<SecondaryPostData>() {
            @Override
            public void onSuccess(SecondaryPostData data) {
                pages.add(data);
            }
        });

        viewModel.loadSecondaryComment(0, null, 2, 100L, null);
        waitFor(pages);

        SecondaryPostData page = pages.get(0);
        assertEquals(1, page.getPage());
        assertTrue(page.getHasMore());
        assertEquals(2, page.getItems().size());
        assertEquals(9, page.getData().getAuthorUid());

        List<LikeResponse<SvrBaseBean>> likes = new ArrayList<>();
        viewModel.getLikeResult().observeForever(new ResultObserver<LikeResponse<SvrBaseBean>>() {
            @Override
            public void onSuccess(LikeResponse<SvrBaseBean> data) {
                likes.add(data);
            }
        });
        viewModel.likeSecondaryComment(0, null, 2, 100L, page.getItems().get(1));
        waitFor(likes);

        assertEquals(32, likes.get(0).getComment().getCid());
        assertEquals(0, likes.get(0).getBase().getRescode());
        assertFalse(likes.get(0).getComment() == page.getItems().get(0));
    }

    private static void waitFor(List<?> results) throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }
}
