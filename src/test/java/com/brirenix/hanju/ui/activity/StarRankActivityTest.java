/*
 * Opens the rankings as the star tab banner does. The test waits for the first ranking to fill,
 * taps the top star's row and checks that the star page intent carries starId 1. It then switches
 * to the 飙升 tab and checks that its list also shows the stars. setUp writes the tab answer under
 * the AppStarter root, and the ViewPager's pages come from this answer. The server stops after
 * each test.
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
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.ui.fragments.StarSoarRankFragment;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;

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
import java.util.function.BooleanSupplier;

/**
 * The star tab's ranking banner opens the rankings, which show the server's tabs and
 * the first ranking's stars; a star's row opens its star page; the 飙升 tab lists its stars.
 */
@RunWith(RobolectricTestRunner.class)
public class StarRankActivityTest {

    @Rule
    public TemporaryFolder mData = new TemporaryFolder();

    private AppStarter mServer;

    @Before
    public void setUp() throws Exception {
        // Two rankings, of types 1 and 61, with one sub-ranking each, give the two pages that
        // rank_vp switches between. The file goes under the AppStarter root, so the api/star
        // folder must already exist there.
        mServer = new AppStarter(mData.getRoot());
        Files.writeString(new File(mData.getRoot(), "api/star/rank_tabs.json").toPath(), "{\"rankings\":["
                + "{\"type\":1,\"title\":\"人气榜\",\"subRankings\":[{\"rid\":11,\"title\":\"周榜\"}]},"
                + "{\"type\":61,\"title\":\"飙升榜\",\"subRankings\":[{\"rid\":61,\"title\":\"飙升榜\"}]}]}");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Up to 100 rounds of idle plus 50 ms; a timeout is reported by the assertion that follows.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theRankingListsTheStarsAndARowOpensTheStar() throws Exception {
        // as StarVideoBannerAdapter's jumpToStarRank builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarRankActivity.class);
        intent.putExtra("click_type", "index_star_tab");
        // Type 1 matches the first ranking's type in rank_tabs.json.
        intent.putExtra("type", 1);
        StarRankActivity activity = Robolectric.buildActivity(StarRankActivity.class, intent).setup().get();
        // The null check is needed because the list may not be inflated on the first rounds. The
        // test waits for more than four items rather than for any item.
        waitFor(() -> activity.findViewById(R.id.ranking_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.ranking_rv)).getAdapter().getItemCount() > 4);
        RecyclerView ranking = activity.findViewById(R.id.ranking_rv);
        // past the period's banner, to the list
        ranking.scrollBy(0, ranking.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();

        // A RecyclerView's findViewById returns the first match in child order, here the first
        // star, 明星 1.
        TextView firstName = ranking.findViewById(R.id.ranking_top_three_name_tv);
        assertEquals("明星 1", firstName.getText().toString());
        // findContainingItemView climbs from the name to the row view, which is the view that
        // handles the click.
        ranking.findContainingItemView(firstName).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(1, started.getIntExtra("starId", -1));

        // the 飙升 tab lists the stars too
        ((ViewPager) activity.findViewById(R.id.rank_vp)).setCurrentItem(1);
        // The soar page's list is reached through its fragment, because R.id.ranking_rv also
        // exists on the first page.
        RecyclerView soar = soarFragment(activity).getView().findViewById(R.id.ranking_rv);
        waitFor(() -> soar.getAdapter().getItemCount() > 4);
        soar.scrollBy(0, soar.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("明星 1", ((TextView) soar.findViewById(R.id.soar_rank_list_top_three_name_tv)).getText().toString());
    }

    /**
     * Returns the first StarSoarRankFragment that the activity's fragment manager holds. If there
     * is none it throws AssertionError, so the test fails with that message.
     */
    private static StarSoarRankFragment soarFragment(StarRankActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StarSoarRankFragment) {
                return (StarSoarRankFragment) fragment;
            }
        }
        throw new AssertionError("no 飙升 page");
    }
}
