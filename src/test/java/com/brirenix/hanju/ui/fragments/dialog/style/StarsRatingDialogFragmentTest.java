package com.brirenix.hanju.ui.fragments.dialog.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.api.ApiDomain;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.widgets.StarRatingBar;
import com.bsy.hz.R;
import com.bsy.hz.server.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmeza.common.base.app.AppContextHolder;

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

/** Job 23: a series is rated with stars, sent as a score out of 100. */
@RunWith(RobolectricTestRunner.class)
public class StarsRatingDialogFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiStandIn mStandIn;

    @After
    public void tearDown() {
        if (mStandIn != null) {
            mStandIn.stop();
        }
    }

    @Test
    public void aChangedRatingIsSubmittedOutOfAHundred() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        File data = mFolder.newFolder("data");
        mStandIn = new ApiStandIn(0, data);
        mStandIn.start();
        ApiDomain.setDomain(mStandIn.getUrl());
        ServiceFactory.resetBaseUrl(ApiDomain.getDomain());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("sid", "77");
        args.putFloat("starScore", 60f);
        StarsRatingDialogFragment dialog = new DialogFragmentCenter(activity)
                .show(StarsRatingDialogFragment.class, null, args);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = dialog.getDialog();
        StarRatingBar bar = shown.findViewById(R.id.star_rating_dialog_star_rating);
        TextView title = shown.findViewById(R.id.star_rating_dialog_dialog_title_tv);
        TextView submit = shown.findViewById(R.id.star_rating_dialog_submit_tv);
        assertEquals(3f, bar.getScore(), 0.001f);
        // never rated before: the tips, no "last rated" line
        assertEquals(activity.getString(R.string.star_rating_tips), title.getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.star_rating_dialog_last_rating_tv).getVisibility());

        bar.setScore(4f);
        dialog.onMove();
        assertTrue(submit.isEnabled());
        assertEquals(activity.getString(R.string.star_rating_four_star), title.getText().toString());

        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertEquals(Boolean.TRUE, dialog.getResultFromFrag());

        File posted = new File(data, "posted/api/rating/submit.json");
        for (int i = 0; i < 100 && !posted.isFile(); i++) {
            Thread.sleep(50);
        }
        JsonArray bodies = JsonParser.parseString(
                new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonObject body = bodies.get(0).getAsJsonObject();
        assertEquals("77", body.get("sid").getAsString());
        assertEquals(80, body.get("score").getAsInt());
    }
}
