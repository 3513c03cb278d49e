/*
 * Builds a bare Activity as host and binds a RecommendHorizontalSlideSeriesAdapter to an action of
 * type 1 with url "zy". It clicks the holder's look-more view and takes the intent that click
 * starts, then builds MediaBlockActivity from that intent. It polls the visible texts until the
 * server's blocks and their items appear.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brirenix.hanju.model2.data.parse.SvrAction;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendHorizontalSlideSeriesAdapter;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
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

import java.util.List;

/**
 * A media block page: the "more" of a home block whose action names "zy" opens the
 * variety page, which shows the blocks the server gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBlockActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        mStarter = new AppStarter(mFolder.newFolder("api"));
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void aBlocksMoreOpensTheVarietyPageWithItsBlocks() throws Exception {
        // A bare Activity is enough to inflate the holder and to record the intent its click
        // starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SvrAction action = new SvrAction();
        action.setType(1);
        action.setUrl("zy");
        // bindAction returns the adapter, so the action is in place before any holder is created.
        RecommendHorizontalSlideSeriesAdapter block = new RecommendHorizontalSlideSeriesAdapter().bindAction(action);
        // No RecyclerView is needed: the holder's own view is clicked directly.
        block.onCreateViewHolder(new FrameLayout(home), 0).itemView.findViewById(R.id.look_more_ll).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();

        MediaBlockActivity activity = Robolectric.buildActivity(MediaBlockActivity.class, intent).setup().get();
        List<String> texts = AppStarter.visibleTexts(activity);
        // The texts are read again each round, because the list returned by visibleTexts is a
        // snapshot. The loop stops once "示例综艺 2", the last item, shows, or after 100 rounds.
        for (int i = 0; i < 100 && !texts.contains("示例综艺 2"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            texts = AppStarter.visibleTexts(activity);
        }

        // texts.toString() as the message shows what was on screen if the check fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("综艺", "热门综艺", "示例综艺 1", "示例综艺 2")));
    }
}
