package com.brirenix.hanju.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.post.model.data.bean.PostListParams;
import com.brirenix.hanju.post.model.data.bean.PostListResponse;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;
import com.brirenix.hanju.post.model.lifecycle.PostViewModel;
import com.brirenix.hanju.post.model.lifecycle.VerifyPostViewModel;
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
 * Jobs 29/30: a video's posts load page by page into the post list (sticky and hot posts with the
 * first page), and a post written while the server wants the slide captcha comes back with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        write(data, "api/post/sid/posts.json", "{\"total\":3,\"more\":1,\"stickyPosts\":[{\"pid\":7,\"content\":\"置顶\"}],"
                + "\"posts\":[{\"pid\":8,\"floor\":1,\"content\":\"一楼\"},{\"pid\":9,\"floor\":2,\"content\":\"二楼\"}]}");
        write(data, "api/post/sid/submit.json", "{\"rescode\":10009,\"captcha\":{\"capId\":\"c1\",\"bg\":\"b\",\"jig\":\"j\"}}");
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aVideosPostsFillThePostList() throws Exception {
        PostViewModel viewModel = new PostViewModel();
        PostAdapter adapter = new PostAdapter().bindPostType(1);
        PageRequestAgent<SvrPost> pageAgent = new PageRequestAgent<SvrPost>() {
            @Override
            protected void requestPage(int pageSize, int page, boolean isRefresh) {
                viewModel.loadPosts(new PostListParams("g1", 0), page, true);
            }
        };
        pageAgent.bindAdapter(adapter);
        List<PostListResponse> pages = new ArrayList<>();
        viewModel.getPostList().observeForever(new ResultObserver<PostListResponse>() {
            @Override
            public void onSuccess(PostListResponse data) {
                pages.add(data);
                adapter.setHasMore(data.getHasMore());
                pageAgent.onPageLoaded(data);
                adapter.setStickList(data.getData().getStickyPosts());
            }
        });

        pageAgent.loadPage(1);
        waitFor(pages);

        PostListResponse page = pages.get(0);
        assertTrue(page.isFirstPage());
        assertTrue(page.getHasMore());
        assertFalse(page.getHasHotPosts());
        // the sticky post, then the two posts of the page
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void aPostTheServerWantsVerifiedComesBackWithTheCaptcha() throws Exception {
        VerifyPostViewModel viewModel = new VerifyPostViewModel();
        List<SvrSubmitPostResult> results = new ArrayList<>();
        viewModel.getSubmitResult().observeForever(new ResultObserver<SvrSubmitPostResult>() {
            @Override
            public void onSuccess(SvrSubmitPostResult data) {
                results.add(data);
            }
        });

        viewModel.writeComment(1, 0, "g1", 0, "好看", null, null);
        waitFor(results);

        assertEquals(10009, results.get(0).getRescode());
        assertEquals("c1", results.get(0).getCaptcha().getCapId());
    }

    private static void write(File dir, String path, String json) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(List<?> results) throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }
}
