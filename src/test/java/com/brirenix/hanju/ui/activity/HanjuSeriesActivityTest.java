package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.tv_library.AppPref;
import com.bsy.hz.AppStarter;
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
 * Job 23, the series page a feed cover opens when the server picks the new style
 * (config_sd_style 0): it loads the series and shows its name and episodes.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuSeriesActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File answer = new File(data, "api/series/detail.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"forum\":0,\"series\":{\"sid\":\"s1\",\"name\":\"示例剧 1\","
                + "\"intro\":\"一部示例剧\",\"rank\":85,\"category\":1,\"detailMemo\":\"全2集\"},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1,\"title\":\"第1集\"},{\"pid\":\"p2\",\"serialNo\":2,\"title\":\"第2集\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        AppPref.putInt("config_sd_style", 0);
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theFeedsSeriesOpensInTheSeriesPage() throws Exception {
        Intent intent = VideoJumpHelper.createIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("seriesId", "s1");
        intent.putExtra("series_name", "示例剧 1");
        intent.putExtra("refer", "block_series");
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.series_title_text);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("示例剧 1", title.getText().toString());
        assertTrue(AppStarter.visibleTexts(activity).containsAll(java.util.List.of("剧集", "8.5分", "全2集")));
        RecyclerView episodes = activity.findViewById(R.id.series_play_item_rv);
        assertEquals(2, episodes.getAdapter().getItemCount());
    }
}
