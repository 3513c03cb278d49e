/*
 * Follows a signed-in user from the topic square into the create-topic page under Robolectric. The
 * server is an AppStarter whose answers live in a temporary folder. The test checks three things
 * in order: typed text survives closing and reopening the page; the video picker lists videos from
 * a file written just before it opens; submitting posts to board 1 and finishes with the new topic
 * id. Both create pages start from the same Intent, so they see the same extras.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * From the topic square a signed-in user whose board allows posting writes a topic (kept
 * as a draft between visits; the video picker lists the user's own videos); it is posted to the
 * square's board and the page closes with the new topic's id.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

    @Rule
    public TemporaryFolder mData = new TemporaryFolder();

    private AppStarter mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new AppStarter(mData.getRoot());
        // The login is saved before the square is built and cleared in tearDown, so other tests
        // start signed out.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mServer.stop();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps and returns quietly on timeout, leaving the next
     * assertion to fail.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aTopicWrittenFromTheSquareIsPostedToItsBoard() throws Exception {
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class).setup().get();
        RecyclerView list = square.findViewById(R.id.square_recycler_view);
        // Waits for more than one item before tapping the post button.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        square.findViewById(R.id.commit_iv).performClick();
        ShadowActivity shadowSquare = shadowOf(square);
        // peek leaves the Intent in place so the next line can pop it.
        waitFor(() -> shadowSquare.peekNextStartedActivity() != null);
        Intent intent = shadowSquare.getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), intent.getComponent().getClassName());

        // what the user typed stays as a draft when the page closes, and comes back the next time
        ActivityController<CreateTopicActivity> first = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.topic_title_et)).setText("第一次发帖的标题");
        ((EditText) first.get().findViewById(R.id.topic_content_et)).setText("帖子正文");
        // Taking the first page through pause, stop and destroy is what must keep the draft. The
        // second page, built from the same Intent, is expected to show the typed content again.
        first.pause().stop().destroy();
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        assertEquals("帖子正文", ((EditText) create.findViewById(R.id.topic_content_et)).getText().toString());

        // the user's own videos are listed as soon as the video picker opens
        Files.writeString(new File(mData.getRoot(), "api/draft/videos.json").toPath(), "{\"videos\":["
                + "{\"dvid\":1,\"gvid\":\"d1\",\"title\":\"我的视频 1\"},{\"dvid\":2,\"gvid\":\"d2\",\"title\":\"我的视频 2\"}]}");
        create.findViewById(R.id.topic_add_video_rl).performClick();
        // Built from the Intent the add-video tap started. The videos file is written first
        // because the picker requests it when created.
        TopicSelectVideoActivity select = Robolectric.buildActivity(TopicSelectVideoActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        RecyclerView videos = select.findViewById(R.id.topic_select_video_rv);
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame draws them
        // The adapter count alone does not prove the titles are on screen, so the test reads the
        // visible texts after the clock advances.
        assertTrue(AppStarter.visibleTexts(select).containsAll(List.of("我的视频 1", "我的视频 2")));

        create.findViewById(R.id.topic_commit_rl).performClick();
        // The posted body is read only after the page finishes, which follows the server's answer.
        waitFor(create::isFinishing);

        File posted = new File(mData.getRoot(), "posted/api/topic/create.json");
        // The recorded file is a JSON array of posted bodies, and the first is the create request;
        // bid is read as the string "1".
        JsonObject sent = JsonParser.parseString(new String(Files.readAllBytes(posted.toPath()), "UTF-8"))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("1", sent.get("bid").getAsString());
        assertEquals("第一次发帖的标题", sent.get("title").getAsString());
        // The page is expected to close with RESULT_FIRST_USER and the new topic's id 101 in its
        // result Intent.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(create).getResultCode());
        assertEquals(101, shadowOf(create).getResultIntent().getIntExtra("tid", 0));
    }
}
