/*
 * Shows SecondaryVideoPostActivity for short video g001 and post 101 as a signed-in user, with
 * AppStarter serving from a temporary api folder and a fixed screen size set by the Config
 * qualifiers. The test waits for the replies by reading every visible text through
 * AppStarter.visibleTexts. It then likes the reply at adapter position 1 and waits until
 * LikeStateProvider reports post 101, reply 201 as liked. Each polling round advances the main
 * looper's clock by 100 ms instead of only idling it, so delayed tasks run too.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model.provider.LikeStateProvider;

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
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A short-video post's comment page: the post on top, its replies below, as the API gives
 * them; a signed-in user's like on a reply counts it up and is kept as liked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class SecondaryVideoPostActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // AppStarter is given a folder named api inside the temporary folder.
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStarter.stop();
    }

    @Test
    public void aPostShowsWithItsRepliesAndAReplyCanBeLiked() throws Exception {
        // A saved login with uid 7 and token t makes the like run as a signed-in user.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondaryVideoPostActivity.class);
        intent.putExtra("gvid", "g001");
        // pid is put as an int; 101 is the post that the like state is checked against later.
        intent.putExtra("pid", 101);
        intent.putExtra("from", "short_video");

        SecondaryVideoPostActivity activity = Robolectric.buildActivity(SecondaryVideoPostActivity.class, intent).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        // Waits for the last reply's text, re-reading the visible texts every round as rows get
        // bound.
        for (int i = 0; i < 100 && !texts.contains("我也这么想"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            texts = AppStarter.visibleTexts(activity);
        }
        // On failure, the message lists every text found, showing what was actually on screen.
        assertTrue(texts.toString(), texts.containsAll(List.of("观众甲", "第一条评论", "同意楼主", "我也这么想")));

        RecyclerView list = activity.findViewById(R.id.secondary_post_rv);
        // Position 0 holds the post, so position 1 is the first reply; if that row is not laid
        // out, the holder is null and itemView throws.
        View reply = list.findViewHolderForAdapterPosition(1).itemView;
        reply.findViewById(R.id.like_ll).performClick();
        // Waits until LikeStateProvider has reply 201 under post 101 recorded as liked, for at
        // most 100 rounds.
        for (int i = 0; i < 100 && !LikeStateProvider.isLiked(101, 201); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(LikeStateProvider.isLiked(101, 201));
        // After the like, the reply's count view is expected to read 2.
        assertEquals("2", ((TextView) reply.findViewById(R.id.like_count_tv)).getText().toString());
    }
}
