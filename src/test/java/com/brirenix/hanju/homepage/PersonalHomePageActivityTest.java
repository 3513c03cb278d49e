/*
 * Robolectric tests of PersonalHomePageActivity against ApiStandIn, which answers from JSON files
 * written under mData and leaves each posted body under mData's posted folder. They check the
 * header and topic list of user 42, and the follow button after a fan has been followed in
 * UserFansActivity. They also check that a signed-out like that ends at the sign-in page sends
 * nothing. Requests finish off the main thread, so the checks wait with waitFor, which sleeps and
 * idles the main looper in turn.
 */
package com.brirenix.hanju.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.ui.FullScreenBindFragment;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.activity.UserFansActivity;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * A user's homepage as a post's avatar opens it: the header shows the user and their
 * follow counts from the server, the topic tab their topics, and the fans count opens their fans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PersonalHomePageActivityTest {

    /**
     * A fresh folder for each test, removed by the rule afterwards, holds the answers and the
     * posted bodies.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mData = mFolder.newFolder();
        // Fans 123456 is the count the header shortens to "12.3万"; follows 3 is shown as is.
        write("api/user/homepage.json", "{\"user\":{\"uid\":42,\"nick\":\"小明\"},"
                + "\"sns\":{\"follows\":3,\"fans\":123456,\"relation\":1},\"videoPublish\":0}");
        write("api/topic/user_topics.json", "{\"topics\":[{\"tid\":1,\"title\":\"第一帖\",\"content\":\"你好\"},"
                + "{\"tid\":2,\"title\":\"第二帖\",\"content\":\"再见\"}],\"more\":0}");
        write("api/follow/fans.json", "{\"users\":[{\"uid\":8,\"nick\":\"粉丝甲\",\"relation\":1}],\"more\":0}");
        mStandIn = new ApiStandIn(0, mData);
        mStandIn.start();
        // The app's network base URL is moved to the server started here, so the homepage, topic
        // and fans requests read these files.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        // Clears the sign-in a test saved, so the next test starts signed out, as
        // aLikeLeftAtSignInIsNotSent needs.
        UserSession.clear();
        mStandIn.stop();
    }

    private void write(String path, String json) throws Exception {
        File file = new File(mData, path);
        // Creates the api subfolders that the path names before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** User 42's homepage, as SecondaryPostAdapter's avatar click builds it. */
    private static Intent homepageIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePageActivity.class);
        intent.putExtra("userInfo", new UserInfo(42, "小明", null, 0, 0L, 0));
        intent.putExtra("from", "topic_post");
        return intent;
    }

    /**
     * Tries up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each round
     * so results posted to it run; on time-out it returns quietly and the assertions that follow
     * fail instead.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theHomepageShowsTheUserTheirTopicsAndFans() throws Exception {
        PersonalHomePageActivity activity = Robolectric.buildActivity(PersonalHomePageActivity.class, homepageIntent()).setup().get();
        TextView fans = activity.findViewById(R.id.fans_count_tv);
        // The formatted fans count ends in 万, so this waits until the homepage answer has been
        // shown.
        waitFor(() -> fans.getText().toString().endsWith("万"));
        RecyclerView topics = activity.findViewById(R.id.dynamic_rv);
        // Two rows, as user_topics.json lists tids 1 and 2.
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);

        assertEquals("小明", ((TextView) activity.findViewById(R.id.author_name_tv)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.follow_count_tv)).getText().toString());
        // 123456 / 10000 = 12.3456, shown to one decimal as 12.3 with 万.
        assertEquals("12.3万", fans.getText().toString());
        assertEquals(2, topics.getAdapter().getItemCount());

        activity.findViewById(R.id.fans_count_ll).performClick();
        // Robolectric records the started intent instead of starting the activity, so the fans
        // page is built from it by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(UserFansActivity.class, next).setup().get();
        waitFor(() -> AppStarter.visibleTexts(list).contains("粉丝甲"));
        assertTrue(AppStarter.visibleTexts(list).toString(), AppStarter.visibleTexts(list).contains("粉丝甲"));
    }
    @Test
    public void afterFollowingAFanTheFollowButtonStillFollowsTheUser() throws Exception {
        // Signs in as uid 7 with token t, so the follows are posted.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        ActivityController<PersonalHomePageActivity> controller =
                Robolectric.buildActivity(PersonalHomePageActivity.class, homepageIntent()).setup();
        PersonalHomePageActivity activity = controller.get();
        TextView fans = activity.findViewById(R.id.fans_count_tv);
        waitFor(() -> fans.getText().toString().endsWith("万"));

        // The user follows a fan in the fans list, then comes back to the homepage (not followed).
        activity.findViewById(R.id.fans_count_ll).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The homepage is paused and stopped, as when the fans page covers it, and it is restarted
        // and resumed when the user comes back.
        controller.pause().stop();
        Activity list = Robolectric.buildActivity(UserFansActivity.class, next).setup().get();
        waitFor(() -> AppStarter.visibleTexts(list).contains("粉丝甲"));
        list.findViewById(R.id.follow_center_tv).performClick();
        // Both follows post to this one file; the later follow replaces the fan's, which is why
        // the wait below looks for 42.
        File followed = new File(mData, "posted/api/follow/follow.json");
        waitFor(followed::isFile);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.edit_data_or_follow_ll).performClick();
        waitFor(() -> read(followed).contains("42"));

        // The body must carry uid 42, the homepage user, and the button must not have posted an
        // unfollow.
        assertTrue(read(followed), read(followed).contains("\"uid\":42"));
        assertFalse(new File(mData, "posted/api/follow/unfollow.json").exists());
    }

    @Test
    public void aLikeLeftAtSignInIsNotSent() throws Exception {
        PersonalHomePageActivity activity = Robolectric.buildActivity(PersonalHomePageActivity.class, homepageIntent()).setup().get();
        RecyclerView topics = activity.findViewById(R.id.dynamic_rv);
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);
        // Measures and lays out the list at 1080 by 1920, so row 0 has a view holder to click.
        topics.measure(0, 0);
        topics.layout(0, 0, 1080, 1920);

        // Signed out, the like asks for sign-in; the user backs out of it.
        topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.topic_like_ll).performClick();
        waitFor(() -> signIn(activity.getSupportFragmentManager()) != null);
        signIn(activity.getSupportFragmentManager()).getView().findViewById(R.id.back_im).performClick();
        // Twenty rounds of idling and 50 ms sleeps, about a second, give a like sent after the
        // back press time to reach the server before its absence is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertFalse(new File(mData, "posted/api/topic/like.json").exists());
    }

    /**
     * Searches depth first through each fragment's child manager; the sign-in fragment counts only
     * once it has a view, so its back button can be found.
     */
    private static Fragment signIn(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            Fragment found = f instanceof FullScreenBindFragment && f.getView() != null ? f : signIn(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
