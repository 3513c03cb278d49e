/*
 * Opens the home page background picker against a local server that lists two backgrounds, bid 7
 * and bid 8, and checks what saving does. open() waits until both rows are in the adapter, then
 * lays the list out so row view holders exist. One test taps the second thumbnail and saves; it
 * expects a posted bid of 8, the second URL in UserSession and the page finishing. The other saves
 * without tapping and expects no post and the page staying open.
 */
package com.brirenix.hanju.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.network.ServiceFactory;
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
import java.util.function.BooleanSupplier;

/**
 * Home page background: the server's backgrounds are listed, the one tapped is sent to the
 * server and kept in the session; saving with nothing picked does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyHomepageBackgroundActivityTest {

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
        // Written after start(), which is still before any request: the list is only fetched once
        // a test opens the activity.
        File list = new File(mData, "api/user/backgrounds.json");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"backgrounds\":[{\"bid\":7,\"url\":\"http://127.0.0.1/bg7.png\"},"
                + "{\"bid\":8,\"url\":\"http://127.0.0.1/bg8.png\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        mStandIn.stop();
        // Clears the background the first test saves so it cannot carry over into another test.
        UserSession.clear();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Idles before each sleep, so a condition met by already queued main-thread work ends the
        // wait without a 50 ms pause. After 100 rounds, about 5 seconds, it returns without
        // failing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private ModifyHomepageBackgroundActivity open() throws Exception {
        ModifyHomepageBackgroundActivity activity =
                Robolectric.buildActivity(ModifyHomepageBackgroundActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.background_rv);
        // The adapter has to be set by the time setup() returns. Its count reaches 2 only after
        // the server's list is bound.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // An exact 1080x1920 measure and layout make the RecyclerView create view holders for the
        // rows. findViewHolderForAdapterPosition returns null for a position that has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void theTappedBackgroundIsSavedToServerAndSession() throws Exception {
        ModifyHomepageBackgroundActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.background_rv);

        // Position 1 is the second entry: bid 8 with bg8.png.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.background_thumb_iv).performClick();
        activity.findViewById(R.id.save_tv).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("http://127.0.0.1/bg8.png", UserSession.getBackground());
        String posted = new String(Files.readAllBytes(new File(mData, "posted/api/user/background.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("\"bid\":\"8\""));
    }

    @Test
    public void savingWithNothingPickedStays() throws Exception {
        ModifyHomepageBackgroundActivity activity = open();

        activity.findViewById(R.id.save_tv).performClick();
        // A single idle runs whatever the save click queued before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(!activity.isFinishing());
        assertTrue(!new File(mData, "posted/api/user/background.json").exists());
    }
}
