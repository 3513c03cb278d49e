/*
 * Tests the browser path for the game square. The first test starts the app to home through
 * AppStarter, with the entrance list and the square's URL written as answer files. It opens the
 * person centre, taps the square's row, and checks the BrowserActivity intent and the URL it
 * loads. The second test calls the browser's WebViewClient directly with a certificate error and
 * records how the handler is answered.
 */
package com.brirenix.hanju.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.ui.activity.browser.BrowserActivity;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The game square: its entrance on the person centre asks the server for the page's
 * address with the entrance's parameters and opens it in the browser, which does not go on to a
 * page whose certificate fails.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSquareEntranceTest {

    /**
     * A fresh folder per test, holding the answer files.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;
    private File mData;

    @Before
    public void setUp() throws Exception {
        // AppStarter's root is this folder, and the paths passed to write() are relative to it.
        mData = mFolder.newFolder("api");
        mStarter = new AppStarter(mData);
        // The entrance's data field is a string holding a JSON object, which supplies the
        // parameters used when asking for the page's address.
        write("api/index/entrance.json", "{\"items\":[{\"id\":8,\"name\":\"游戏广场\",\"data\":\"{\\\"channel\\\":\\\"hj\\\"}\"}]}");
        // The address that the browser is expected to load.
        write("api/zww/url.json", "{\"url\":\"http://localhost/game/square\"}");
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void theGameSquareOpensInTheBrowser() throws Exception {
        Activity home = mStarter.startToHome(60_000);
        // mine_ll leads to the person centre, where the entrance list is shown.
        home.findViewById(R.id.mine_ll).performClick();
        View entrance = null;
        // Polls up to 100 rounds for the entrance text; if it never appears, entrance stays null
        // and the loop below throws.
        for (int i = 0; i < 100 && entrance == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            entrance = AppStarter.findText(home.getWindow().getDecorView(), "游戏广场");
        }
        // Climbs to the row directly inside the RecyclerView, so that the click lands on the whole
        // row rather than on its text view.
        while (!(entrance.getParent() instanceof RecyclerView)) {
            entrance = (View) entrance.getParent();
        }
        entrance.performClick();
        Intent intent = null;
        // Started activities are read from the application's shadow, polling until the browser
        // intent appears.
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertNotNull(intent);
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // need_show_goto defaults to true here, so the assertion only passes if the intent
        // explicitly carries false.
        assertFalse(intent.getBooleanExtra("need_show_goto", true));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The loaded URL must be exactly the address from the url answer.
        assertEquals("http://localhost/game/square", shadowOf((android.webkit.WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        // The entrance name is shown as visible text on the browser page.
        assertTrue(AppStarter.visibleTexts(browser).contains("游戏广场"));
    }

    @Test
    public void theBrowserCancelsAPageWhoseCertificateFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("url", "https://localhost/game/square");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = browser.findViewById(R.id.webview);
        final List<String> answers = new ArrayList<>();
        // Records each call, so the test can tell whether the client proceeded, cancelled, or did
        // both.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };

        // The error is delivered straight to the web view's client, with no certificate object
        // attached.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://localhost/game/square"));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one cancel and no proceed.
        assertEquals(List.of("cancel"), answers);
    }

    /**
     * Creates any missing parent directories, then writes the JSON as UTF-8 under the test's data
     * folder.
     */
    private void write(String path, String json) throws Exception {
        File file = new File(mData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

}
