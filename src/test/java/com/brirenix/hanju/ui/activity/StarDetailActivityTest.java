/*
 * Drives StarDetailActivity under Robolectric against an AppStarter built on a temporary folder,
 * whose JSON files under api/ are the server's answers. Each test writes those files, opens star 1
 * the way the ranking list does, and then pumps the main looper until the header or list reaches
 * the expected state. A signed-in session is saved before each test and cleared after it. Answers
 * are rewritten partway through a test, so later requests see the state after a join or a sign-in.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialog;
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A star's page (opened from a ranking row) shows the star and the user's fan state; a
 * signed-in user joins the star's fans and signs in, and the header shows each new state.
 */
@RunWith(RobolectricTestRunner.class)
public class StarDetailActivityTest {

    /**
     * Each test gets a fresh data root, so answers written by one test never reach another.
     */
    @Rule
    public TemporaryFolder mData = new TemporaryFolder();

    /**
     * Built on the data root in setUp and stopped in tearDown; its files under posted/ show which
     * requests were posted.
     */
    private AppStarter mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new AppStarter(mData.getRoot());
        // With uid 7 and token t saved, the page sees a signed-in user from the moment it opens.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
    }

    @After
    public void tearDown() {
        // The session is cleared here so the login saved in setUp does not carry over into later
        // tests.
        UserSession.clear();
        mServer.stop();
    }

    /**
     * Polls at most 100 times, idling the main looper and then sleeping 50 ms, so it gives up
     * after about five seconds without failing; callers assert afterwards, so a timeout shows up
     * as an assertion with the actual value.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The stand-in's answer at path from now on (the server's state after an action). */
    private void answer(String path, String json) throws Exception {
        // Files.writeString replaces the whole file, so each call sets the complete answer rather
        // than adding to it.
        Files.writeString(new File(mData.getRoot(), path).toPath(), json);
    }

    /** Opens star 1's page as StarRankingAdapter's jumpToDetailAct does. */
    private static StarDetailActivity openStarFromRanking() {
        // The starId extra of 1 matches sid 1 in every detail answer the tests write.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarDetailActivity.class);
        intent.putExtra("starId", 1);
        intent.putExtra("click_type", "star_ranking");
        intent.putExtra("source", "明星排行榜");
        // setup() runs create, start and resume, so the first detail request has already been sent
        // when this returns.
        return Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theStarPageShowsTheStarAndAUserJoinsAndSignsIn() throws Exception {
        // Kept without outer braces so that it can be wrapped alone or followed by a fan object.
        String star = "\"star\":{\"sid\":1,\"name\":\"明星 1\",\"fansCount\":100},\"tabs\":[{\"type\":2,\"title\":\"动态\"}]";
        // The checkin placeholder is filled with 0 after joining and 1 after signing in.
        String fan = "{\"level\":1,\"checkin\":%d,\"unfinished\":2}";
        // With no fan object in the answer, the header starts on the join label.
        answer("api/star/detail.json", "{" + star + "}");
        answer("api/star/follow.json", "{\"code\":0,\"joined\":true}");
        StarDetailActivity activity = openStarFromRanking();
        TextView name = activity.findViewById(R.id.expanded_star_name_tv);
        // The name is set only once the detail answer has been applied, which makes it a signal
        // that loading has finished.
        waitFor(() -> "明星 1".contentEquals(name.getText()));
        assertEquals("明星 1", name.getText().toString());
        TextView sign = activity.findViewById(R.id.expanded_sign_tv);
        assertEquals(activity.getString(R.string.star_task_join), sign.getText().toString());

        // joins: the header shows the joined user's state
        answer("api/star/detail.json", "{" + star + ",\"fan\":" + String.format(fan, 0) + "}");
        // follow.json carries no fan state, so the sign_in label can only come from the rewritten
        // answer that has fan checkin 0.
        sign.performClick();
        waitFor(() -> activity.getString(R.string.sign_in).contentEquals(sign.getText()));
        assertEquals(activity.getString(R.string.sign_in), sign.getText().toString());

        // signs in: the header shows the signed state
        answer("api/star/fan_info.json", "{\"fan\":" + String.format(fan, 1) + "}");
        // Advancing the looper clock by a second means this second tap is not swallowed by that
        // limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes one tap a second
        sign.performClick();
        waitFor(() -> activity.getString(R.string.sign_in_form).contentEquals(sign.getText()));
        // The sign request is confirmed by the file that AppStarter writes under posted/ at the
        // request's path.
        assertTrue(new File(mData.getRoot(), "posted/api/star/sign.json").isFile());
        // After a sign-in, a notify dialog is present under its class name as the tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(NotifyDialogFragment.class.getName()));
        assertEquals(activity.getString(R.string.sign_in_form), sign.getText().toString());
    }

    @Test
    public void aStarTheServerRefusesClosesTheLoadingDialog() throws Exception {
        // The answer carries rescode 1 and no star, so the page has nothing to show.
        answer("api/star/detail.json", "{\"rescode\":1}");
        StarDetailActivity activity = openStarFromRanking();
        // Taken straight after setup, while the detail request is still pending, so the loading
        // dialog is still the latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor(() -> !loading.isShowing());

        assertFalse(loading.isShowing());
        // The failed load also leaves a get_source_failure toast.
        assertEquals(activity.getString(R.string.get_source_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLiveProgramIsTitledInTheLiveColourAndALaterOneIsNot() throws Exception {
        // The answer carries only the star and one tab, so the programs answer decides what the
        // list shows.
        answer("api/star/detail.json", "{\"star\":{\"sid\":1,\"name\":\"明星 1\"},\"tabs\":[{\"type\":2,\"title\":\"动态\"}]}");
        // both shown now; the first is on air, the second starts in 2100
        answer("api/star/programs.json", "{\"programs\":["
                + "{\"longTitle\":\"直播中\",\"startTime\":0,\"endTime\":4102444800000,\"showStart\":0,\"showEnd\":4102444800000},"
                + "{\"longTitle\":\"预告\",\"startTime\":4102444800000,\"endTime\":4102448400000,\"showStart\":0,\"showEnd\":4102448400000}]}");
        StarDetailActivity activity = openStarFromRanking();
        // Waits for the second title; by then both rows are bound.
        waitFor(() -> AppStarter.visibleTexts(activity).contains("预告"));
        View root = activity.getWindow().getDecorView();

        // The on-air title uses the title3 colour, while the later program keeps the title2
        // colour.
        assertEquals(ColorUtils2.getColor(R.color.title3_color_ff87b4_dark_80_ff87b4),
                ((TextView) AppStarter.findText(root, "直播中")).getCurrentTextColor());
        assertEquals(ColorUtils2.getColor(R.color.title2_color_333333_dark_cccccc),
                ((TextView) AppStarter.findText(root, "预告")).getCurrentTextColor());
    }
}
