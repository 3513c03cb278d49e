/*
 * Shows the star live room list from a rooms answer, taps the first room, and opens the live page
 * from the intent the tap started. The live page must show that room's title and its chat
 * messages. setUp writes both answers into a temporary folder before ApiStandIn starts on it, and
 * points ServiceFactory at it. Robolectric only records the started intent, so the test builds the
 * live activity itself.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.media.activity.VideoStarLiveActivity2;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Star live rooms: the list shows the rooms; a tapped room opens its live page with the
 * room's title and the chat messages the server has for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StarLiveListActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    /**
     * The folder that write() fills and that ApiStandIn is started on.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        // Rooms 5 and 6. Row 0 is 明星见面会, the title the live page must show.
        write("api/live/rooms.json", "{\"rooms\":[{\"rid\":5,\"title\":\"明星见面会\",\"online\":12,\"screen\":1},"
                + "{\"rid\":6,\"title\":\"新剧发布\",\"online\":3,\"screen\":2}],\"more\":0}");
        // 来了 is the second of the two messages, so seeing it means the whole message list is
        // shown.
        write("api/live/messages.json", "{\"online\":20,\"nextInterval\":60,\"msgs\":["
                + "{\"did\":1,\"un\":\"甲\",\"val\":\"你好\"},{\"did\":2,\"un\":\"乙\",\"val\":\"来了\"}]}");
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    /**
     * Creates parent folders, because newFolder() returns an empty folder.
     */
    private void write(String path, String json) throws Exception {
        File file = new File(mData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sleeps before idling, at most 100 times 50 ms, about 5 s, and returns quietly when time runs
     * out.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aTappedRoomOpensWithItsChat() throws Exception {
        StarLiveListActivity list = Robolectric.buildActivity(StarLiveListActivity.class).setup().get();
        RecyclerView rooms = list.findViewById(R.id.my_srv_rv);
        // Waits for two laid-out child rows, not just adapter items, because getChildAt(0) below
        // needs a real row view.
        waitFor(() -> rooms.getChildCount() == 2);
        assertTrue(AppStarter.visibleTexts(list).containsAll(java.util.List.of("明星见面会", "新剧发布")));

        rooms.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent without launching it, so the live page is
        // built by hand from that same intent and its extras.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoStarLiveActivity2.class.getName(), next.getComponent().getClassName());
        Activity live = Robolectric.buildActivity(VideoStarLiveActivity2.class, next).setup().get();
        waitFor(() -> AppStarter.visibleTexts(live).toString().contains("来了"));

        assertEquals("明星见面会", ((TextView) live.findViewById(R.id.star_live_title_tv)).getText().toString());
        // The first argument prints every visible text if the message is missing.
        assertTrue(AppStarter.visibleTexts(live).toString(), AppStarter.visibleTexts(live).toString().contains("来了"));
    }
}
