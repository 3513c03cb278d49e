/*
 * Opens the topic square with an empty intent and checks that its list fills from the server and
 * that the first title contains 示例帖子 1. ApiStandIn runs on the checked-in stub data folder, and
 * both ApiDomain and ServiceFactory are pointed at it.
 */
package com.brirenix.hanju.ui.activity;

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
 * The topic square (opened from a topic's 广场 link) lists the server's square topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicSquareActivityTest {

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        // The relative path is resolved against the working directory, so the test must run where
        // stubs/com/bsy/hz/server/data exists.
        mStandIn = new ApiStandIn(0, new File("stubs/com/bsy/hz/server/data"));
        mStandIn.start();
        // Both ApiDomain and ServiceFactory take the server URL, so requests through either of
        // them reach it.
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
    public void theSquareListsTheServersTopics() throws Exception {
        // as TopicReferenceAdapter's square link builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicSquareActivity.class);
        TopicSquareActivity activity = Robolectric.buildActivity(TopicSquareActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.square_recycler_view);
        // The adapter may still be null on early rounds. Then more than one item is required
        // before the list is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // One more idle lays out the rows that just arrived.
        shadowOf(Looper.getMainLooper()).idle();

        // This finds the first title in child order. contains, not equals, lets the title carry
        // other text around 示例帖子 1.
        TextView title = list.findViewById(R.id.discuss_title_tv);
        assertTrue(title.getText().toString(), title.getText().toString().contains("示例帖子 1"));
    }
}
