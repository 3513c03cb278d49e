/*
 * Starts the whole app through AppStarter on a temporary data folder, after a login and one local
 * favourite. It then reads what the app posted for the favourite sync, and checks whether the
 * series that only the server listed reached the Room database. setUp writes the sync answer
 * before anything starts. tearDown clears the session before stopping the starter, so a later test
 * does not begin signed in.
 */
package com.brirenix.hanju.model.provider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.bsy.hz.AppStarter;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The sync at the start: a signed-in user's start sends the series followed on this
 * device and keeps the ones the server's list adds.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncAtStartTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private AppStarter mStarter;
    private File mData;

    @Before
    public void setUp() throws Exception {
        mData = mFolder.newFolder("data");
        mStarter = new AppStarter(mData);
        File answer = new File(mData, "api/favorite/sync.json");
        answer.getParentFile().mkdirs();
        // The answer lists s1, which this device already follows, and s2, which it does not.
        Files.write(answer.toPath(), ("{\"items\":[{\"sid\":\"s1\",\"name\":\"本机剧\"},"
                + "{\"sid\":\"s2\",\"name\":\"别处追的剧\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mStarter.stop();
    }

    @Test
    public void aStartSendsTheLocalListAndKeepsTheServersAdditions() throws Exception {
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        // Only s1 is local; the other fields are left null or 0.
        FavoriteDbHelper.addFavorite("s1", "本机剧", null, 0, null, null);

        // Runs the app's start through to the home page; the argument bounds the wait.
        mStarter.startToHome(60_000);

        // Whatever the app sent to the sync path is kept under posted/ in the data folder, as a
        // file with the same relative name.
        String posted = new String(Files.readAllBytes(new File(mData, "posted/api/favorite/sync.json").toPath()),
                StandardCharsets.UTF_8);
        // The first sync sends the local list.
        assertTrue(posted, posted.startsWith("[{\"sids\":\"s1\"}"));
        // s2 came only from the server's answer, so finding it shows the answer was merged into
        // the local database.
        assertNotNull(MyApplication.getAppRoomDB().getFavoriteSeriesDao().findBySid("s2"));
    }
}
