/*
 * Loads an episode page through WebPlayerSource over a RalmezaWebView with no server parsing
 * script. The first test records every callback in a list and expects just the error code "40000".
 * The second takes the JavaScript bridge the load registers on the web view, stores a value
 * through setPref and reads it back through getPref. It checks that AppPref's own setting is left
 * untouched.
 */
package com.brirenix.hanju.tv_library.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.media.source.WebPlayerSource;
import com.brirenix.hanju.tv_library.webview.bean.VideoSrcEx2Bean;
import com.brirenix.tv.info.SegmentInfo;
import com.brirenix.tv.info.VideoBean;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Source side: with no parsing script from the server, an episode's page resolves to nothing; what
 * a script keeps through the bridge (setPref) stays apart from the app's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSourceLoaderTest {

    @Test
    public void withoutScriptsTheSourceFailsWithTheParseErrorCode() {
        // Each callback appends a marker, so a load or pieces callback would show up beside or
        // instead of the error.
        final List<String> errors = new ArrayList<>();
        WebPlayerSource source = new WebPlayerSource(new RalmezaWebView(RuntimeEnvironment.getApplication()));
        source.load("https://example.com/play/1.html", "p1", "", 2, "site", "", null, "",
                new VideoSourceLoader.LoaderCallback() {
                    @Override
                    public void onVideoSourceLoaded(List<VideoBean> videoBeans, Map<String, String> headers) {
                        errors.add("loaded");
                    }

                    @Override
                    public void onVideoPiecesLoaded(VideoSrcEx2Bean videoSrcEx2Bean) {
                        errors.add("pieces");
                    }

                    @Override
                    public void onLoadError(String errorCode, SegmentInfo segmentInfo) {
                        errors.add(errorCode);
                    }
                });
        // Runs what the load posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback arrived, the error "40000", with neither a loaded nor a pieces
        // callback.
        assertEquals(List.of("40000"), errors);
    }

    @Test
    public void aScriptsSavedValuesStayApartFromTheAppsSettings() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        RalmezaWebView webView = new RalmezaWebView(RuntimeEnvironment.getApplication());
        // With a null callback, this load only serves to register the bridge on the web view.
        new WebPlayerSource(webView).load("https://example.com/play/1.html", "p1", "", 2, "site", "", null, "", null);
        // The bridge is fetched from the web view's shadow by the name it was registered under.
        WebInterface bridge = (WebInterface) shadowOf(webView).getJavascriptInterface("_shanghaibaoyunwangluo");

        bridge.alert("setPref", "{\"danmaku_enable\":\"false\"}", null);

        assertEquals("false", bridge.alert("getPref", "{\"key\":\"danmaku_enable\"}", null));
        // The script reads back "false", yet the app's setting still gives the true passed as the
        // default.
        assertTrue(AppPref.getBoolean("danmaku_enable", true));
    }
}
