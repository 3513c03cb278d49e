package com.brirenix.hanju.media.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.bsy.hz.AppStarter;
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

import java.util.List;

/**
 * Job 29, the short-video page: a video opened from the hot tab shows its intro (title, author)
 * under the player, and its posts, as the API gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShortTopPlayActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void aHotTabVideoShowsItsIntroAndPosts() throws Exception {
        // As the hot tab's video click builds it (BaseHotCategoryVideoFragment.onVideoDetailClicked).
        HotVideoItem item = new HotVideoItem();
        item.setGvid("g001");
        item.setTitle("短视频 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShortTopPlayActivity.class);
        intent.putExtra("shortVideo", item);
        intent.putExtra("from", "cate");
        intent.putExtra("trigger_reason", "comment");
        intent.putExtra("video_tab_cid", 0);
        intent.putExtra("play_source_page", "video_tab");

        VideoShortTopPlayActivity activity = Robolectric.buildActivity(VideoShortTopPlayActivity.class, intent).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        for (int i = 0; i < 100 && !texts.contains("第一条评论"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            texts = AppStarter.visibleTexts(activity);
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("短视频 1", "示例作者", "观众甲", "第一条评论")));
    }
}
