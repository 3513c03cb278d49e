package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Job 40: the star tab's ranking banner opens the rankings, which show the server's tabs and
 * the first ranking's stars; a star's row opens its star page.
 */
@RunWith(RobolectricTestRunner.class)
public class StarRankActivityTest {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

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
        intent.putExtra("type", 1);
        StarRankActivity activity = Robolectric.buildActivity(StarRankActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.ranking_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.ranking_rv)).getAdapter().getItemCount() > 4);
        RecyclerView ranking = activity.findViewById(R.id.ranking_rv);
        // past the period's banner, to the list
        ranking.scrollBy(0, ranking.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();

        TextView firstName = ranking.findViewById(R.id.ranking_top_three_name_tv);
        assertEquals("明星 1", firstName.getText().toString());
        ranking.findContainingItemView(firstName).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("starId", -1));
    }
}
