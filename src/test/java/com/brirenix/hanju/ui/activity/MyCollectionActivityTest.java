/*
 * Writes the server's answers for collected videos and drama lists, starts ApiStandIn over them
 * and signs a user in before the page is built. The test opens MyCollectionActivity and waits
 * until the delete control shows, then checks that the first tab lists the two videos. It switches
 * the pager to the second tab and waits for the drama list's title, count and intro to appear.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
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
import java.util.List;

/**
 * My collections: a signed-in user opens the page (person centre grid item 3); the
 * short-video tab lists the collected videos the server gives, the drama-list tab its drama lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File answer = new File(data, "api/collection/videos.json");
        // mkdirs creates api/collection once; the dramas file below is written into the same
        // folder.
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"videos\":[{\"gvid\":\"g1\",\"title\":\"甲\"},{\"gvid\":\"g2\",\"title\":\"乙\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        // inner 12 is expected on screen as "12部".
        Files.write(new File(data, "api/collection/dramas.json").toPath(), ("{\"data\":{\"albums\":[{\"aid\":5,"
                + "\"title\":\"周末必看\",\"intro\":\"轻松好剧\",\"inner\":12}],\"more\":0}}").getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        // The page is for a signed-in user, so a session with uid and token is saved before it
        // opens.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStandIn.stop();
    }

    @Test
    public void theTabsListTheCollectedVideosAndDramaLists() throws Exception {
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        View delete = activity.findViewById(R.id.top_delete_rl);
        // Waits, for at most 100 rounds, until top_delete_rl is visible; by then the video list is
        // expected to be filled.
        for (int i = 0; i < 100 && delete.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The first fragment is the short-video tab; its list is looked up inside that fragment's
        // own view.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.collection_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, delete.getVisibility());

        ((ViewPager) activity.findViewById(R.id.collect_view_pager)).setCurrentItem(1);
        // Switching tabs makes the drama-list tab load, so visible texts are polled until "周末必看"
        // appears.
        for (int i = 0; i < 100 && !AppStarter.visibleTexts(activity).contains("周末必看"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(AppStarter.visibleTexts(activity).containsAll(List.of("周末必看", "12部", "轻松好剧")));
    }
}
