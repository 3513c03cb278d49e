/*
 * Covers the short-video page and the hot tab's more-menu, both running against an AppStarter
 * built over a temporary "api" folder. tearDown clears UserSession, then stops the starter. The
 * first test builds the intent the hot tab builds and waits for the API's texts to show. The
 * second signs in and shows the more-menu with a video item. It waits until the menu is gone and
 * the not-interested post is written, then checks the post names the video.
 */
package com.brirenix.hanju.media.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.HotCategoryVideoMoreDialogFragment;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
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
 * The short-video page: a video opened from the hot tab shows its intro (title, author)
 * under the player, and its posts, as the API gives them; "不感兴趣" in a video's more-menu tells the
 * server which video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShortTopPlayActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;
    /**
     * The folder AppStarter serves from; bodies the app posts land under posted/ in it.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder("api");
        mStarter = new AppStarter(mData);
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStarter.stop();
    }

    @Test
    public void aHotTabVideoShowsItsIntroAndPosts() throws Exception {
        // As the hot tab's video click builds it (BaseHotCategoryVideoFragment.onVideoDetailClicked).
        HotVideoItem item = new HotVideoItem();
        item.setGvid("g001");
        item.setTitle("短视频 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShortTopPlayActivity.class);
        // Only gvid and title are set on the item; the author and posts checked below must come
        // from the API.
        intent.putExtra("shortVideo", item);
        intent.putExtra("from", "cate");
        intent.putExtra("trigger_reason", "comment");
        intent.putExtra("video_tab_cid", 0);
        intent.putExtra("play_source_page", "video_tab");

        VideoShortTopPlayActivity activity = Robolectric.buildActivity(VideoShortTopPlayActivity.class, intent).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        // Waits up to about 5 s, moving the looper clock 100 ms per step, for the first post's
        // text before checking everything together.
        for (int i = 0; i < 100 && !texts.contains("第一条评论"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            texts = AppStarter.visibleTexts(activity);
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("短视频 1", "示例作者", "观众甲", "第一条评论")));
    }

    @Test
    public void notInterestedInAVideoGoesToTheServer() throws Exception {
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // The menu reads its video from the "videoItem" argument; gvid g002 is what the posted
        // body must name.
        args.putSerializable("videoItem", new Gson().fromJson("{\"gvid\":\"g002\"}", SvrRecommendHotVideoItem.class));
        HotCategoryVideoMoreDialogFragment menu = new DialogFragmentCenter(host)
                .show(HotCategoryVideoMoreDialogFragment.class, null, args);
        shadowOf(Looper.getMainLooper()).idle();
        menu.getView().findViewById(R.id.hot_category_video_uninterest_ll).performClick();
        File posted = new File(mData, "posted/api/hot/uninterested.json");
        // Loops until both hold, the menu dismissed and the post written, since either may happen
        // first.
        for (int i = 0; i < 100 && (menu.isAdded() || !posted.isFile()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(menu.isAdded());
        String text = new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("\"gvid\":\"g002\""));
    }
}
