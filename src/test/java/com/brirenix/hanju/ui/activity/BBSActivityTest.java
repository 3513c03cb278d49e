/*
 * Runs the boards pages under Robolectric with an AppStarter over a temporary folder. Tests
 * overwrite JSON files under its root, such as api/board/topics.json and api/topic/info.json,
 * before the page that loads them is built. Robolectric records started intents without launching
 * them. Each flow therefore reads the intent from the shadow and builds the next activity itself:
 * board list to BBSDetailActivity, topic long-press dialog to TopicOperateActivity, topic menu to
 * the report page. waitFor polls the main looper and find searches view trees by text.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.lifecycle.TopicViewModel;
import com.brirenix.hanju.model2.lifecycle.topic.DatumStatus;
import com.brirenix.hanju.ui.adapters.CommunityAdapter;
import com.brirenix.hanju.ui.fragments.TopicFragment;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The boards page lists the user's followed boards and the hot ones; a plain board opens
 * its board page, where its moderator opens a topic's delete page; a reader opens a
 * topic's report page.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSActivityTest {

    /**
     * The folder's root goes to AppStarter, and tests write their answer files under the same
     * root.
     */
    @Rule
    public TemporaryFolder mData = new TemporaryFolder();

    private AppStarter mServer;

    @Before
    public void setUp() throws Exception {
        // A new starter for each test, stopped in tearDown.
        mServer = new AppStarter(mData.getRoot());
    }

    @After
    public void tearDown() {
        // Clears the login saved by a test before stopping the starter, so no session leaks into
        // the next test.
        UserSession.clear();
        mServer.stop();
    }

    /**
     * Tries up to 100 rounds of idle then a 50 ms sleep, and gives up silently after about 5 s.
     * The caller's assertions then report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aShorterBoardListLeavesNoStaleRows() throws Exception {
        // CommunityAdapter alone on a plain list: three boards, then one.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CommunityAdapter adapter = new CommunityAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        Board[] boards = new Gson().fromJson("[{\"bid\":1,\"title\":\"甲\"},{\"bid\":2,\"title\":\"乙\"},"
                + "{\"bid\":3,\"title\":\"丙\"}]", Board[].class);
        adapter.setData(Arrays.asList(boards));
        shadowOf(Looper.getMainLooper()).idle();

        // After shrinking to board 1 only, position 1 must have no view holder once layout runs.
        adapter.setData(Arrays.asList(boards[0]));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.findViewHolderForAdapterPosition(1));
    }

    @Test
    public void theBoardsAreListedAndABoardOpensItsPage() throws Exception {
        BBSActivity activity = Robolectric.buildActivity(BBSActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.categoty_rv);
        // two titles, one followed board, two hot ones
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Asserted again after waitFor, so a timeout fails here with the actual count.
        assertEquals(5, list.getAdapter().getItemCount());
        // One more idle so the rows are laid out before they are searched.
        shadowOf(Looper.getMainLooper()).idle();

        // findViewById returns the first board_name_tv in the list's view tree, expected to be
        // "广场".
        TextView first = list.findViewById(R.id.board_name_tv);
        assertEquals("广场", first.getText().toString());
        list.findContainingItemView(first).performClick();
        // The click recorded an intent for BBSDetailActivity carrying bid 1. It is reused below to
        // build that page.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("bid", 0));

        // the board's moderator deletes a topic: the delete page names its author
        Files.writeString(new File(mData.getRoot(), "api/board/topics.json").toPath(), "{\"board\":{\"bid\":1,"
                + "\"title\":\"广场\",\"moderator\":1},\"topics\":[{\"tid\":5,\"bid\":1,\"uid\":9,"
                + "\"userNick\":\"作者甲\",\"title\":\"求推荐好剧\"}],\"more\":0}");
        // The board page is built only after the file is rewritten, so its load sees board 1 with
        // moderator 1 and one topic by uid 9 named 作者甲.
        BBSDetailActivity board = Robolectric.buildActivity(BBSDetailActivity.class, started).setup().get();
        waitFor(() -> AppStarter.visibleTexts(board).contains("求推荐好剧"));
        RecyclerView topics = board.findViewById(R.id.discuss_rv);
        // Long-pressing the topic row opens a dialog. Its report_or_delete_iv leads to the operate
        // page, whose title names the author.
        topics.findContainingItemView(find(topics, "求推荐好剧")).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_or_delete_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TopicOperateActivity delete = Robolectric.buildActivity(TopicOperateActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        assertEquals("删除@作者甲的帖子", ((TextView) delete.findViewById(R.id.topic_operate_object_tv)).getText().toString());
    }

    @Test
    public void aTopicWithNoBoardIdIsReported() throws Exception {
        // Signs in as uid 7, who is not the topic's author, uid 9.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        // a square topic: the board comes beside the topic, which carries no bid of its own
        Files.writeString(new File(mData.getRoot(), "api/topic/info.json").toPath(), "{\"board\":{\"bid\":3,"
                + "\"name\":\"Board\"},\"topic\":{\"tid\":5,\"uid\":9,\"title\":\"A topic\",\"content\":\"Its text\","
                + "\"userNick\":\"Writer\",\"board\":\"Board\",\"user\":{},\"photoes\":[]}}");
        // The DialogFragment comes from another test class. Intents the menu starts are recorded
        // on the activity it belongs to.
        DialogFragment menu = CreateTopicShareImageActivityTest.openTopicMenu();
        FragmentActivity topic = menu.requireActivity();
        menu.getDialog().findViewById(R.id.report_or_delete_iv).performClick();
        // getNextStartedActivity removes the intent it returns. The one-element array keeps it at
        // the moment the lambda first sees it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(topic).getNextStartedActivity()) != null);

        assertEquals(TopicOperateActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Writer", next[0].getStringExtra("userName"));
        // The topic carries no bid of its own. The report intent holds -1, not the board's 3; the
        // default of 0 would show a missing extra.
        assertEquals(-1, next[0].getIntExtra("bid", 0));
    }

    @Test
    public void aDeleteAfterALeftDeletePageRefreshesTheBoardOnce() throws Exception {
        Files.writeString(new File(mData.getRoot(), "api/board/topics.json").toPath(), "{\"board\":{\"bid\":1,"
                + "\"title\":\"广场\",\"moderator\":1},\"topics\":[{\"tid\":5,\"bid\":1,\"uid\":9,"
                + "\"userNick\":\"作者甲\",\"title\":\"求推荐好剧\"}],\"more\":0}");
        BBSDetailActivity board = Robolectric.buildActivity(BBSDetailActivity.class,
                new Intent().putExtra("bid", 1)).setup().get();
        waitFor(() -> AppStarter.visibleTexts(board).contains("求推荐好剧"));
        TopicFragment topics = (TopicFragment) board.getSupportFragmentManager().getFragments().get(0);
        int[] refreshes = new int[1];
        // Registered only once the topic is shown. From then on, each LOADING status counts as one
        // refresh.
        new ViewModelProvider(topics).get(TopicViewModel.class).getTopicsChange().observeForever(status -> {
            if (status == DatumStatus.LOADING) {
                refreshes[0]++;
            }
        });

        // the moderator leaves the delete page once, then deletes the topic
        ActivityController<TopicOperateActivity> left = openDeletePage(board);
        // The first delete page is left by its back button and taken through pause, stop and
        // destroy. Leaving it must not add a refresh later.
        left.get().findViewById(R.id.back_rl).performClick();
        left.pause().stop().destroy();
        TopicOperateActivity delete = openDeletePage(board).get();
        // The delete is made on a second, fresh delete page: pick the reason "垃圾广告", tap delete,
        // then confirm with the alert's positive button.
        RecyclerView reasons = delete.findViewById(R.id.topic_operate_type_rv);
        reasons.findContainingItemView(find(reasons, "垃圾广告")).performClick();
        delete.findViewById(R.id.delete_topic_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the delete page finishes before the refreshes are counted.
        waitFor(delete::isFinishing);
        // the board's own refresh on a deleted topic and the one the delete asks for
        assertEquals(2, refreshes[0]);
    }

    /**
     * Long-presses the topic row and taps report_or_delete_iv in the latest dialog. It then builds
     * TopicOperateActivity from the intent the board recorded. The controller is returned after
     * setup so the caller can drive the rest of its lifecycle.
     */
    private static ActivityController<TopicOperateActivity> openDeletePage(BBSDetailActivity board) {
        RecyclerView topics = board.findViewById(R.id.discuss_rv);
        topics.findContainingItemView(find(topics, "求推荐好剧")).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_or_delete_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(TopicOperateActivity.class,
                shadowOf(board).getNextStartedActivity()).setup();
    }

    /**
     * Depth-first search returning the first TextView whose text equals text, or null.
     * contentEquals compares any CharSequence, including styled text. For a view that is not a
     * ViewGroup the loop condition fails at once, so no children are searched.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
