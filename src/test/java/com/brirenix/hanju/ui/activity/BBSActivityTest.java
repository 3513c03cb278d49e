package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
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

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Job 37: the boards page lists the user's followed boards and the hot ones; a plain board opens
 * its board page.
 */
@RunWith(RobolectricTestRunner.class)
public class BBSActivityTest {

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
    public void theBoardsAreListedAndABoardOpensItsPage() throws Exception {
        BBSActivity activity = Robolectric.buildActivity(BBSActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.categoty_rv);
        // two titles, one followed board, two hot ones
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals(5, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();

        TextView first = list.findViewById(R.id.board_name_tv);
        assertEquals("广场", first.getText().toString());
        list.findContainingItemView(first).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("bid", 0));
    }
}
