/*
 * Opens the video browser with a search url, title, sid and need_show_goto false. It takes the
 * object registered as _shanghaibaoyunwangluo on the WebView and calls alert with webvideosrc and
 * a source JSON, as the page's script would. After one idle the browser must be finishing and must
 * have started VideoWebAdvActivity, carrying the parsed result and the same sid. That player is
 * then built from the intent once.
 */
package com.brirenix.hanju.ui.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirenix.hanju.media.activity.VideoWebAdvActivity;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.tv_library.webview.WebInterface;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A web page's script hands the video source it found to the app (bridge
 * "_shanghaibaoyunwangluo", method webvideosrc); the browser gives way to the web video player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowserActivityTest {

    @Test
    @Config(qualifiers = "land")
    public void aSourceFoundOnThePageOpensThePlayer() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoBrowserActivity.class);
        intent.putExtra("url", "http://127.0.0.1/s?wd=%E9%AD%94%E5%A5%B3");
        intent.putExtra("title", "魔女");
        intent.putExtra("need_show_goto", false);
        intent.putExtra("sid", "s5");
        VideoBrowserActivity browser = Robolectric.buildActivity(VideoBrowserActivity.class, intent).setup().get();
        WebInterface bridge = (WebInterface) shadowOf(browser.webview).getJavascriptInterface("_shanghaibaoyunwangluo");

        // The third argument is passed as null; source.page in this JSON is what the player intent
        // must carry through.
        bridge.alert("webvideosrc", "{\"source\":{\"page\":\"http://127.0.0.1/v/1\",\"src\":\"web\",\"srcName\":\"第1集\"}}", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(browser.isFinishing());
        Intent player = shadowOf(browser).getNextStartedActivity();
        assertEquals(VideoWebAdvActivity.class.getName(), player.getComponent().getClassName());
        // The result travels as a Serializable extra, so it is read back with getSerializableExtra
        // and cast.
        WebVideoSourceResult result = (WebVideoSourceResult) player.getSerializableExtra("result");
        assertEquals("http://127.0.0.1/v/1", result.getSource().getPage());
        assertEquals("s5", player.getStringExtra("sid"));
        // No assertion follows; building and idling the player only has to complete without
        // throwing.
        Robolectric.buildActivity(VideoWebAdvActivity.class, player).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
