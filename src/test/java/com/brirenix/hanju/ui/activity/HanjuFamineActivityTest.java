/*
 * Serves one famine album through ApiStandIn and clicks the 剧荒 shortcut inside a header built from
 * RecommendHanjuHeaderAdapter. It then opens HanjuFamineActivity with the intent that click
 * started. After the album list fills, it is laid out so its first row can be read.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.adapters.RecommendHanjuHeaderAdapter;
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

/**
 * The drama-famine albums: the 剧荒 shortcut of the drama tab's header opens the page,
 * which lists the albums the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuFamineActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File answer = new File(data, "api/series2/famine.json");
        answer.getParentFile().mkdirs();
        // more is 0 and there is a single album, so the list is expected to stop at exactly one
        // item.
        Files.write(answer.toPath(), ("{\"data\":{\"more\":0,\"albums\":[{\"aid\":3,\"title\":\"治愈系\",\"intro\":\"看完心情好\"}]}}").getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theFamineShortcutOpensThePageWithItsAlbums() throws Exception {
        // A bare Activity hosts the header; only its record of started activities is needed, read
        // through shadowOf(home).
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendHanjuHeaderAdapter header = new RecommendHanjuHeaderAdapter();
        // The holder is created outside any RecyclerView, with a FrameLayout as parent and view
        // type 0, only to get a view whose click can be tried.
        RecyclerView.ViewHolder holder = header.onCreateViewHolder(new FrameLayout(home), 0);
        holder.itemView.findViewById(R.id.hanju_famine_rl).performClick();
        // The click's intent is captured and built into the activity by hand, so the page opens
        // exactly as the shortcut asks.
        Intent intent = shadowOf(home).getNextStartedActivity();

        HanjuFamineActivity activity = Robolectric.buildActivity(HanjuFamineActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Polls until the adapter holds an item, with up to 100 rounds of a 50 ms sleep and an
        // idle, about 5 s.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // measure(0, 0) is an UNSPECIFIED spec in both directions; the layout at 1080 by 1920 then
        // creates the row views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("治愈系", ((TextView) list.getChildAt(0).findViewById(R.id.album_title_tv)).getText().toString());
        assertEquals("看完心情好", ((TextView) list.getChildAt(0).findViewById(R.id.album_intro_tv)).getText().toString());
    }
}
