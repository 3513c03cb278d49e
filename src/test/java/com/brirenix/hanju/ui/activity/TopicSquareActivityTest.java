/*
 * Opens TopicSquareActivity against an ApiStandIn serving a checked-in answer directory and checks
 * the square list's rows. Both ApiDomain and ServiceFactory are pointed at that server before any
 * activity is built. The second test also starts an AppStarter on a temporary folder to answer the
 * topic-info request for a new topic. It then hands the square fragment the result a create-topic
 * screen would return.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.fragments.TopicSquareABTestFragment;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;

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
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The topic square (opened from a topic's 广场 link) lists the server's square topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSquareActivityTest {

    /**
     * Only the second test uses this folder, as the root of its AppStarter.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        // The directory path is relative, so it resolves against the working directory the tests
        // run in.
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        // Both the domain and the base URL are set, so requests built through either one reach
        // this server.
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    /**
     * Same polling as elsewhere: at most 100 rounds of idle plus 50 ms, ending without failure.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theSquareListsTheServersTopics() throws Exception {
        // as TopicReferenceAdapter's square link builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicSquareActivity.class);
        // The intent carries no extras, as the square link builds it.
        TopicSquareActivity activity = Robolectric.buildActivity(TopicSquareActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.square_recycler_view);
        // Waits until the adapter exists and holds more than one item; the extra idle then lets
        // rows be laid out before views are looked up.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idle();

        // findViewById on the list returns the first matching row in view order.
        TextView title = list.findViewById(R.id.discuss_title_tv);
        // The actual title is passed as the failure message.
        assertTrue(title.getText().toString(), title.getText().toString().contains("示例帖子 1"));
    }

    @Test
    public void aNewTopicGoesAboveTheListedOnes() throws Exception {
        // Started inside the try so that the finally block stops it even when an assertion fails.
        AppStarter server = new AppStarter(mFolder.getRoot());
        try {
            // the topic as the server gives it back once it is posted
            Files.writeString(new File(mFolder.getRoot(), "api/topic/info.json").toPath(), "{\"topic\":{\"tid\":101,"
                    + "\"bid\":1,\"board\":\"广场\",\"title\":\"新帖子\",\"content\":\"新内容\",\"uid\":7,\"type\":1}}");
            TopicSquareActivity activity = Robolectric.buildActivity(TopicSquareActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.square_recycler_view);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
            // The count is captured before the new topic arrives, so the wait below can detect the
            // insertion.
            int count = list.getAdapter().getItemCount();
            shadowOf(Looper.getMainLooper()).idle();

            // CreateTopicActivity's result for the posted topic (request CREATE_TOPIC, 666)
            Fragment square = null;
            // Keeps the last TopicSquareABTestFragment found; if there is none, square stays null
            // and the call below throws a NullPointerException.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                square = fragment instanceof TopicSquareABTestFragment ? fragment : square;
            }
            // Request code 666 with result code 1, and tid 101 matching the tid in info.json.
            square.onActivityResult(666, 1, new Intent().putExtra("tid", 101));
            waitFor(() -> list.getAdapter().getItemCount() > count);
            // Advances the looper clock two seconds so that main-thread work delayed up to then
            // has run before the view holders are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // The new topic takes position 0, and the previously first topic moves to position 1.
            assertEquals("新帖子", title(list, 0));
            assertEquals("示例帖子 1", title(list, 1));
        } finally {
            server.stop();
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not laid out, so only
     * rows on screen can be read.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.discuss_title_tv))
                .getText().toString();
    }
}
