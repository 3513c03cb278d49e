/*
 * Opens the system conversation screen under Robolectric against an ApiStandIn server; each test
 * first writes the conversation answer through answer(). open() passes message type 3, a title and
 * an unread count, then polls until rows appear or the empty view shows. The tests check the list,
 * the empty view, and the read report posted when the screen opens with unread messages. One test
 * also checks that a refused report is sent only once more.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.JsonParser;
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

/**
 * Message centre: the system conversation lists the server's messages, reports them read
 * when it was opened with unread ones, and shows the empty view when there are none.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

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

    /**
     * Overwrites the conversation answer. It must be called before open(), since the screen
     * requests the conversation when created.
     */
    private void answer(String json) throws Exception {
        File file = new File(mData, "api/message/conversation.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The unread extra decides whether a read report is expected: 2 and 1 in the tests that look
     * for one, 0 in the empty case.
     */
    private ConversationActivity open(int unread) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra("message_type", 3)
                .putExtra("dialog_title", "系统消息")
                .putExtra("message_unread_count", unread);
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.message_conversation_rv);
        // Ends when either outcome shows, up to about five seconds. It does not wait for every
        // row, so callers poll again for the count they need.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0
                && activity.findViewById(R.id.message_empty_ll).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void listsTheSystemMessagesAndReportsThemRead() throws Exception {
        // Two type-3 messages, newest first; the second has no user object.
        answer("{\"messages\":[{\"msgId\":2,\"msgType\":3,\"content\":\"欢迎\",\"time\":1700000000000,"
                + "\"user\":{\"uid\":1,\"nick\":\"小助手\"}},{\"msgId\":1,\"msgType\":3,\"content\":\"你好\","
                + "\"time\":1690000000000}],\"lastMessageTime\":1690000000000,\"more\":0}");

        ConversationActivity activity = open(2);

        RecyclerView list = activity.findViewById(R.id.message_conversation_rv);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.message_empty_ll).getVisibility());
        // The read report is posted separately from the list load, so it gets its own wait.
        for (int i = 0; i < 100 && !new File(mData, "posted/api/message/read.json").exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(new File(mData, "posted/api/message/read.json").exists());
    }

    @Test
    public void anEmptyConversationShowsTheEmptyView() throws Exception {
        answer("{\"messages\":[],\"more\":0}");

        ConversationActivity activity = open(0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_empty_ll).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.message_conversation_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedReadReportIsSentAgainOnlyOnce() throws Exception {
        answer("{\"messages\":[{\"msgId\":1,\"msgType\":3,\"content\":\"你好\",\"time\":1690000000000}],"
                + "\"lastMessageTime\":1690000000000,\"more\":0}");
        // answer() has already created api/message, so this file needs no mkdirs; its rescode of 1
        // makes the report fail.
        File read = new File(mData, "api/message/read.json");
        Files.write(read.toPath(), "{\"rescode\":1,\"message\":\"稍后再试\"}".getBytes(StandardCharsets.UTF_8));

        open(1);
        File posted = new File(mData, "posted/api/message/read.json");
        // A fixed wait of about two seconds, not a condition, because the test must see that no
        // third report arrives in that time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The recorded file is a JSON array with one entry per posted body. Two entries means the
        // first report plus exactly one retry.
        assertEquals(2, JsonParser.parseString(new String(Files.readAllBytes(posted.toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray().size());
    }
}
