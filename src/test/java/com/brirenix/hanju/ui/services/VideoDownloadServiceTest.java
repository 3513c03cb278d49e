/*
 * Runs VideoDownloadService against a local JDK HttpServer that serves a known byte pattern, after
 * saving a PlayItemView and queueing it with CacheFileUtils. The service picks the address from
 * the item's sources JSON, downloads the file and records progress in the app's Room table. The
 * test polls that table until the row reaches state 2. The shadow ConnectivityManager reports a
 * connected Wi-Fi network, so the service has a network to download over.
 */
package com.brirenix.hanju.ui.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.cache.CacheFileUtils;
import com.brirenix.hanju.model.db.DownloadCacheView;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.module.storage.LogDirectory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A queued episode is downloaded by the service from its resolved play address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VideoDownloadServiceTest {

    /**
     * The buffer is 300 × 1024 = 307200 bytes, each set to i cast to byte, so the pattern repeats
     * every 256 bytes. Any shifted or truncated copy fails the array comparison.
     */
    private final byte[] video = new byte[300 * 1024];
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port. Only /ep3.mp4 is served, so fetching any other
        // address from the sources would not give these bytes.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ep3.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void queuedEpisodeIsDownloadedAtItsQuality() throws Exception {
        String base = "http://localhost:" + server.getAddress().getPort();
        PlayItemView item = new PlayItemView();
        item.setSid("s1");
        item.setPid("p3");
        item.setSerialNo(3);
        item.setSrcUrl("src-b");
        // Both sources, src-a and src-b, have a level 2. The item's srcUrl is src-b and the task
        // asks for level 2, so the expected address is src-b's level 2, ep3.mp4, not other.mp4 or
        // low.mp4.
        item.setSources("[{\"src\":\"src-a\",\"levels\":[{\"level\":2,\"fullUrl\":\"" + base + "/other.mp4\"}]},"
                + "{\"src\":\"src-b\",\"scid\":\"c9\",\"levels\":[{\"level\":1,\"fullUrl\":\"" + base + "/low.mp4\"},"
                + "{\"level\":2,\"name\":\"高清\",\"fullUrl\":\"" + base + "/ep3.mp4\"}]}]");
        item.save();
        CacheFileUtils.addCacheTask(item, 2);

        // Uses flags 0 and start id 1. The download itself carries on in the background, hence the
        // polling below.
        Robolectric.buildService(VideoDownloadService.class, new Intent()).create().startCommand(0, 1);

        DownloadCacheView row = null;
        // Reads the row up to 100 times, 100 ms apart, which is about 10 seconds.
        for (int i = 0; i < 100; i++) {
            row = MyApplication.getAppRoomDB().cacheVideoDao().findByPid("p3");
            if (row.getState() == 2) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals(2, row.getState());
        assertEquals(base + "/ep3.mp4", row.getFullUrl());
        assertEquals(video.length, row.getCacheLength());
        // The file at the path LogDirectory gives for the pid must match what the server sent,
        // byte for byte.
        assertArrayEquals(video, Files.readAllBytes(Paths.get(LogDirectory.getPath("p3"))));
    }
}
