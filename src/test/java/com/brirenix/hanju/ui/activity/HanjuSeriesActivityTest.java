/*
 * Opens HanjuSeriesActivity under Robolectric against an ApiStandIn started on a temporary folder.
 * setUp writes api/series/detail.json and points ServiceFactory and the mall's stored hosts at the
 * server's URL. openSeries waits until the series title is filled in. The tests then read the
 * page, move its pager to the mall tab, and drive the mall's X5WebView through the private
 * handleMessageFromJs and startupMessages by reflection. setUp also stores config_sd_style 0, and
 * tearDown clears the user session and stops the server.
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

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.tv_library.AppPref;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;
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
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The series page a feed cover opens when the server picks the new style
 * (config_sd_style 0): it loads the series and shows its name and episodes. Its mall tab's
 * page shares through the app's share panel, and only its own pages get the signed-in user's code.
 */
@RunWith(RobolectricTestRunner.class)
public class HanjuSeriesActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Started in setUp over the test's folder; its URL is the base for every request the page
     * makes.
     */
    private ApiStandIn mStandIn;
    private File mData;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        mData = data;
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        // youxuan.url is on the server's own URL, the same host stored as key_h5_host, so the mall
        // tab loads one of the mall's own pages. rank 85 is shown as "8.5分", and the two playItems
        // make the two episodes the first test counts.
        File answer = new File(data, "api/series/detail.json");
        // The folder is new for each test, so the api/series directories must be created before
        // writing.
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), ("{\"forum\":0,\"youxuan\":{\"url\":\"" + mStandIn.getUrl() + "/#/pages/index/index\"},"
                + "\"series\":{\"sid\":\"s1\",\"name\":\"示例剧 1\","
                + "\"intro\":\"一部示例剧\",\"rank\":85,\"category\":1,\"detailMemo\":\"全2集\"},"
                + "\"playItems\":[{\"pid\":\"p1\",\"serialNo\":1,\"title\":\"第1集\"},{\"pid\":\"p2\",\"serialNo\":2,\"title\":\"第2集\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Sends the app's API requests to this server instead of the configured base URL.
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        // The mall's hosts as its debug screen stores them.
        RuntimeEnvironment.getApplication().getSharedPreferences("preference_idolyc", Context.MODE_PRIVATE).edit()
                .putString("key_api_shop_host", mStandIn.getUrl()).putString("key_api_live_host", mStandIn.getUrl())
                .putString("key_h5_host", mStandIn.getUrl()).commit();
        AppPref.putInt("config_sd_style", 0);
    }

    @After
    public void tearDown() {
        // Clears the login saved by onlyTheMallsOwnPagesGetTheUserCode, so a later test does not
        // start signed in.
        UserSession.clear();
        mStandIn.stop();
    }

    /** The series page, once its series has loaded (its title shows). */
    private static HanjuSeriesActivity openSeries(Intent intent) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper until the title
        // has text. It returns even if the title is still empty and leaves the failure to the
        // assertions.
        HanjuSeriesActivity activity = Robolectric.buildActivity(HanjuSeriesActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.series_title_text);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void theFeedsSeriesOpensInTheSeriesPage() throws Exception {
        Intent intent = VideoJumpHelper.createIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("seriesId", "s1");
        intent.putExtra("series_name", "示例剧 1");
        intent.putExtra("refer", "block_series");
        HanjuSeriesActivity activity = openSeries(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("示例剧 1", ((TextView) activity.findViewById(R.id.series_title_text)).getText().toString());
        assertTrue(AppStarter.visibleTexts(activity).containsAll(java.util.List.of("剧集", "8.5分", "全2集")));
        RecyclerView episodes = activity.findViewById(R.id.series_play_item_rv);
        assertEquals(2, episodes.getAdapter().getItemCount());

        // The mall tab's page asks to share (its bridge's callToShare): the app's share panel opens.
        ((ViewPager) activity.findViewById(R.id.series_detail_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The method is private, so it is called by reflection with the raw JSON the page's bridge
        // would deliver.
        Method fromPage = X5WebView.class.getDeclaredMethod("handleMessageFromJs", String.class);
        fromPage.setAccessible(true);
        fromPage.invoke(activity.findViewById(com.ixvolio.mallsdk.R.id.web_view),
                "{\"handlerName\":\"callToShare\",\"data\":\"{\\\"url\\\":\\\"/#/goods\\\",\\\"title\\\":\\\"好物\\\"}\"}");
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // Tapping the WeChat entry only toasts "未安装微信", since no WeChat app is installed under
        // Robolectric.
        panel.getContentView().findViewById(R.id.share_wechat_tv).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheMallsOwnPagesGetTheUserCode() throws Exception {
        File userCode = new File(mData, "api/mall/user_code.json");
        userCode.getParentFile().mkdirs();
        // Answer for the user-code request; "c1" is the value the polling below waits for.
        Files.write(userCode.toPath(), "{\"code\":\"c1\"}".getBytes(StandardCharsets.UTF_8));
        // A saved login (uid 7, token t) makes the mall ask the server for the user code.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        Intent intent = VideoJumpHelper.createIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("seriesId", "s1");
        HanjuSeriesActivity activity = openSeries(intent);
        ((ViewPager) activity.findViewById(R.id.series_detail_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        X5WebView mall = activity.findViewById(com.ixvolio.mallsdk.R.id.web_view);
        Method fromPage = X5WebView.class.getDeclaredMethod("handleMessageFromJs", String.class);
        fromPage.setAccessible(true);
        // startupMessages holds the messages queued for the page, so reading it shows what the app
        // sent back.
        Field toPage = X5WebView.class.getDeclaredField("startupMessages");
        toPage.setAccessible(true);

        // A link on the mall's page led to another site, whose page asks for the code.
        mall.loadUrl("https://example.com/news");
        fromPage.invoke(mall, "{\"handlerName\":\"getUserCode\"}");
        // Back on the mall's own page, which asks for it too.
        mall.loadUrl(mStandIn.getUrl() + "/#/pages/index/index");
        fromPage.invoke(mall, "{\"handlerName\":\"getUserCode\"}");
        // Waits up to 100 × 50 ms until "c1" appears among the queued messages, then 300 ms more
        // so a late answer to the first request would also have arrived.
        for (int i = 0; i < 100 && !toPage.get(mall).toString().contains("c1"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // The code went to the mall's own page only.
        List<?> sent = (List<?>) toPage.get(mall);
        // Exactly one sendUserCode means only the request made from the mall's own page was
        // answered.
        assertEquals(1, sent.stream().filter(m -> m.toString().contains("sendUserCode")).count());
    }
}
