package com.brirenix.hanju.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment;
import com.bsy.hz.AppStarter;
import com.bsy.hz.R;
import com.google.gson.Gson;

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
import java.util.function.BooleanSupplier;

/**
 * Job 39: a star's page (opened from a ranking row) shows the star and the user's fan state; a
 * signed-in fan who has not checked in today signs in for the star.
 */
@RunWith(RobolectricTestRunner.class)
public class StarDetailActivityTest {

    @Rule
    public TemporaryFolder mData = new TemporaryFolder();

    private AppStarter mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new AppStarter(mData.getRoot());
        UserSession.saveLoginResult(new Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult.class));
    }

    @After
    public void tearDown() {
        UserSession.clear();
        mServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void theStarPageShowsTheStarAndAFanSignsIn() throws Exception {
        // as StarRankingAdapter's jumpToDetailAct builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarDetailActivity.class);
        intent.putExtra("starId", 1);
        intent.putExtra("click_type", "star_ranking");
        intent.putExtra("source", "明星排行榜");
        StarDetailActivity activity = Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.expanded_star_name_tv);
        waitFor(() -> "明星 1".contentEquals(name.getText()));
        assertEquals("明星 1", name.getText().toString());
        TextView sign = activity.findViewById(R.id.expanded_sign_tv);
        assertEquals(activity.getString(R.string.sign_in), sign.getText().toString());

        sign.performClick();
        File posted = new File(mData.getRoot(), "posted/api/star/sign.json");
        String dialog = NotifyDialogFragment.class.getName();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(dialog) != null);
        assertTrue(posted.isFile());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(dialog));
    }
}
