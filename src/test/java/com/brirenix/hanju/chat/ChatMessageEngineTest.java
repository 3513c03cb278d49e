/*
 * Runs the live chat engine against a local server that answers the messages path with two
 * messages and an online count of 12. Every listener callback is recorded as a string in mSeen, in
 * the order it arrives. The test starts the engine and waits for the three incoming events, then
 * sends one message and waits for its send result. It then pauses the engine and checks both the
 * callback order and the body the server received for the send.
 */
package com.brirenix.hanju.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.chat.bean.SvrLiveMessage;
import com.brirenix.hanju.network.ServiceFactory;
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
 * A live room's chat shows the messages the server has after the last one seen and the
 * online count, and a message the user sends reaches the server and is reported sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageEngineTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;
    /**
     * Shared by the listener and waitFor: its size is what the waits count, and its order is what
     * the final assertion compares.
     */
    private final List<String> mSeen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        File messages = new File(mData, "api/live/messages.json");
        messages.getParentFile().mkdirs();
        Files.write(messages.toPath(), ("{\"online\":12,\"nextInterval\":60,\"msgs\":["
                + "{\"did\":1,\"un\":\"甲\",\"val\":\"你好\"},{\"did\":2,\"un\":\"乙\",\"val\":\"来了\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void messagesArriveAndASentMessageIsReported() throws Exception {
        // The 5 passed here must come back as the "aid" field of the posted send body checked at
        // the end.
        ChatMessageEngine engine = ChatEngineFactory.create(5, 1, new ChatMessageEngine.MessageListener() {
            @Override
            public void onMessageReady(SvrLiveMessage message) {
                mSeen.add(message.getUn() + ":" + message.getVal());
            }

            @Override
            public void onOnlineCountUpdated(int count) {
                mSeen.add("online " + count);
            }

            @Override
            public void onSendResult(String text, int color, boolean isSucc, String msg) {
                mSeen.add("sent " + text + " " + isSucc);
            }
        });

        engine.start();
        // Three events means the two messages plus the online count. The send is issued only after
        // them, so its result has to be the fourth entry.
        waitFor(3);
        engine.sendMessage("加油", 0);
        waitFor(4);
        engine.pause();

        // Messages are expected in the server's order, before the online count, with the send
        // result last. Any extra callback, such as a repeat of the messages, fails this equality.
        assertEquals(List.of("甲:你好", "乙:来了", "online 12", "sent 加油 true"), mSeen);
        String posted = new String(Files.readAllBytes(new File(mData, "posted/api/live/send.json").toPath()),
                StandardCharsets.UTF_8);
        // Passing the body as the failure message shows what was actually posted when the check
        // fails.
        assertTrue(posted, posted.contains("加油") && posted.contains("\"aid\":\"5\""));
    }

    private void waitFor(int count) throws InterruptedException {
        // Waits up to about 5 seconds (100 rounds of 50 ms), running queued main-looper work each
        // round. It returns without failing on timeout, leaving the assertion to report what
        // arrived.
        for (int i = 0; i < 100 && mSeen.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
