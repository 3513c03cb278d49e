/*
 * Runs a local ApiStandIn server that answers requests from files under a temporary folder, writes
 * the series detail answer there, and points ServiceFactory and the mall's stored hosts at that
 * server. It also sets config_sd_style to 0. The test opens the page through VideoJumpHelper's
 * intent and waits on the main looper until the title fills in. It then checks the name, rating,
 * memo and episode count, and drives the mall web view's JS bridge to open the share panel. setUp
 * must finish before the activity is built, since the page requests the detail as it starts;
 * tearDown stops the server.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.tv_library.AppPref;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.ixvolio.mallsdk.webview.view.X5WebView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The series page a feed cover opens when the server picks the new style
 * (config_sd_style 0): it loads the series and shows its name and episodes. Its mall tab's
 * page shares through the app's share panel.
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
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        File answer = new File(data, "api/series/detail.json");
        answer.getParentFile().mkdirs();
        // The youxuan url sends the mall tab to the same server. rank 85 is expected on screen as
        // "8.5分" and detailMemo as "全2集", and the two playItems are the two episodes counted
        // later.
        Files.write(answer.toPath(), ("{\"forum\":0,\"youxuan\":{\"url\":\"" + mStandIn.getUrl() + "/#/pages/index/index\"},"
                + "\"series\":{\"sid\":\"s1\",\"name\":\"示例剧 1\","
                + "\"intro\":\"一部示例剧\",\"rank\":85,\"category\":1,\"detailMemo\":\"全2集\"},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1,\"title\":\"第1集\"},{\"pid\":\"p2\",\"serialNo\":2,\"title\":\"第2集\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Points the app's API client at the local server before any page is built, so the detail
        // request reaches the file written above.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        // The mall's hosts as its debug screen stores them.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference_idolyc", Context.MODE_PRIVATE).edit()
                .putString("key_api_shop_host", mStandIn.getUrl()).putString("key_api_live_host", mStandIn.getUrl())
                .putString("key_h5_host", mStandIn.getUrl()).commit();
        // With the style at 0, VideoJumpHelper.createIntent targets HanjuSeriesActivity.
        AppPref.putInt("config_sd_style", 0);
    }

    @After
    public void tearDown() {
        mStandIn.stop();
    }

    @Test
    public void theFeedsSeriesOpensInTheSeriesPage() throws Exception {
        // Taking the intent from VideoJumpHelper covers the feed's own route; the extras name the
        // series the page loads.
        Intent intent = VideoJumpHelper.createIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("seriesId", "s1");
        intent.putExtra("series_name", "示例剧 1");
        intent.putExtra("refer", "block_series");
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.series_title_text);
        // The detail arrives asynchronously. Each round runs posted main-thread work and sleeps 50
        // ms, for at most 100 rounds (about 5 s), until the title is set; the idle after the loop
        // lets the last UI updates run.
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("示例剧 1", title.getText().toString());
        assertTrue(AppStarter.visibleTexts(activity).containsAll(java.util.List.of("剧集", "8.5分", "全2集")));
        RecyclerView episodes = activity.findViewById(R.id.series_play_item_rv);
        assertEquals(2, episodes.getAdapter().getItemCount());

        // The mall tab's page asks to share (its bridge's callToShare): the app's share panel opens.
        ((ViewPager) activity.findViewById(R.id.series_detail_vp)).setCurrentItem(1);
        // Idle so the mall page is created and its web view attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // handleMessageFromJs is private to X5WebView, so reflection feeds it the message the
        // page's JS would send; data is itself a JSON string, hence the doubled escaping.
        Method fromPage = X5WebView.class.getDeclaredMethod("handleMessageFromJs", String.class);
        fromPage.setAccessible(true);
        fromPage.invoke(activity.findViewById(com.ixvolio.mallsdk.R.id.web_view),
                "{\"handlerName\":\"callToShare\",\"data\":\"{\\\"url\\\":\\\"/#/goods\\\",\\\"title\\\":\\\"好物\\\"}\"}");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // WeChat is not installed in the Robolectric environment, so tapping it shows the "未安装微信"
        // toast instead of sharing.
        panel.getContentView().findViewById(R.id.share_wechat_tv).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
