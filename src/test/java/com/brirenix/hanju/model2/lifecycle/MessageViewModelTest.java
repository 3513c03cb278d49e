/*
 * Checks the message centre against ApiStandIn. One test builds MyMessageV2Activity and polls its
 * visible texts until the dialogue content appears; the others call loadSvrMsgConversationDetail
 * and collect every value the page LiveData emits. Each test writes its own answer into the data
 * folder before the request. The local await observes the LiveData instead of reading getValue, so
 * a null set for a failed page counts as an emitted value rather than as no answer.
 */
package com.brirenix.hanju.model2.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.data.bean.MsgConversationDetailPageItem;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.activity.MyMessageV2Activity;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The message centre: the page lists the conversations of the unread previews, a
 * conversation page brings its messages and the cursor of the next one, and a failed page tells
 * the list so (null).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewModelTest {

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

    @Test
    public void theMessageCentreListsTheConversations() throws Exception {
        // Unread counts of 3, 1 and 0, plus one dialogue from uid 5 with the nick 小助手 and the
        // content 你好.
        write("api/message/unread_previews", "{\"unread\":{\"comment\":3,\"like\":1,\"system\":0},"
                + "\"dialogues\":[{\"msgType\":3,\"content\":\"你好\",\"user\":{\"uid\":5,\"nick\":\"小助手\"}}]}");

        // as the person centre's 消息 item opens it
        MyMessageV2Activity activity = Robolectric.buildActivity(MyMessageV2Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_message_rv);
        // Up to 60 rounds of 50 ms, about 3 s, ending as soon as 你好 is among the visible texts.
        for (int i = 0; i < 60 && !AppStarter.visibleTexts(activity).contains("你好"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(AppStarter.visibleTexts(activity).containsAll(List.of("小助手", "你好")));
        // The list is expected to hold 5 rows for this answer.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void aConversationPageBringsItsMessagesAndTheNextCursor() throws Exception {
        // Two messages, a lastMessageTime, and more set to 1, which the page reports as hasMore
        // true.
        write("api/message/conversation", "{\"messages\":[{\"msgId\":7},{\"msgId\":6}],"
                + "\"lastMessageTime\":1700000000,\"more\":1}");
        MessageViewModel viewModel = new MessageViewModel();

        // The true passed last comes back on the page as isRefresh.
        viewModel.loadSvrMsgConversationDetail(4, null, "d1", true);

        MsgConversationDetailPageItem page = await(viewModel.getMConversationDetailPageLD()).get(0);
        assertEquals(2, page.getItems().size());
        assertEquals(Long.valueOf(1700000000L), page.getLastMessageTime());
        assertTrue(page.isRefresh());
        assertTrue(page.getHasMore());
    }

    @Test
    public void aFailedConversationPageIsTold() throws Exception {
        // A rescode of 500 with no messages, which the view model is expected to pass on as a null
        // page.
        write("api/message/conversation", "{\"rescode\":500}");
        MessageViewModel viewModel = new MessageViewModel();

        viewModel.loadSvrMsgConversationDetail(4, null, "d1", true);

        List<MsgConversationDetailPageItem> seen = await(viewModel.getMConversationDetailPageLD());
        // Exactly one value was emitted, and it is null.
        assertEquals(1, seen.size());
        assertNull(seen.get(0));
    }

    private void write(String path, String json) throws Exception {
        // .json is added, so callers pass the request path alone.
        File file = new File(mData, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static <T> List<T> await(MutableLiveData<T> liveData) throws InterruptedException {
        List<T> seen = new ArrayList<>();
        // Every value set from now on is added to seen, null included, which getValue could not
        // tell apart from nothing set.
        liveData.observeForever(seen::add);
        // Ends at the first emission or after 60 rounds, about 3 s. If nothing came, the empty
        // list makes get(0) in the caller fail.
        for (int i = 0; i < 60 && seen.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen;
    }
}
