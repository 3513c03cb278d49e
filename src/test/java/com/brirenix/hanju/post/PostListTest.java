/*
 * Checks the post list against JSON answers written under a temporary folder. That folder is
 * handed to ApiStandIn, whose URL becomes ServiceFactory's base URL. One test pages posts through
 * PostViewModel, a PageRequestAgent and a PostAdapter, joined by a LiveData observer. Others feed
 * PostAdapter directly: removing a row from a RecyclerView laid out by VirtualLayoutManager, and
 * updating a sticky post. The last test opens the post input through PostAgent and checks the
 * floor reported to its listener. waitFor pumps the main looper until a result list holds exactly
 * one entry.
 */
package com.brirenix.hanju.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.post.model.data.bean.PostListParams;
import com.brirenix.hanju.post.model.data.bean.PostListResponse;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.module.input.fragment.InputCommentFragment;
import com.brirenix.hanju.post.model.lifecycle.PostViewModel;
import com.brirenix.hanju.post.scene.FragmentPostScene;
import com.brirenix.hanju.post.scene.PostAgentConfig;
import com.brirenix.hanju.ui.adapters.shortVideo.ShortVideoPostDelegateAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.List;

/**
 * A video's posts load page by page into the post list (sticky and hot posts with the
 * first page), and a post written in the comment input comes back to the list as a new floor.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListTest {

    /**
     * A fresh folder for each test holds the answer files.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * Kept so a test can write more answer files, such as submit.json, after setUp.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        mData = data;
        // First-page answer: total 3, more 1, one sticky post pid 7, and posts pid 8 and 9 on
        // floors 1 and 2.
        write(data, "api/post/sid/posts.json", "{\"total\":3,\"more\":1,\"stickyPosts\":[{\"pid\":7,\"content\":\"置顶\"}],"
                + "\"posts\":[{\"pid\":8,\"floor\":1,\"content\":\"一楼\"},{\"pid\":9,\"floor\":2,\"content\":\"二楼\"}]}");
        // The server is started on the folder, and the base URL is then reset to its address so
        // the view model's requests go there.
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        // Removes any login a test saved before stopping the server, so no session carries into
        // the next test.
        UserSession.clear();
        mStandIn.stop();
    }

    @Test
    public void aVideosPostsFillThePostList() throws Exception {
        PostViewModel viewModel = new PostViewModel();
        PostAdapter adapter = new PostAdapter().bindPostType(1);
        // requestPage ignores pageSize and isRefresh. It asks the view model for the given page of
        // PostListParams("g1", 0), passing true.
        PageRequestAgent<SvrPost> pageAgent = new PageRequestAgent<SvrPost>() {
            @Override
            protected void requestPage(int pageSize, int page, boolean isRefresh) {
                viewModel.loadPosts(new PostListParams("g1", 0), page, true);
            }
        };
        pageAgent.bindAdapter(adapter);
        List<PostListResponse> pages = new ArrayList<>();
        // The observer ties the pieces together. Each page is recorded, its hasMore goes to the
        // adapter, the agent takes the page, and the sticky posts go to the adapter.
        // observeForever needs no lifecycle owner, so the data arrives without any activity.
        viewModel.getPostList().observeForever(new ResultObserver<PostListResponse>() {
            @Override
            public void onSuccess(PostListResponse data) {
                pages.add(data);
                adapter.setHasMore(data.getHasMore());
                pageAgent.onPageLoaded(data);
                adapter.setStickList(data.getData().getStickyPosts());
            }
        });

        // Loading page 1 calls requestPage. The answer is delivered once waitFor idles the main
        // looper.
        pageAgent.loadPage(1);
        waitFor(pages);

        PostListResponse page = pages.get(0);
        assertTrue(page.isFirstPage());
        assertTrue(page.getHasMore());
        // The answer carries no hot posts.
        assertFalse(page.getHasHotPosts());
        // the sticky post, then the two posts of the page
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void aDeletedPostLeavesTheShownList() throws Exception {
        // the short video's post list, laid out as ShortVideoDetailPostFragment lays it out
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The list is built by hand and set as the content view so it is measured and laid out.
        // getChildCount then counts the rows actually shown.
        RecyclerView list = new RecyclerView(activity);
        VirtualLayoutManager manager = new VirtualLayoutManager(activity);
        list.setLayoutManager(manager);
        ShortVideoPostDelegateAdapter delegate = new ShortVideoPostDelegateAdapter(manager);
        list.setAdapter(delegate);
        activity.setContentView(list);
        PostAdapter adapter = delegate.getPostAdapter();
        Gson gson = new Gson();
        SvrPost first = gson.fromJson("{\"pid\":8,\"floor\":1,\"content\":\"一楼\"}", SvrPost.class);
        SvrPost second = gson.fromJson("{\"pid\":9,\"floor\":2,\"content\":\"二楼\"}", SvrPost.class);
        adapter.setPageItems(new ArrayList<>(List.of(first, second)));
        shadowOf(Looper.getMainLooper()).idle();
        // Both posts are laid out as two child views.
        assertEquals(2, list.getChildCount());

        // Removing the second post by instance must drop exactly one row once the looper runs the
        // update.
        adapter.deletePosts(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void likingOrReplyingToAStickyPostOffThePageLeavesThePagesPostsAlone() throws Exception {
        PostAdapter adapter = new PostAdapter();
        Gson gson = new Gson();
        SvrPost sticky = gson.fromJson("{\"pid\":7,\"content\":\"置顶\",\"likeCount\":5}", SvrPost.class);
        SvrPost first = gson.fromJson("{\"pid\":8,\"floor\":1,\"content\":\"一楼\",\"likeCount\":2}", SvrPost.class);
        adapter.setStickList(new ArrayList<>(List.of(sticky)));
        adapter.setPageItems(new ArrayList<>(List.of(first)));

        // The sticky post is in the sticky list only, not among the page items.
        adapter.updatePostWhenClickLike(sticky, true);
        adapter.addSecondaryPost(sticky, gson.fromJson("{\"cid\":1,\"content\":\"回复\"}", SvrSecondaryCommentBrief.class));

        // The sticky post goes from 5 to 6 likes and gets a comment total of 1. The page post
        // keeps 2 likes and still has no comments object.
        assertEquals(6, sticky.getLikeCount());
        assertEquals(1, sticky.getComments().getTotal());
        assertEquals(2, first.getLikeCount());
        assertNull(first.getComments());
    }

    @Test
    public void aPostWrittenInTheInputGoesToTheListAsANewFloor() throws Exception {
        // The submit answer carries only pid 55 and floor 3. It is written after setUp into the
        // same data folder.
        write(mData, "api/post/sid/submit.json", "{\"pid\":55,\"floor\":3}");
        // Signs in as uid "7". The submit answer has no uid, so the floor's uid 7 must come from
        // this session.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        // commitNow attaches the host synchronously, so the scene wraps a fragment that is already
        // added.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        PostAgentConfig config = new FragmentPostScene(host, new PostViewModel(), "短视频顶部播放");
        config.setSceneType(1);
        List<SvrPost> floors = new ArrayList<>();
        config.setPostActionListener(new PostActionListener() {
            @Override
            public void onFloorCreated(SvrPost post, boolean isTop) {
                floors.add(post);
            }
        });
        PostAgent agent = new PostAgent(activity, config, new DialogFragmentCenter(activity));
        agent.setPostListParams(new PostListParams("g1", 0));

        // The idle lets the input's fragment transaction commit, so the lookup by class-name tag
        // finds it.
        agent.openCreatePost();
        shadowOf(Looper.getMainLooper()).idle();
        InputCommentFragment input = (InputCommentFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(InputCommentFragment.class.getName());
        // Calls the send result directly with the text and a null second argument, without typing
        // into a view.
        input.onSendResult("好看", null);
        waitFor(floors);

        // The reported floor combines the server's pid 55 and floor 3, the sent content "好看", and
        // the session's uid 7.
        assertEquals(55, floors.get(0).getPid());
        assertEquals(3, floors.get(0).getFloor());
        assertEquals("好看", floors.get(0).getContent());
        assertEquals(7, floors.get(0).getUid());
    }

    /**
     * Creates missing parent directories so nested answer paths work. The text is encoded as
     * UTF-8.
     */
    private static void write(File dir, String path, String json) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Tries up to 100 rounds, each a 50 ms sleep so a background response can arrive, then an idle
     * to run what it posted: about 5 s at most. It then requires exactly one result, so both no
     * delivery and a repeated delivery fail.
     */
    private static void waitFor(List<?> results) throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }
}
