/*
 * Starts the whole app to its home screen with AppStarter, opens the first sample series and reads
 * back what SensorsData posted. setUp first makes the start look like a fresh process on a device
 * with validated Wi-Fi. The test finds the cover by its text, clicks it and builds the series
 * activity from the recorded intent. It then moves the main looper's clock forward until the
 * analytics post is written to disk, and decodes that post.
 */
package com.brirenix.hanju.tracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import com.bsy.hz.AppStarter;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * From the start, opening a series from the home page reaches the analytics server as
 * SensorsData posts it (gzip + base64 "data_list", sent after its flush interval).
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerAtStartTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;
    private File mData;

    @Before
    public void setUp() throws Exception {
        // A start is a new process: SensorsData keeps no instance of an earlier test's application.
        Application app = RuntimeEnvironment.getApplication();
        // Read by reflection from SensorsDataAPI's superclass; retainAll then drops every key
        // except the current application.
        Field instances = SensorsDataAPI.class.getSuperclass().getDeclaredField("sInstanceMap");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).keySet().retainAll(Set.of(app));
        // The analytics post is later looked up at posted/sa.json inside this folder.
        mData = mFolder.newFolder("api");
        mStarter = new AppStarter(mData);
        // A device on a working Wi-Fi, which grants the app its install-time permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Validated Wi-Fi is set on the shadow of the active network, so ConnectivityManager
        // reports it to the app.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    @After
    public void tearDown() {
        mStarter.stop();
    }

    @Test
    public void openingASeriesIsPostedToTheAnalyticsServer() throws Exception {
        Activity home = mStarter.startToHome(60_000);
        View cover = AppStarter.findText(home.getWindow().getDecorView(), "示例剧 1");
        // Walks up from the text to the first ancestor with a click listener, the view that opens
        // the series.
        while (!cover.hasOnClickListeners()) {
            cover = (View) cover.getParent();
        }
        cover.performClick();
        Intent series = shadowOf(home).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(series.getComponent().getClassName()).asSubclass(Activity.class),
                series).setup();
        File posted = new File(mData, "posted/sa.json");
        // Up to 40 rounds; each one idles the main looper with its clock moved a second ahead, so
        // delayed work such as the flush falls due without waiting in real time.
        for (int i = 0; i < 40 && !posted.exists(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        StringBuilder events = new StringBuilder();
        // The file holds a JSON array of posts. Each data_list is MIME base64, decoded and then
        // gunzipped, and all texts are joined so one contains check covers every post.
        for (JsonElement post : JsonParser.parseString(Files.readString(posted.toPath())).getAsJsonArray()) {
            byte[] gzip = Base64.getMimeDecoder().decode(post.getAsJsonObject().get("data_list").getAsString());
            events.append(new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(),
                    StandardCharsets.UTF_8));
        }
        // The joined events are the failure message, showing what was actually sent.
        assertTrue(events.toString(), events.toString().contains("\"series_detail_show\""));
        assertTrue(events.toString(), events.toString().contains("\"series_name\":\"示例剧 1\""));
    }

}
