/*
 * Checks PtMallBrowserActivity's sign-in bridge. The bridge is called directly with a redirect
 * address, as the mall page would call it. The first test uses an ApiStandIn whose store_url
 * answer is written in setUp and checks the address the WebView then loads. The second test swaps
 * in its own HttpServer and records the query the app sends for the store URL. The session is
 * cleared and the ApiStandIn is stopped after each test.
 */
package com.brirenix.hanju.ui.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Points mall: when the mall page asks the app to sign in (ralmeza.login), a signed-in
 * user is taken on to the store address the server gives for that page, asked for with the
 * user's id and gender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PtMallBrowserActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @Before
    public void setUp() throws Exception {
        // The holder must point at the test application before the activity is built.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder();
        File storeUrl = new File(data, "api/point/store_url.json");
        storeUrl.getParentFile().mkdirs();
        // The store address the web view should end up loading in the first test.
        Files.write(storeUrl.toPath(), "{\"url\":\"http://127.0.0.1/store?token=s1\"}".getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
    }

    @After
    public void tearDown() {
        // Clears the login saved by either test so that it does not carry over.
        UserSession.clear();
        mStandIn.stop();
    }

    @Test
    public void thePagesSignInLeadsASignedInUserToTheStore() throws Exception {
        // Signed in, so login() goes on to the store instead of asking the user to sign in.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PtMallBrowserActivity.class);
        intent.putExtra("url", "http://127.0.0.1/mall");
        PtMallBrowserActivity activity = Robolectric.buildActivity(PtMallBrowserActivity.class, intent).setup().get();
        // The activity's webview field is read directly to check what it loaded.
        WebView webView = activity.webview;

        // LoginBridge is an inner class, so it is created from the activity; the argument is the
        // page to redirect to after sign-in.
        activity.new LoginBridge().login("http://127.0.0.1/mall/item");
        // Sleeps and idles until the web view's last loaded URL is the store address, for at most
        // 100 rounds.
        for (int i = 0; i < 100 && !"http://127.0.0.1/store?token=s1".equals(shadowOf(webView).getLastLoadedUrl()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("http://127.0.0.1/store?token=s1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theStoreIsAskedForWithTheSignedInUsersIdAndGender() throws Exception {
        // The handler runs on the server's thread while the test reads on its own thread, so a
        // thread-safe list is used.
        List<String> queries = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/point/store_url", exchange -> {
            // getQuery() returns the decoded query, so the assertion compares decoded text
            // whatever encoding the app used.
            queries.add(exchange.getRequestURI().getQuery());
            byte[] answer = "{\"rescode\":0,\"url\":\"http://127.0.0.1/store?token=s1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // From here on, app requests go to this server rather than to mStandIn; mStandIn is still
        // stopped in tearDown.
        ServiceFactory.resetBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        // Gender 0 is the value that is expected to reach the query as male=0.
        UserSession.saveUserInfo(new Gson().fromJson("{\"gender\":0}", UserInfo.class), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PtMallBrowserActivity.class);
        intent.putExtra("url", "http://127.0.0.1/mall");
        PtMallBrowserActivity activity = Robolectric.buildActivity(PtMallBrowserActivity.class, intent).setup().get();

        activity.new LoginBridge().login("http://127.0.0.1/mall/item?id=3");
        for (int i = 0; i < 100 && queries.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped with no delay before asserting, since only the recorded query is needed.
        server.stop(0);

        // Exactly one request, carrying the redirect with its own id=3, uid 7 from the login, and
        // male=0 from the saved gender.
        assertEquals(List.of("redirect=http://127.0.0.1/mall/item?id=3&uid=7&male=0"), queries);
    }
}
