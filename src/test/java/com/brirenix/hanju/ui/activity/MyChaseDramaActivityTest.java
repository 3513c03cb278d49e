/*
 * Tests MyChaseDramaActivity over the local favourites kept by FavoriteDbHelper. For a signed-in
 * user the test also runs an ApiStandIn server that answers the sync call. The first test adds two
 * favourites apart in time and expects the later one at the top, with the edit button shown. The
 * second test checks that the local s1 is posted as sids and that the server's s9 joins it in the
 * list. tearDown clears the session, stops the server if one was started, and closes the app's
 * Room database.
 */
package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.db.helper.FavoriteDbHelper;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.network.ServiceFactory;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.Gson;

import org.junit.After;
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
 * 追剧: the series a user follows are listed on the page the person centre's 追剧 item
 * opens, the latest followed first, with the edit button on; a signed-in user's page first brings
 * them level with the server's list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyChaseDramaActivityTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @After
    public void tearDown() {
        UserSession.clear();
        // Only the signed-in test starts a server, so mStandIn can be null here.
        if (mStandIn != null) {
            mStandIn.stop();
        }
        MyApplication.getAppRoomDB().close();
    }

    private MyChaseDramaActivity open() {
        return Robolectric.buildActivity(MyChaseDramaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyChaseDramaActivity.class)).setup().get();
    }

    @Test
    public void theFollowedSeriesAreListedLatestFirst() throws Exception {
        FavoriteDbHelper.addFavorite("s1", "甲", null, 1, "更新至10集", "");
        // The pause keeps the two adds apart in time, so "latest first" puts s2 (乙) before s1 (甲).
        Thread.sleep(5);
        FavoriteDbHelper.addFavorite("s2", "乙", null, 2, "更新至8集", "");

        MyChaseDramaActivity activity = open();
        // Idle so the loaded favourites reach the list.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.play_record_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 holds 乙, the favourite added last.
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("乙", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_tv).getVisibility());
    }

    @Test
    public void aSignedInUserGetsTheSeriesFollowedElsewhere() throws Exception {
        File data = mFolder.newFolder();
        File answer = new File(data, "api/favorite/sync.json");
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), "{\"items\":[{\"sid\":\"s9\",\"name\":\"丙\"}]}".getBytes(StandardCharsets.UTF_8));
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ServiceFactory.resetBaseUrl(mStandIn.getUrl());
        // A uid and token make the session signed in, which is what starts the sync with the
        // server.
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
        FavoriteDbHelper.addFavorite("s1", "甲", null, 1, "", "");

        MyChaseDramaActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.play_record_rv);
        // Waits, for at most 100 rounds, until the list holds two items: the local s1 plus the
        // server's s9.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(2, list.getAdapter().getItemCount());
        // The server keeps the body it received under posted/; its sids field lists the local ids,
        // here only s1.
        String posted = new String(Files.readAllBytes(new File(data, "posted/api/favorite/sync.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("\"sids\":\"s1\""));
    }
}
