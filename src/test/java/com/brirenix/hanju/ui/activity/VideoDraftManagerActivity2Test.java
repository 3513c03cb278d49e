/*
 * Lists a user's drafts with their review labels, deletes one through the confirm dialog and
 * checks the request body and the updated list. A second test searches drafts by title. list.json
 * and search.json are built from the same draft array, with search.json adding a _search key
 * naming "title". ApiStandIn serves the folder, and both ApiDomain and ServiceFactory point at it.
 * waitForText polls until a given text is found anywhere in an activity's window.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.AppStarter;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Managing drafts: "我的投稿" lists the user's drafts with their review status, and a
 * confirmed delete asks the server to delete that draft and takes it off the list; the page's
 * search finds drafts by title.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDraftManagerActivity2Test {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        File list = new File(mData, "api/draft/list.json");
        list.getParentFile().mkdirs();
        // Drafts 7 and 8 with reviewStatus 3 and 0. The leading "{" is added per file, so
        // search.json can put its _search key first.
        String drafts = "\"_page\":\"videos\",\"videos\":["
                + "{\"dvid\":7,\"title\":\"春天的视频\",\"reviewStatus\":3,\"reviewInfo\":\"封面不清晰\"},"
                + "{\"dvid\":8,\"title\":\"夏天的视频\",\"reviewStatus\":0}]}";
        Files.write(list.toPath(), ("{" + drafts).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(mData, "api/draft/search.json").toPath(),
                ("{\"_search\":[\"title\"]," + drafts).getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void aConfirmedDeleteGoesToTheServer() throws Exception {
        VideoDraftManagerActivity2 activity = Robolectric.buildActivity(VideoDraftManagerActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDraftManagerActivity2.class)).setup().get();
        List<String> texts = waitForText(activity, "夏天的视频");
        // 全部 is expected as a tab. 审核未通过 and 审核中 are expected as the labels of the two drafts'
        // review states.
        assertTrue(texts.toString(), texts.containsAll(List.of("全部", "春天的视频", "审核未通过", "审核中")));

        // Climbs from the title text to the first ancestor that holds a delete button, which is
        // that draft's row.
        View row = AppStarter.findText(activity.getWindow().getDecorView(), "春天的视频");
        while (row.findViewById(com.bsy.hz.R.id.draft_delete_tv) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(com.bsy.hz.R.id.draft_delete_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The delete goes to the server only after 确认 in the dialog shown last.
        AppStarter.findText(dialog.getWindow().getDecorView(), "确认").performClick();
        File posted = new File(mData, "posted/api/draft/delete.json");
        // The deletion's body is expected to appear as a file under posted/. The test polls for it
        // for at most 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !posted.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets the reply take the row off the list before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        String body = new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8);
        // Spaces are removed, so "[7]" matches however the id array is formatted; 7 is the deleted
        // draft's dvid.
        assertTrue(body, body.replace(" ", "").contains("[7]"));
        texts = AppStarter.visibleTexts(activity);
        assertFalse(texts.toString(), texts.contains("春天的视频"));
    }

    @Test
    public void theSearchFindsDraftsByTitle() throws Exception {
        VideoDraftManagerActivity2 activity = Robolectric.buildActivity(VideoDraftManagerActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDraftManagerActivity2.class)).setup().get();
        // The search row starts DraftSearchActivity, which is built from the intent it recorded.
        activity.findViewById(com.bsy.hz.R.id.search_rl).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DraftSearchActivity search = Robolectric.buildActivity(DraftSearchActivity.class, intent).setup().get();
        EditText word = search.findViewById(com.bsy.hz.R.id.draft_search_et);
        word.setText("夏天");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search
        // key would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        List<String> texts = waitForText(search, "夏天的视频");
        assertTrue(texts.toString(), texts.contains("夏天的视频"));
        // 夏天 must match only 夏天的视频, so 春天的视频 must be absent.
        assertFalse(texts.toString(), texts.contains("春天的视频"));
    }

    /**
     * Sleeps then idles, up to 100 rounds of 50 ms, until the text is found. It returns the
     * visible texts either way, so callers assert on them.
     */
    private static List<String> waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100 && AppStarter.findText(activity.getWindow().getDecorView(), text) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return AppStarter.visibleTexts(activity);
    }

}
